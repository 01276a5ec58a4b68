/*
 * Lists cash-priced diamond products in a RecyclerView and starts a purchase when a row is tapped.
 * DiamondActivity builds it with a product list, which may be null, and later replaces that list
 * through setProducts after a second fetch. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which cast to and delegate to createHolder and bindHolder, so every holder
 * this adapter handles is a ProductViewHolder. A tap passes the row's product_id and the activity
 * to the charge service, then sends a tracking event.
 */
package com.braranor.pixy.application.setting.charge;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.app.charge.proto.CashChargeProductPB;
import com.braranor.pixy.biz.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class CashChargeProductAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<CashChargeProductPB> products = new ArrayList<CashChargeProductPB>();

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView diamondValueView;
        TextView dollarValueView;
        TextView extraDescView;
        View dividerView;
        View hotTagView;
        /**
         * Filled from createHolder's int argument, which onCreateViewHolder forwards from
         * RecyclerView's view-type parameter rather than from an adapter position.
         */
        int position;
        public ProductViewHolder(View itemView, int position) {
            super(itemView);
            this.position = position;
        }
    }

    public ProductViewHolder createHolder(ViewGroup viewgroup, int i){
        View view = inflater.inflate(R.layout.charge_item, viewgroup, false);
        ProductViewHolder holder = new ProductViewHolder(view, i);
        holder.diamondValueView = (TextView)view.findViewById(R.id.diamond_value);
        holder.dollarValueView = (TextView)view.findViewById(R.id.dollar_value);
        holder.extraDescView = (TextView)view.findViewById(R.id.extra_desc);
        holder.dividerView = view.findViewById(R.id.divider);
        holder.hotTagView = view.findViewById(R.id.tag_hot);
        return holder;
    }

    public void bindHolder(ProductViewHolder viewholder, final int position){
        CashChargeProductPB cashChargeProduct = products.get(position);
        viewholder.diamondValueView.setText(String.valueOf(cashChargeProduct.diamond_amount));
        viewholder.dollarValueView.setText("$"+cashChargeProduct.price);
        viewholder.extraDescView.setText(cashChargeProduct.product_desc);
        // Only the exact string "0" hides the hot tag; any other value, including null, shows it.
        if("0".equals(cashChargeProduct.tag)){
            viewholder.hotTagView.setVisibility(View.GONE);
        }else{
            viewholder.hotTagView.setVisibility(View.VISIBLE);
        }
        // The last row hides its divider but keeps its space by using INVISIBLE. Every other row
        // shows the divider again, because a recycled view may still carry the hidden state.
        if (position == getItemCount() - 1) {
            viewholder.dividerView.setVisibility(View.INVISIBLE);
        }else{
            viewholder.dividerView.setVisibility(View.VISIBLE);
        }

        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the product up again at click time, using the position captured when the
                // row was bound.
                CashChargeProductPB cashChargeProduct = products.get(position);
                ServiceManager.getInstance().getChargeService().purchaseProduct(activity, cashChargeProduct.product_id);
                TrackingEvents.sendEvent(TrackingEvents.diamondBuy);
            }
        });
    }

    private LayoutInflater inflater;

    public CashChargeProductAdapter(Activity activity, List<CashChargeProductPB> products){
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        // A null list keeps the empty default, so getItemCount returns 0 instead of failing.
        if(products != null){
            this.products = products;
        }
    }

    public void setProducts(List<CashChargeProductPB> products) {
        // A null list is ignored and the current rows stay in place.
        if(products != null) {
            this.products = products;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((ProductViewHolder)viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

}
