/*
 * Lists brokerage firms in a RecyclerView and hands a tapped firm's name back to
 * EditTalentAgencyActivity through saveTalentAgency. setItems replaces the list and redraws it.
 * Each holder's click listener looks up the firm by its current adapter position.
 */
package com.braranor.pixy.application.authentication.agency;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.video.proto.BrokerageFirmPB;
import com.braranor.pixy.application.setting.EditTalentAgencyActivity;

import java.util.ArrayList;
import java.util.List;

public class TalentAgencyAdapter extends RecyclerView.Adapter {
    private final String TAG = "TalentAgencyAdapter";
    private EditTalentAgencyActivity activity;
    /**
     * Starts empty, so getItemCount returns 0 before the first setItems call.
     */
    private List<BrokerageFirmPB> items = new ArrayList<>();

    public TalentAgencyAdapter(EditTalentAgencyActivity activity) {
        this.activity = activity;
    }

    /**
     * Inflated against the parent but not attached; RecyclerView adds the row itself.
     */
    public AgencyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.talent_agency_activity_item, parent, false);
        AgencyViewHolder mHolder = new AgencyViewHolder(view);
        return mHolder;
    }

    public void bindItem(AgencyViewHolder holder, final int position) {
        BrokerageFirmPB brokerageFirmPB = items.get(position);
        holder.titleView.setText(brokerageFirmPB.bokerage_firm);
    }

    /**
     * A null list is ignored and the previous rows stay. A non-null list is stored by reference,
     * so the caller's later changes to it appear after the next notify.
     */
    public void setItems(List<BrokerageFirmPB> items) {
        if (items == null) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns an AgencyViewHolder.
        bindItem((AgencyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public class AgencyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public AgencyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.talent_agency_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be -1 while a row is being removed, and items.get(-1) would
                    // throw.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Passes only the firm's name string, not the whole record.
                    activity.saveTalentAgency(items.get(position).bokerage_firm);
                }
            });
        }
    }
}
