/*
 * Feeds a RecyclerView from a list of UserModel that the adapter holds by reference. setAudiences
 * swaps in a whole new list and redraws every row. Each bound row gets its own click handler,
 * which sends the bound user's id to whichever listener is set when the tap happens. A null list
 * is turned into an empty one in both the constructor and the setter, so getItemCount and binding
 * never see null.
 */
package com.braranor.pixy.application.living.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of audience avatars in a live room. Tapping an avatar reports that user's id.
 */
public class AudienceAdapter extends RecyclerView.Adapter<AudienceAdapter.AudienceHolder> {

    public interface AudienceClickListener {
        void onAudienceClick(long userId);
    }

    private final LayoutInflater inflater;
    private List<UserModel> audiences;
    private AudienceClickListener listener;

    public AudienceAdapter(Context context, List<UserModel> audiences) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept as it is, not copied, so changes the caller makes to it show
        // only after a notify call.
        this.audiences = audiences != null ? audiences : new ArrayList<UserModel>();
    }

    public void setAudiences(ArrayList<UserModel> audiences) {
        this.audiences = audiences != null ? audiences : new ArrayList<UserModel>();
        notifyDataSetChanged();
    }

    public void setAudienceClickListener(AudienceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AudienceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudienceHolder(inflater.inflate(R.layout.item_live_audience, parent, false));
    }

    @Override
    public void onBindViewHolder(AudienceHolder holder, int position) {
        // A missing VIP level is passed to the avatar as 0.
        final UserModel user = audiences.get(position);
        holder.avatar.loadAvatar(user.getAvatarPreUrl(), user.getLiveType(),
                user.getVipLevel() == null ? 0 : user.getVipLevel().intValue());
        // The listener field is read at tap time, not at bind time, so a listener set after the
        // rows were bound still receives the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAudienceClick(user.getUserId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return audiences.size();
    }

    static class AudienceHolder extends RecyclerView.ViewHolder {
        final PixyAvatarView avatar;

        AudienceHolder(View itemView) {
            super(itemView);
            avatar = (PixyAvatarView) itemView.findViewById(R.id.audience_avatar);
        }
    }
}
