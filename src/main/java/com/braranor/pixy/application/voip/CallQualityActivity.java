/*
 * Lets the user rate a finished call, showing the talker's profile with a follow toggle, a star
 * rating, selectable review tags and a feedback field. On submit it sends them through the
 * location service. The talker id and talk id come from the launching intent, and the screen
 * closes at once if the talker is unknown. The submit area stays hidden until the user changes the
 * rating by hand, and tag selections are mirrored into selectedTagIds, which the submit click
 * reads. A follow click starts a service request with a wait dialog; the follow or unfollow
 * broadcast hides it and refreshes the icon, and a call-start broadcast closes the screen.
 */
package com.braranor.pixy.application.voip;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.base.TagItem;
import com.braranor.pixy.base.TagManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.dao.model.UserModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallQualityActivity extends ToolbarActivity{
    private static final String TAG = CallQualityActivity.class.getSimpleName();

    private PixyAvatarView avatarView;
    private TextView nameView;
    private TextView ageView;
    private TextView languageView;
    private TextView bioView;
    private ImageView followButton;
    private TextView submitButton;
    private View bottomView;
    private RatingBar ratingBar;
    private EditText feedbackEdit;
    private List<TagItem> tagItems;
    private String[] tagLabels;
    private TagFlowLayout tagFlowLayout;
    private TagAdapter tagAdapter;

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if ("action_follow".equals(intent.getAction()) ||
                "action_unfollow".equals(intent.getAction())) {
            hideProgressDialog();
            // A missing retCode reads as -1, so the icon is refreshed only on success; unlike the
            // block flow, the screen stays open afterwards.
            if (intent.getIntExtra("retCode", -1) == 0) {
                updateFollowIcon();
            }
        } else if ("action_voip_start".equals(intent.getAction())) {
            // A starting call closes the rating screen.
            finish();
        }
    }

    /**
     * Looks the talker up again so the icon matches the model's current follow state; if the
     * talker is gone, the icon is left as it is.
     */
    private void updateFollowIcon() {
        UserModel userModel = UserLevels.findUser(getIntent().getLongExtra("talker_uid_key", 0L));
        if (userModel == null) {
            return;
        }

        followButton.setImageResource(userModel.isFollow() ? R.mipmap.ic_rightfollowing : R.mipmap.pb_btn_follow);
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);

        // These are the actions handled in onBroadcastReceived; without them the follow result
        // never reaches this screen.
        filter.addAction("action_follow");
        filter.addAction("action_unfollow");
        filter.addAction("action_voip_start");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_callquality);
        setTitle(R.string.pixy_call_ended_quality);

        // Without a talker there is nothing to show or rate, so the screen closes before any view
        // is bound.
        UserModel userModel = UserLevels.findUser(getIntent().getLongExtra("talker_uid_key", 0L));
        if (userModel == null) {
            finish();
            return;
        }

        avatarView = (PixyAvatarView) findViewById(R.id.callquality_avatar);
        avatarView.loadAvatar(userModel.getAvatarPreUrl(), userModel.getLiveType());

        nameView = (TextView) findViewById(R.id.callquality_name);
        nameView.setText(userModel.getNickName());

        ageView = (TextView) findViewById(R.id.callquality_age);
        ageView.setText(userModel.getAge() + "");

        languageView = (TextView) findViewById(R.id.callquality_language);
        languageView.setText(userModel.getLiveLang());

        bioView = (TextView) findViewById(R.id.callquality_bio);
        bioView.setText(userModel.getSignature());

        followButton = (ImageView) findViewById(R.id.callquality_follow);
        followButton.setOnClickListener(clickListener);
        // This must come after followButton is assigned, because updateFollowIcon sets its image.
        updateFollowIcon();

        submitButton = (TextView) findViewById(R.id.callquality_submit);
        submitButton.setOnClickListener(clickListener);
        submitButton.setText(getString(R.string.pixy_submit).toUpperCase());
        bottomView = findViewById(R.id.callquality_bottom);
        // INVISIBLE hides the submit area but keeps its space in the layout, so the page does not
        // shift when it appears.
        bottomView.setVisibility(View.INVISIBLE);

        ratingBar = (RatingBar) findViewById(R.id.callquality_ratingbar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only changes made by the user reveal the submit area, so setting the rating in
                // code does not; nothing here hides it again.
                if (fromUser) {
                    bottomView.setVisibility(View.VISIBLE);
                }
            }
        });

        feedbackEdit = (EditText) findViewById(R.id.callquality_edittext);

        tagItems = TagManager.getInstance().getReviewOptions();
        // Labels are built index for index from the review options, so a tag's position in the
        // flow layout maps straight back to tagItems.
        tagLabels = new String[tagItems.size()];
        for (int i = 0; i < tagLabels.length; i++) {
            tagLabels[i] = getString(tagItems.get(i).labelResId);
        }

        tagFlowLayout = (TagFlowLayout) findViewById(R.id.callquality_tags);

        Set<Integer> selectedIndexes = new HashSet<>();
        for (int i = 0; i < selectedTagIds.size(); i++) {
            int index = -1;
            for (int j = 0; j < tagItems.size(); j++) {
                if (tagItems.get(j).tagId == selectedTagIds.get(i)) {
                    index = j;
                    break;
                }
            }

            selectedIndexes.add(index);
        }

        // Each label gets its own view inflated from tags_tv, and adapter positions match
        // tagLabels.
        tagAdapter = new TagAdapter<String>(tagLabels) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = getLayoutInflater().inflate(R.layout.tags_tv, tagFlowLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.tags_tv);
                textView.setText(s);
                return view;
            }
        };

        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectedPosSet) {
                // The listener receives the whole selected set each time, so the list is cleared
                // and rebuilt, mapping each position to its tag id.
                selectedTagIds.clear();
                for (int i : selectedPosSet) {
                    AZusLog.d(TAG, tagLabels[i]);
                    selectedTagIds.add(tagItems.get(i).tagId);
                }
            }
        });
    }

    /**
     * Holds tag ids, not positions, and is created with the instance, so it exists before the
     * listeners set up in onCreate use it.
     */
    private List<Integer> selectedTagIds = new ArrayList<>();
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.callquality_follow:
                {
                    // The follow state is read at click time, so the button toggles: a followed
                    // talker is unfollowed, and any other talker is followed.
                    UserModel userModel = UserLevels.findUser(getIntent().getLongExtra("talker_uid_key", 0L));
                    if (userModel.isFollow()) {
                        ServiceManager.getInstance().getMessageService().unfollow(getIntent().getLongExtra("talker_uid_key", 0L));
                    } else {
                        ServiceManager.getInstance().getMessageService().followUser(getIntent().getLongExtra("talker_uid_key", 0L));
                    }
                    showCancelableWaitDialog();
                }
                    break;
                case R.id.callquality_submit:
                    // Sends the talk id, the talker id, the rating cast to int (3.5 stars sends
                    // 3), the selected tag ids and the feedback text, then closes without waiting
                    // for a reply.
                    ServiceManager.getInstance().getLocationService().submitCallRating(getIntent().getStringExtra("talk_id_key"), getIntent().getLongExtra("talker_uid_key", 0L), (int)ratingBar.getRating(), selectedTagIds, feedbackEdit.getText().toString());
                    finish();
                    break;
            }
        }
    };
}
