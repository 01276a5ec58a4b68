/*
 * Lets the user edit an avatar and a tag list on a cloned copy of the current user, then submit
 * both as an application. onCreate clones the session user and registers the copy with the message
 * service as the editing user. It then binds the views and renders the tags. The avatar row opens
 * a take-or-choose photo sheet; the picked file comes back through invalidate and is uploaded, and
 * refreshProfile then reloads the avatar. The tags row opens TagsActivity for request 2005, and an
 * OK result re-renders the tags from the shared copy. prepare checks the avatar and tags before
 * calling applyNewTalker, and the result broadcast either finishes the screen or shows the error
 * code.
 */
package com.braranor.pixy.application.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.picture.FileMediaIndex;
import com.braranor.pixy.application.picture.PictureHelper;
import com.braranor.pixy.application.setting.ProfileEditBase;
import com.braranor.pixy.application.setting.TagsActivity;
import com.braranor.pixy.base.TagManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetDialog;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetListener;
import com.braranor.pixy.dao.model.UserModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.List;

/**
 * @name 编辑标签页面
 */
public class EditHeadTagActivity extends ProfileEditBase implements View.OnClickListener, FileMediaIndex {

    /**
     * Id of the view that opened the photo sheet; invalidate uploads only when it is the avatar
     * row.
     */
    private int clickedViewId;
    private PixyImageView avatarView2;
    private TagFlowLayout tagsLayout;
    private TagAdapter tagAdapter;

    /**
     * Rebuilds the tag chips from the user's tag ids. With a null or empty list it only shows the
     * empty placeholder and keeps the previous adapter. Otherwise each id is mapped to a string
     * resource through TagManager and shown upper-cased with a leading "#", so a title "music"
     * becomes "#MUSIC". tagsLayout must already be bound.
     */
    private void showPhotoActionSheet() {
        List<Integer> taglist = user.getTagList();
        if (taglist == null || taglist.isEmpty()) {
            findViewById(R.id.tags_none).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.tags_none).setVisibility(View.GONE);
        String[] tags = new String[taglist.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = getString(TagManager.getInstance().getTagTitleRes(taglist.get(i)));
        }
        tagAdapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.apply_tags_layout,
                        tagsLayout, false);
                tv.setText("#" + s.toUpperCase());
                return tv;
            }
        };
        tagsLayout.setAdapter(tagAdapter);
    }

    /**
     * Index 0 takes a new photo and index 1 picks one, both through the picturePicker created in
     * onCreate; cancel does nothing.
     */
    private void showAlbumActionSheet() {
        ActionSheetDialog dlg = new ActionSheetDialog(null, null, getString(R.string.pixy_common_cancel),
                null, new String[]{getString(R.string.pixy_avatar_take), getString(R.string.pixy_avatar_choose)},
                getContext(), ActionSheetDialog.ActionSheetStyle.ActionSheet, new ActionSheetListener() {

            @Override
            public void onItemClick(Object dialog, int which) {
                if (which == 0) {
                    picturePicker.takePhoto();
                } else if (which == 1) {
                    picturePicker.pickPhoto();
                }
            }
        });
        dlg.show(true);
    }


    /**
     * Binds the avatar and tag views and their click handlers; this must run before
     * showPhotoActionSheet, which uses tagsLayout.
     */
    private void refreshSignature() {
        avatarView2 = (PixyImageView) findViewById(R.id.user_avatar);
        tagsLayout = (TagFlowLayout) findViewById(R.id.mytags_layout);
        // The chips only display tags here; editing happens in TagsActivity.
        tagsLayout.setClickable(false);
        avatarView2.loadImage(user.getAvatarPreUrl());
        findViewById(R.id.avatar_row).setOnClickListener(this);
        findViewById(R.id.anchor_authentication_tags).setOnClickListener(this);
    }


    /**
     * Shares the cloned user with TagsActivity through the message service, so its edits land on
     * the same object this screen renders from.
     */
    private void refreshVoiceDemo() {
        ServiceManager.getInstance().getMessageService().setEditingUser(user);
        startActivityForResult(new Intent(getContext(), TagsActivity.class), 2005);
    }


    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        // Only the application result is handled here; every action goes to the base class first.
        if ("action_apply_update_new_talker".equals(intent.getAction())) {
            // A missing extra reads as -1, so it is reported as an error rather than a success.
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                showToastResourceIfResumed(R.string.pixy_application_sumitted_toast);
                // Finishing is deferred through postRunnable instead of happening inside the
                // receiver callback.
                this.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else {
                showErrorCode(retCode);
            }


        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("action_apply_update_new_talker");
    }

    /**
     * Returns the same two values for every file; the file argument is not read.
     */
    @Override
    public Integer[] queryMediaIds(File file) {
        return new Integer[]{960, 960};
    }

    /**
     * Reloads the avatar from the user and closes the wait dialog opened in invalidate.
     */
    @Override
    public void refreshProfile() {
        avatarView2.loadImage(user.getAvatarPreUrl());
        hideProgressDialog();
    }

    @Override
    public void invalidate(File file) {
        showCancelableWaitDialog();
        // Uploads only when the sheet was opened from the avatar row.
        if (clickedViewId == R.id.avatar_row) {
            ServiceManager.getInstance().getMessageService().uploadAvatar(file.getAbsolutePath(), this);
        }
    }


    @Override
    protected void prepare() {
        super.prepare();
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getAvatarUrl()) || !user.getAvatarUrl().startsWith("http")) {
            showToastResourceIfResumed(R.string.pixy_profile_avatar_toast);
            return;
        }
        if (user.getTagList() == null || user.getTagList().isEmpty()) {
            showToastResourceIfResumed(R.string.prince_vrf_blanknote2);
            return;
        }
        showCancelableWaitDialog();
        ServiceManager.getInstance().getFeedService().applyNewTalker(user);
    }

    @Override
    protected void onBeforeDestroy() {
        // Clears the shared editing user so the service no longer holds this screen's copy.
        super.onBeforeDestroy();
        ServiceManager.getInstance().getMessageService().setEditingUser((UserModel) null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return before super, so the base class never receives them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 2005 is the TagsActivity request; tags were edited on the shared copy, so re-rendering
        // from user shows them.
        if (requestCode == 2005) {
            showPhotoActionSheet();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All three ids open the same sheet, and the id is stored so invalidate knows where
            // the picture came from.
            case R.id.avatar_row:
            case R.id.album1:
            case R.id.cover1:
                clickedViewId = v.getId();
                showAlbumActionSheet();
                break;
            case R.id.anchor_authentication_tags:
                refreshVoiceDemo();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.edit_head_tag_activity);
        setTitle(R.string.pixy_profile_binfo_edit);
        setRightText(R.string.pixy_submit);
        picturePicker = new PictureHelper(this, this, getExtraFile());
        // Edits go to a clone, so this screen does not modify the session user object itself.
        user = UserSession.getCurrentUser().clone();
        ServiceManager.getInstance().getMessageService().setEditingUser(user);
        // Views must be bound before showPhotoActionSheet sets the tag adapter on tagsLayout.
        refreshSignature();
        showPhotoActionSheet();
    }


}
