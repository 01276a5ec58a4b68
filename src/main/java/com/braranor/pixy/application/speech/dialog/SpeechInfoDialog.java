/*
 * Bottom dialog describing the current voice channel: its title, owner id and owner avatar. It
 * also has a settings entry that opens EditChatroomNameActivity with the ChannelInfo and closes
 * the dialog. That entry is made visible only for the channel owner or for a uid in the activity
 * view model's admin list.
 */
package com.braranor.pixy.application.speech.dialog;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.speech.EditChatroomNameActivity;
import com.braranor.pixy.application.speech.SpeechChatActivity;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;

import java.util.List;

public class SpeechInfoDialog extends BottomDialog {

    private SpeechChatActivity activity;
    private ChannelInfo channelInfo;

    public SpeechInfoDialog(SpeechChatActivity activity, ChannelInfo channelInfo) {
        super(activity);
        this.activity = activity;
        this.channelInfo = channelInfo;
        setView(buildView());
        setGravity(Gravity.BOTTOM);
    }

    private View buildView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_channelinfo, null, false);
        // Without channel info the bare layout is returned, with no texts, avatar or click handler
        // set.
        if (channelInfo == null) return view;
        ((TextView) view.findViewById(R.id.name)).setText(channelInfo.title);
        ((TextView) view.findViewById(R.id.channel_id)).setText("ID: " + channelInfo.owner_uid);
        ((PixyAvatarView) view.findViewById(R.id.living_userinfo_avatar)).loadAvatar(channelInfo.owner_avatar, 0);
        view.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditChatroomNameActivity.class);
                intent.putExtra("KEY_CHANNELINFO", channelInfo);
                activity.startActivity(intent);
                dismiss();
            }
        });
        // The admin list is read once while the view is built, so later changes to it do not
        // affect an open dialog; it must already hold a value at this point.
        List<Long> managers = activity.getViewModel().getAdminUids().getValue();
        long myUserId = UserSession.getCurrentUser().getUserId();
        // only managers and the owner may edit the channel
        if (managers.contains(myUserId) || channelInfo.owner_uid.longValue() == myUserId) {
            view.findViewById(R.id.setting).setVisibility(View.VISIBLE);
        }

        return view;
    }

}
