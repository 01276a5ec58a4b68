/*
 * Shows a one-to-one conversation with the user whose id arrives in the intent's "uid" extra.
 * onCreate reads that id, builds the views, subscribes to PrivateMessageViewModel's messages,
 * peerProfile and viewState, and only then calls init, so the adapter, layout manager and badge
 * exist before any observer fires. Button taps go to the view model: follow the peer, send the
 * typed text, or fetch the peer's live channel. The view model reports toasts back through the
 * static uiHandler, and a layout listener scrolls to the newest message when the keyboard opens.
 */
package com.braranor.pixy.application.message.conversation;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.message.model.ChatMessage;
import com.braranor.pixy.application.speech.LifecycleHandler;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class PrivateMessageActivity extends ToolbarActivity implements View.OnClickListener {
    private MessageAdapter messageAdapter;
    private PrivateMessageViewModel viewModel;
    private EditText messageInput;
    private RecyclerView messageList;
    private LinearLayoutManager layoutManager;
    private SimpleDraweeView liveBadge;
    private Long peerUid;
    private int keyboardThreshold = 0;
    private boolean autoScroll;
    private ChannelInfo channelInfo;
    /**
     * Static, so it is shared by every instance; each onCreate points its payload at the newest
     * activity. Code 10001 matches what PrivateMessageViewModel.postToast sends, with the text in
     * msg.obj.
     */
    private static LifecycleHandler uiHandler = new LifecycleHandler<PrivateMessageActivity>(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PrivateMessageActivity activity = getPayload();
            // With no payload there is no activity to show the toast in, so the message is
            // dropped.
            if(activity == null){
                return;
            }
            switch (msg.what) {
                case 10001:
                    activity.postToast(String.valueOf(msg.obj));
                    break;
            }
        }
    };



    private void hideTopBar(){
        findViewById(R.id.top_bar).setVisibility(View.GONE);
    }

    /**
     * Returns null when UserLevels has no user for uid, which leaves the badge click with no
     * channel to fetch. Counts and flags start at zero; in this class only channel_id is read
     * back.
     */
    private ChannelInfo buildChannelInfo(long uid, String channelId){
        UserModel owner = UserLevels.findUser(uid);
        if(owner == null){
            return null;
        }
        ChannelInfo channel = new ChannelInfo();
        channel.owner_uid = uid;
        channel.owner_name = owner.getNickName();
        channel.owner_avatar = owner.getAvatarPreUrl();
        channel.channel_id = channelId;
        channel.owner_level = owner.getLevel();
        channel.owner_location = owner.getLocation();
        channel.user_count = 0;
        channel.owner_signed = 0;
        channel.is_live_pause = 0;
        return channel;
    }

    private void readPeerUid() {
        // Defaults to 0 when the extra is absent.
        peerUid = getIntent().getLongExtra("uid", 0);
    }


    private void initViews() {
        findViewById(R.id.add_friend).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        messageInput = findViewById(R.id.msg_input);
        messageList = findViewById(R.id.message);
        layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false);

        // 10 dp converted to pixels for this display.
        final int spacing = HelperFunc.dipToPx(this, 10);
        messageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    Rect outRect,
                    View view,
                    RecyclerView parent,
                    RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing;
                // Only the first row gets top space, so neighbouring rows are separated by one
                // bottom gap rather than two.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = spacing;
                }
            }
        });

        // For a display 1920 px tall this is 640, so the bottom edge must move by more than 640 px
        // to count as a keyboard change.
        keyboardThreshold = getWindowManager().getDefaultDisplay().getHeight() / 3;
        // A large drop or rise of the root's bottom edge means the soft keyboard was shown or hidden
        findViewById(R.id.root).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                    View v,
                    int left,
                    int top,
                    int right,
                    int bottom,
                    int oldLeft,
                    int oldTop,
                    int oldRight,
                    int oldBottom) {

                // Zero bottoms come from a first layout pass, before a real old size exists, so
                // they are ignored.
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardThreshold) {
                    autoScroll = true;
                    // Keeps the newest message in view above the keyboard.
                    layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
                } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardThreshold) {
                    autoScroll = false;
                }
            }
        });
        messageList.setLayoutManager(layoutManager);
        messageAdapter = new MessageAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping any message row closes the keyboard.
                HelperFunc.hideKeyboard(messageInput);
            }
        });
        messageList.setAdapter(messageAdapter);
        liveBadge = (SimpleDraweeView)findViewById(R.id.personal_details_broadcast_state);
        // The badge image is loaded from an android.resource URI for the mipmap.
        liveBadge.setImageURI(getResourceUri(R.mipmap.ic_live_ing));
        liveBadge.setOnClickListener(this);
    }

    /**
     * Must run after initViews, since the observers use messageAdapter, layoutManager and
     * liveBadge.
     */
    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(PrivateMessageViewModel.class);
        viewModel.messages.observe(this, new Observer<List<ChatMessage>>() {
            @Override
            public void onChanged(@Nullable List<ChatMessage> chatMessages) {
                // The adapter keeps the posted list itself; notifyDataSetChanged redraws every
                // row, and then the list scrolls to the last item.
                messageAdapter.setMessages(chatMessages);
                messageAdapter.notifyDataSetChanged();
                layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });

        viewModel.peerProfile.observe(this, new Observer<UserModel>() {
            @Override
            public void onChanged(@Nullable UserModel peer) {
                if(peer != null){
                    setTitle(peer.getNickName());
                    // A non-empty channel id is what shows the live badge; the channel built here
                    // is the one the badge click uses.
                    if (!TextUtils.isEmpty(peer.getChannel_id())) {
                        channelInfo = buildChannelInfo(peer.getUserId(), peer.getChannel_id());
                        liveBadge.setVisibility(View.VISIBLE);
                    }else {
                        liveBadge.setVisibility(View.GONE);
                    }
                }
            }
        });

        viewModel.viewState.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // 0 and 2 both hide the top bar and 1 shows it; the view model posts 1 from
                // showBlockedState and 2 from showChatState.
                switch (integer) {
                    case 0:
                        hideChatHeader();
                        break;
                    case 1:
                        showTopBar();
                        break;
                    case 2:
                        hideTopBar();
                        break;
                }

            }
        });
    }

    /**
     * Requires readPeerUid and observeViewModel to have run, since it uses peerUid and viewModel.
     */
    private void loadConversation() {
        viewModel.init(peerUid, uiHandler);
    }


    private void hideChatHeader() {
        findViewById(R.id.top_bar).setVisibility(View.GONE);
    }

    private void showTopBar(){
        findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
    }

    public Uri getResourceUri(int resId) {
        Resources res = getResources();
        Uri resUri =  Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + res.getResourcePackageName(resId)
                + '/' + res.getResourceTypeName(resId) + '/' + res.getResourceEntryName(resId) );
        return resUri;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_friend:
                viewModel.addFriend();
                break;
            case R.id.send: {
                // Empty input sends nothing and leaves the field as it is.
                if (messageInput.length() <= 0) {
                    return;
                }
                viewModel.sendMessage(messageInput.getText().toString());
                // Cleared right after handing off; the text reaches the list only through the view
                // model's messages.
                messageInput.setText("");
            }
            break;
            case R.id.personal_details_broadcast_state:
            {
                // Fetches only when a channel was built from the peer profile; the tracking event
                // below is sent either way.
                if(channelInfo != null){
                    viewModel.fetchChannelInfo(channelInfo.channel_id);
                }
                TrackingEvents.sendEvent(TrackingEvents.privateMessageLiving);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before loadConversation, which hands uiHandler to the view model.
        uiHandler.setPayload(this);
        inflateContent(R.layout.activity_conversation);
        setTitle(R.string.pixy_editprofile);

        readPeerUid();
        initViews();
        observeViewModel();
        loadConversation();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when the screen is closing for good, so a screen that is merely stopped keeps
        // its message observer.
        if (isFinishing()) {
            viewModel.refresh();
        }
    }
}
