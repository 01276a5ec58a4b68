/*
 * Reads which voice room to open from the intent and binds the room's views. It then hands the
 * room to SpeechChatViewModel and mirrors the model's LiveData into the seats, title, star count,
 * user count and chat list. One-off notices come back through RoomHandler, which acts on the
 * activity held as its payload. The owner id, channel id and latest ChannelInfo are kept in
 * fields, because the user card, gift sheet and star ranking are all built from them; channelInfo
 * starts from the intent when given and is replaced by the view model's values. On destruction the
 * dialogs are dismissed, and the view model is told to leave only when the room is really
 * finishing.
 */
package com.braranor.pixy.application.speech;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.LivingRoomInfo;
import com.braranor.pixy.application.setting.contribution.ContributionContract;
import com.braranor.pixy.application.speech.dialog.GiftDialog;
import com.braranor.pixy.application.speech.dialog.SpeechInfoDialog;
import com.braranor.pixy.application.speech.dialog.SpeechUserInfoDialog;
import com.braranor.pixy.application.speech.dialog.StarContributionDialog;
import com.braranor.pixy.application.speech.view.EnterRoomView;
import com.braranor.pixy.application.speech.view.SpeakerView;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.channel.CreateChannelInfo;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice chat room: five speaker seats, the room's chat and entry notices, and the gift sheet,
 * user cards, room info and star ranking opened from them. The owner comes here from
 * StartSpeechActivity (EXTRA_BROADCAST with EXTRA_CREATEINFO); listeners from a room list
 * (INTENT_KEY_CHANNELINFO) or from a user (EXTRA_USERID, the user's current room). The view model
 * joins the room and keeps its state; its notices arrive on uiHandler.
 */
public class SpeechChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One layout id per seat. The array's length sets how many seats exist, and a seat's index is
     * its place in this array.
     */
    private static final int[] SEAT_IDS = {R.id.speech_seat1, R.id.speech_seat2, R.id.speech_seat3,
            R.id.speech_seat4, R.id.speech_seat5};

    private SpeechChatViewModel viewModel;
    private String channelId;
    private long ownerId;
    /**
     * Stays null on the user-id path until the view model reports the room.
     */
    private ChannelInfo channelInfo;

    private SpeakerView[] seats = new SpeakerView[SEAT_IDS.length];
    private TextView titleView;
    private TextView starsView;
    private TextView userCountView;
    private EnterRoomView enterRoomView;
    private ListView chatList;
    private EditText messageInput;
    private ChatListAdapter chatAdapter;
    private GiftDialog giftDialog;
    private SpeechUserInfoDialog userCard;

    /**
     * Created with the activity so that it can be passed to the view model in onCreate, where its
     * payload is also set.
     */
    private RoomHandler uiHandler = new RoomHandler();

    /**
     * Takes the view model's notices on the main thread (the codes its post* methods use). It is
     * a lifecycle observer, so whatever is still queued is dropped when the room is destroyed.
     */
    static class RoomHandler extends LifecycleHandler<SpeechChatActivity> {
        RoomHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // When no payload is held, the message is dropped.
            SpeechChatActivity room = getPayload();
            if (room == null) {
                return;
            }
            switch (msg.what) {
                // the room was closed or cannot be had any more
                case 100:
                    room.showShortToastResource(R.string.pixy_live_ended_title);
                    room.finish();
                    break;
                // a gift animation when obj holds a GiftModel; otherwise this user's seat changed
                case 103:
                    if (msg.obj == null) {
                        // Asks the view model to reload the channel's users; a message that
                        // carries an object is not acted on here.
                        room.viewModel.loadChannelUsers();
                    }
                    break;
                case 105:
                    room.showShortToastResource(R.string.pixy_watch_toast_netlost);
                    break;
                case 106:
                    if (msg.obj != null) {
                        // Queues the arriving user in the entry view; a message without a user
                        // does nothing.
                        room.enterRoomView.enqueue((UserModel) msg.obj);
                    }
                    break;
                case 108:
                    // String.valueOf gives the text "null" when no object is attached.
                    room.showShortToast(String.valueOf(msg.obj));
                    break;
                // a tapped name in a gift line
                case 109:
                    // obj must be a Long user id.
                    room.showUserCard((Long) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a room with no id closes without inflating any views.
        if (!readRoom()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_speech_chat);

        titleView = (TextView) findViewById(R.id.speech_title);
        titleView.setOnClickListener(this);
        starsView = (TextView) findViewById(R.id.speech_stars);
        starsView.setOnClickListener(this);
        userCountView = (TextView) findViewById(R.id.speech_user_count);
        enterRoomView = (EnterRoomView) findViewById(R.id.speech_enter_room);
        for (int i = 0; i < SEAT_IDS.length; i++) {
            seats[i] = (SpeakerView) findViewById(SEAT_IDS[i]);
            seats[i].setIndex(i);
            seats[i].setOnClickListener(this);
        }
        messageInput = (EditText) findViewById(R.id.speech_input);
        findViewById(R.id.speech_send).setOnClickListener(this);
        findViewById(R.id.speech_gift).setOnClickListener(this);
        findViewById(R.id.speech_close).setOnClickListener(this);

        chatAdapter = new ChatListAdapter(this);
        chatList = (ListView) findViewById(R.id.speech_chat_list);
        chatList.setAdapter(chatAdapter);

        // The payload is set before the view model receives the handler, so every notice finds a
        // room to act on.
        uiHandler.setPayload(this);
        getLifecycle().addObserver(uiHandler);

        viewModel = ViewModelProviders.of(this).get(SpeechChatViewModel.class);
        observeRoom();
        viewModel.initChannel(channelId, false, uiHandler);
        // The user card is made after the view model exists, because it is given the view model.
        userCard = new SpeechUserInfoDialog(this, viewModel);
    }

    /**
     * The room and its owner from the intent. Returns false when no room is named.
     */
    private boolean readRoom() {
        // Owner path: the room comes from the create info, and the owner is the signed-in user.
        if (getIntent().getBooleanExtra("EXTRA_BROADCAST", false)) {
            CreateChannelInfo createInfo = (CreateChannelInfo) getIntent().getSerializableExtra("EXTRA_CREATEINFO");
            if (createInfo == null || UserSession.getCurrentUser() == null) {
                return false;
            }
            channelId = createInfo.getChannelId();
            ownerId = UserSession.getCurrentUser().getUserId();
        } else if (getIntent().hasExtra("INTENT_KEY_CHANNELINFO")) {
            // Kept so that the title and location are known before the view model reports the
            // room.
            channelInfo = (ChannelInfo) getIntent().getSerializableExtra("INTENT_KEY_CHANNELINFO");
            channelId = channelInfo.channel_id;
            ownerId = channelInfo.owner_uid;
        } else {
            // User path: the owner's current room is looked up among known users. A missing id
            // (-1) or an unknown user leaves channelId null, and the room closes.
            ownerId = getIntent().getLongExtra("EXTRA_USERID", -1);
            UserModel owner = UserLevels.findUser(ownerId);
            channelId = owner != null ? owner.getChannel_id() : null;
        }
        // All three paths end here; a null or empty channel id means there is no room.
        return !TextUtils.isEmpty(channelId);
    }

    private void observeRoom() {
        viewModel.getChannelInfo().observe(this, new Observer<ChannelInfo>() {
            @Override
            public void onChanged(@Nullable ChannelInfo info) {
                if (info == null) {
                    return;
                }
                channelInfo = info;
                // A value without an owner keeps the owner id taken from the intent.
                if (info.owner_uid != null) {
                    ownerId = info.owner_uid;
                }
                titleView.setText(info.title);
                // A missing star total shows as 0.
                starsView.setText(String.valueOf(info.star_total_count == null ? 0 : info.star_total_count));
            }
        });
        viewModel.getSpeakers().observe(this, new Observer<List<SpeakerItem>>() {
            @Override
            public void onChanged(@Nullable List<SpeakerItem> speakers) {
                for (int i = 0; i < seats.length; i++) {
                    // Seats past the end of the list, or every seat when the list is null, are set
                    // empty; speakers beyond the last seat are not shown.
                    seats[i].setUserModel(speakers != null && i < speakers.size() ? speakers.get(i) : null);
                }
            }
        });
        viewModel.getRoomUsers().observe(this, new Observer<List<UserModel>>() {
            @Override
            public void onChanged(@Nullable List<UserModel> users) {
                // A null list counts as 0 users.
                userCountView.setText(String.valueOf(users == null ? 0 : users.size()));
            }
        });
        viewModel.getMessages().observe(this, new Observer<List<ChannelMessage>>() {
            @Override
            public void onChanged(@Nullable List<ChannelMessage> messages) {
                // Scrolls to the last row only when setItems returns true.
                if (chatAdapter.setItems(messages)) {
                    chatList.setSelection(chatAdapter.getCount() - 1);
                }
            }
        });
        // true when the owner has blocked this user from the room
        viewModel.getMuteState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean blocked) {
                // The value may be null; only true closes the room.
                if (blocked != null && blocked) {
                    showShortToastResource(R.string.pixy_block_watch_toast);
                    finish();
                }
            }
        });
    }

    public SpeechChatViewModel getViewModel() {
        return viewModel;
    }

    /**
     * The gift sheet, with the given user chosen as the receiver when that user is in the room.
     */
    public void showGiftSheet(long userId) {
        // Built once and reused; each call reloads its recipients for the given user.
        if (giftDialog == null) {
            giftDialog = new GiftDialog(this);
        }
        giftDialog.loadRecipients(userId);
        giftDialog.show();
    }

    /**
     * A user's card, with the room as the card reads it: the channel id in the avatar slot and in
     * the share url (a report's live url: a voice room has no stream url, its audio channel is
     * named by the channel id), the owner's location as the announcement, the admins as the
     * room's user ids.
     */
    public void showUserCard(long userId) {
        LivingRoomInfo room = new LivingRoomInfo();
        room.setAvatarUrl(channelId);
        room.setShareUrl(channelId);
        room.setOwnerId(ownerId);
        room.setCommentsEnabled(userId == ownerId);
        // Copied into a new list, so the card never holds the view model's own list; with no admin
        // list, an empty one is passed.
        List<Long> admins = viewModel.getAdminUids().getValue();
        room.setUserIds(admins != null ? new ArrayList<>(admins) : new ArrayList<Long>());
        // Title and announcement stay unset until room info is known.
        if (channelInfo != null) {
            room.setTitle(channelInfo.title);
            room.setAnnouncement(channelInfo.owner_location);
        }
        userCard.loadUser(userId, room);
        userCard.show();
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        // Only the report answer is listened for.
        intentFilter.addAction("evt_action_report");
    }

    /**
     * The answer to a report made from a user card, as the live room gives it.
     */
    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if ("evt_action_report".equals(intent.getAction())) {
            int errorCode = intent.getIntExtra("retCode", -1);
            // Any code other than 0, including the -1 used when no code is sent, is shown inside
            // the error text.
            if (errorCode != 0) {
                showShortToast(getString(R.string.pixy_common_errorcode, errorCode + ""));
            } else {
                showShortToastResource(R.string.pixy_watch_toast_reported);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.speech_send) {
            // Blank or whitespace-only text is not sent, and the box is cleared only after a
            // message is sent.
            String text = messageInput.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            viewModel.sendChatMessage(false, text);
            messageInput.setText("");
        } else if (id == R.id.speech_gift) {
            // The gift button preselects the owner as the receiver.
            showGiftSheet(ownerId);
        } else if (id == R.id.speech_title) {
            // Passes the current value, which is null before the view model has reported the room.
            new SpeechInfoDialog(this, viewModel.getChannelInfo().getValue()).show();
        } else if (id == R.id.speech_stars) {
            ChannelInfo info = viewModel.getChannelInfo().getValue();
            // Stars default to 0 when the room info or its total is missing.
            long stars = info != null && info.star_total_count != null ? info.star_total_count : 0;
            final StarContributionDialog ranking = new StarContributionDialog(this, channelId, ownerId, stars);
            // a giver's row opens their card, as in a live room's ranking
            ranking.setItemListener(new ContributionContract.ItemClickListener() {
                @Override
                public void onItemPosition(int position, ContributionItem item) {
                    // The ranking closes before the card opens, so the card is not stacked over
                    // it.
                    ranking.dismiss();
                    showUserCard(item.userId);
                }
            });
            ranking.show();
        } else if (id == R.id.speech_close) {
            finish();
        } else if (view instanceof SpeakerView) {
            onSeatClicked((SpeakerView) view);
        }
    }

    /**
     * An empty seat is asked for, this user's own seat is left, and anyone else's opens their card.
     */
    private void onSeatClicked(SpeakerView seat) {
        UserModel speaker = seat.getUserModel();
        if (speaker == null) {
            // The seat's index goes to the view model, so it knows which seat is meant.
            viewModel.requestSpeakerSeat(seat.getIndex());
        } else if (speaker.getUserId() == UserSession.getCurrentUser().getUserId()) {
            viewModel.requestSeatAndReset(seat.getIndex());
        } else {
            showUserCard(speaker.getUserId());
        }
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Both dialogs are dismissed so that neither outlives the activity's window.
        if (userCard != null) {
            userCard.dismiss();
        }
        if (giftDialog != null) {
            giftDialog.dismiss();
        }
        // leaves the room and the audio channel
        if (viewModel != null && isFinishing()) {
            // Only when finishing: a recreation for a configuration change keeps the same view
            // model, which stays in the room.
            viewModel.refresh();
        }
    }
}
