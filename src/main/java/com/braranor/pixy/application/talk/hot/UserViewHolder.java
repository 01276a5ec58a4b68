/*
 * Caches the views of one user cell, looked up once by id from the item layout. HotUserAdapter can
 * then bind the avatar, name, signature, call rate and label tags without searching for them
 * again.
 */
package com.braranor.pixy.application.talk.hot;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.common.widgets.autoplace.AutoPlaceLayout;

public class UserViewHolder extends RecyclerView.ViewHolder {

    public PixyImageView avatar;

    public TextView name;

    public TextView signature;

    public TextView callRate;

    public AutoPlaceLayout tagsLayout;

    public UserViewHolder(View itemView) {
        super(itemView);
        avatar = (PixyImageView) itemView.findViewById(R.id.item_head);
        name = (TextView) itemView.findViewById(R.id.item_name);
        signature = (TextView) itemView.findViewById(R.id.item_signature);
        callRate = (TextView) itemView.findViewById(R.id.tv_call_rate);
        tagsLayout = (AutoPlaceLayout) itemView.findViewById(R.id.tags_layout);
    }
}
