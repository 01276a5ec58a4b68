/*
 * Supplies one row per button title to a ListView, binding each row through a ViewHolder stored in
 * the row's tag so recycled rows are rebound rather than inflated again. Titles listed as
 * destructive get a warning or a normal highlight colour, depending on the warning flag. All other
 * titles get the normal dialog text colour.
 */
package com.braranor.pixy.common.widgets.dialog.alertview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.pixy.R;

import java.util.List;

public class ButtonAdapter extends BaseAdapter {

    private List<String> items;
    private List<String> highlightItems; // TODO : there is no API to set highlight buttons
    private List<String> destructiveItems;
    /**
     * Read at bind time, so changing it affects only rows bound afterwards.
     */
    private boolean warning;

    public ButtonAdapter(List<String> items, List<String> destructiveItems) {
        super();
        // The list reference is kept as given and read on every count and bind.
        this.items = items;
        this.destructiveItems = destructiveItems;
    }

    public ViewHolder createHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = items.get(position);
        ViewHolder holder;
        // A new row gets a holder saved in its tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alertbutton, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(parent.getContext(), item, position);
        return convertView;
    }

    class ViewHolder {
        private TextView label;
        private View divider;

        public ViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.tvAlert);
            divider = view.findViewById(R.id.tvDivider);
        }

        public void bind(Context context, String item, int position) {
            // The divider is hidden on the first row only, so lines appear between buttons.
            divider.setVisibility(position == 0 ? View.GONE: View.VISIBLE);

            this.label.setText(item);

            // With destructive [Delete], the Delete row uses popdialog_hignlightwarning when
            // warning is on and dialog_hignlightNormal when it is off. The colour is set on every
            // bind, so a recycled row never keeps a previous title's colour.
            if ((destructiveItems != null && destructiveItems.contains(item)) ||
                    (highlightItems != null && highlightItems.contains(item))) {
                this.label.setTextColor(context.getResources().getColor(warning ?
                        R.color.popdialog_hignlightwarning : R.color.dialog_hignlightNormal));
            } else {
                this.label.setTextColor(context.getResources().getColor(R.color.dialog_text_Normal));
            }
        }
    }
}
