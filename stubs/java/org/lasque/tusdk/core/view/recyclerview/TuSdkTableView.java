/*
 * Stand-in for TuSDK's TuSdkTableView (org.lasque.tusdk.core.view.recyclerview): the filter SDK's
 * horizontal list. Each item of the mode list gets a cell inflated from the cell layout (its root
 * is the cell view V, tagged with its position, of the given width); the subclass fills it in
 * onViewBinded. A tap on a cell goes to the item-click delegate; the selected position is kept.
 */
package org.lasque.tusdk.core.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TuSdkTableView<T, V extends View> extends RecyclerView {

    public interface TuSdkTableViewItemClickDelegate<T, V extends View> {
        void onTableViewItemClick(T itemData, V itemView, int position);
    }

    private List<T> modeList = new ArrayList<>();
    private int cellLayoutId;
    private int cellWidth;
    private int selectedPosition = -1;
    private TuSdkTableViewItemClickDelegate<T, V> itemClickDelegate;
    private final Adapter<ViewHolder> adapter = new Adapter<ViewHolder>() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell = LayoutInflater.from(parent.getContext()).inflate(cellLayoutId, parent, false);
            if (cellWidth > 0) {
                cell.getLayoutParams().width = cellWidth;
            }
            return new ViewHolder(cell) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final V cell = (V) holder.itemView;
            cell.setTag(position);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != NO_POSITION && itemClickDelegate != null) {
                        itemClickDelegate.onTableViewItemClick(modeList.get(pos), cell, pos);
                    }
                }
            });
            onViewBinded(cell, position);
        }

        @Override
        public int getItemCount() {
            return modeList.size();
        }
    };

    public TuSdkTableView(Context context) {
        super(context);
    }

    public TuSdkTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TuSdkTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the list up: horizontal, with its adapter. */
    public void loadView() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
    }

    public void setModeList(List<T> modeList) {
        this.modeList = modeList != null ? modeList : new ArrayList<T>();
    }

    public List<T> getModeList() {
        return modeList;
    }

    public void setCellLayoutId(int cellLayoutId) {
        this.cellLayoutId = cellLayoutId;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    public void setItemClickDelegate(TuSdkTableViewItemClickDelegate<T, V> delegate) {
        itemClickDelegate = delegate;
    }

    public void reloadData() {
        adapter.notifyDataSetChanged();
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        if (position >= 0 && position < modeList.size()) {
            scrollToPosition(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Fills in the cell for the item at position. */
    protected abstract void onViewBinded(V view, int position);
}
