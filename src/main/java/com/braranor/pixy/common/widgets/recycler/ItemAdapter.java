/*
 * A RecyclerView adapter for mixed RecyclerItem lists, where each item's layout id decides its
 * view type. The constructor stores the allowed layout ids, copies the items, attaches a vertical
 * LinearLayoutManager and installs itself on the RecyclerView. Holders are inflated from a
 * matching item's layout. Binding, clicks and long clicks are passed to the item at the holder's
 * current position.
 */
package com.braranor.pixy.common.widgets.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ItemAdapter<T extends RecyclerItem> extends RecyclerView.Adapter {
    protected final List<T> items = new LinkedList();
    private RecyclerView recyclerView;
    private final List<Integer> viewTypes = new ArrayList();
    private Context context;

    /**
     * setup must run before setItems and the later calls, because it assigns the recyclerView
     * field they use.
     */
    public ItemAdapter(RecyclerView recyclerView, int[] viewTypes, List<T> items, Context context) {
        this.context = context;
        this.setup(recyclerView, viewTypes);
        this.setItems(items);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.recyclerView.setAdapter(this);
    }

    /**
     * viewType is an index into viewTypes, as produced by getItemViewType. The method returns the
     * first item whose layout matches that entry, or null if none does.
     */
    private RecyclerItem findItemByViewType(int viewType) {
        int v = this.viewTypes.get(viewType).intValue();
        int N = this.items.size();

        for(int i = 0; i < N; ++i) {
            if (((RecyclerItem)this.items.get(i)).getLayoutId() == v) {
                return (RecyclerItem)this.items.get(i);
            }
        }

        return null;
    }

    private void setup(RecyclerView recyclerView, int[] viewTypes) {
        this.recyclerView = recyclerView;
        this.viewTypes.clear();
        if (viewTypes != null) {
            for(int i = 0; i < viewTypes.length; ++i) {
                this.viewTypes.add(Integer.valueOf(viewTypes[i]));
            }
        }

    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list are
     * not seen. A null list leaves the adapter empty.
     */
    public synchronized void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        this.notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The view type is the index of the item's layout id in the constructor array. For example,
     * with {A, B} an item using B gets type 1. Every item's layout must be listed, since a missing
     * one yields -1 and findItemByViewType would then fail on viewTypes.get(-1).
     */
    public int getItemViewType(int position) {
        int layoutId = ((RecyclerItem)this.items.get(position)).getLayoutId();
        return this.viewTypes.indexOf(Integer.valueOf(layoutId));
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        this.items.get(position).bindView((ItemHolder)holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerItem item = this.findItemByViewType(viewType);
        final ItemHolder holder = new ItemHolder(LayoutInflater.from(this.context).inflate(item.getLayoutId(), parent, false));
        // onViewCreated goes to the first item with this layout, which is not necessarily the item
        // that will later be bound to this holder.
        item.onViewCreated(holder, parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is read at click time rather than captured, so clicks follow items
                // that have moved. NO_POSITION, seen while a holder is being removed, is ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    ItemAdapter.this.items.get(position).onClick2(v.getContext());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                return ItemAdapter.this.items.get(position).onLongClick(v.getContext());
            }
        });
        return holder;
    }
}
