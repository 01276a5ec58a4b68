/*
 * Adapts a list of StarChargeProduct exchange offers for ExchangeActivity's RecyclerView, reusing
 * the charge_item row layout. Each row shows the diamond amount in the diamond_value view and the
 * star price in the dollar_value view, formatted through a string resource, along with a hot tag
 * and a divider. Taps are passed to an OnItemClickListener with the row's view and position.
 */
package com.braranor.pixy.application.setting.charge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.biz.service.charge.StarChargeProduct;

import java.util.ArrayList;
import java.util.List;

public class StarChargeRecordAdapter extends RecyclerView.Adapter {

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class StarChargeRecordViewHolder extends RecyclerView.ViewHolder {
        TextView starsValueView;
        TextView priceValueView;
        View dividerView;
        View hotTagView;
        public StarChargeRecordViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Starts empty so getItemCount works before setItems is first called.
     */
    private List<StarChargeProduct> items = new ArrayList<StarChargeProduct>();
    private LayoutInflater inflater;

    public StarChargeRecordAdapter(Context context){
        inflater = LayoutInflater.from(context);

    }

    public StarChargeRecordViewHolder createHolder(ViewGroup viewgroup, int i){
        View view = inflater.inflate(R.layout.charge_item, viewgroup, false);
        StarChargeRecordViewHolder holder = new StarChargeRecordViewHolder(view);
        holder.starsValueView = (TextView)view.findViewById(R.id.diamond_value);
        holder.priceValueView = (TextView)view.findViewById(R.id.dollar_value);
        holder.dividerView = view.findViewById(R.id.divider);
        holder.hotTagView = view.findViewById(R.id.tag_hot);
        return holder;
    }

    public StarChargeProduct getItem(int position) {
        // Returns null instead of throwing when position is at or past the end of the list, and
        // ExchangeActivity checks for that null.
        if(items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(final StarChargeRecordViewHolder viewholder, final int position){
        viewholder.starsValueView.setText("" + items.get(position).getDiamondAmount());
        // The price text uses ApplicationHelper's context rather than the inflater's. It fills the
        // pixy_exchange_starsnumber resource with the price as a string argument.
        viewholder.priceValueView.setText(ApplicationHelper.getContext().getString(R.string.pixy_exchange_starsnumber, items.get(position).getPrice() + ""));

        if (position == getItemCount() - 1) {
            viewholder.dividerView.setVisibility(View.INVISIBLE);
        }else{
            viewholder.dividerView.setVisibility(View.VISIBLE);
        }
        // The listener is read at bind time, so a listener set after rows are bound reaches them
        // only on their next bind.
        if(listener != null) {
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(viewholder.itemView, position);
                }
            });
        }
        // Only the exact tag "1" shows the hot tag here, unlike CashChargeProductAdapter, which
        // shows it for any value other than "0".
        if("1".equals(items.get(position).getTag())){
            viewholder.hotTagView.setVisibility(View.VISIBLE);
        }else{
            viewholder.hotTagView.setVisibility(View.GONE);
        }

    }

    public void setItems(List<StarChargeProduct> items) {
        // Replaces the list and rebinds every row, which also moves the hidden divider to the new
        // last row.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((StarChargeRecordViewHolder)viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

}
