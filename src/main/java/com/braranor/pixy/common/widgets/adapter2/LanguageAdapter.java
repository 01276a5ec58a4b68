/*
 * Shows LanguageItem entries, with a check mark on the single selected row. selectedPosition
 * starts at -1, meaning nothing is selected; selectPosition records a new one and passes that item
 * to the registered listener. Rows are inflated once and then reused through a ViewHolder kept in
 * the view's tag. Neither setLanguages nor selectPosition redraws the list, so callers must call
 * notifyDataSetChanged.
 */
package com.braranor.pixy.common.widgets.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.base.LanguageItem;

import java.util.List;

public class LanguageAdapter extends BaseAdapter {

    private List<LanguageItem> languages;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * Receives the item chosen through selectPosition; may be null.
     */
    private OnLanguageSelectedListener adapter;
    private Context context;

    public LanguageAdapter(Context context) {
        this.context = context;
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(LanguageItem language);
    }

    public LanguageItem getSelectedLanguage() {
        // Null when there is no list, no selection, or the selection lies beyond the list's end.
        if (languages != null && selectedPosition >= 0 && selectedPosition < languages.size()) {
            return languages.get(selectedPosition);
        }
        else {
            return null;
        }

    }

    public LanguageItem getLanguage(int position) {
        if (languages != null && position >= 0 && position < languages.size()) {
            return languages.get(position);
        }
        else {
            return null;
        }
    }
    public void setListAdapter(OnLanguageSelectedListener adapter) {
        this.adapter = adapter;
    }

    public void setLanguages(List<LanguageItem> languages) {
        this.languages = languages;
    }

    public void selectPosition(int position) {
        // The selection is stored before the listener runs, so getSelectedLanguage already returns
        // the new item inside the callback.
        selectedPosition = position;

        if (adapter != null) {
            adapter.onLanguageSelected(languages.get(position));
        }
    }

    @Override
    public int getCount() {
        if (languages == null) {
            return 0;
        } else {
            return languages.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return getLanguage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in the tag, so the view lookups run only
        // once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_language, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class ViewHolder {

        public TextView nameView;

        public ImageView checkIcon;


        public ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.language_type);
            checkIcon = (ImageView) convertView.findViewById(R.id.checked_icon);
        }

        public void bind(int position) {
            LanguageItem language = getLanguage(position);

            if(language == null) {
                return;
            }

            // The row shows the item's code field as its text.
            nameView.setText(language.code);
            // INVISIBLE rather than GONE keeps the icon's space, so row text does not shift when
            // the selection moves.
            if(selectedPosition != -1 && selectedPosition == position) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }
        }

    }
}
