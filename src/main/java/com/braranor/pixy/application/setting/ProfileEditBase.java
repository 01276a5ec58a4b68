/*
 * Base activity for editing the current user's profile on a private copy. onCreate clones the
 * session user, gives the copy new tag and album lists, lets subclasses merge stored values, and
 * registers the copy with the message service until onBeforeDestroy clears it. A click records the
 * view id in pendingViewId and opens an action sheet. PictureHelper takes or picks a photo, and
 * results pass through onActivityResult to it. The invalidate callback of FileMediaIndex then
 * uploads the file to the avatar, cover or album slot that pendingViewId names. Album slots are
 * redrawn from the copy's album list, at most three, with a placeholder in the first free slot.
 */
package com.braranor.pixy.application.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.picture.FileMediaIndex;
import com.braranor.pixy.application.picture.PictureHelper;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.common.widgets.SquarePixyImageView;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetDialog;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetListener;
import com.braranor.pixy.dao.model.UserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ProfileEditBase extends ToolbarActivity implements FileMediaIndex {

    protected UserModel user;

    private TextView signatureView;

    private LinearLayout albumParent;
    private SquarePixyImageView coverView;
    private PixyImageView avatarView;
    private TextView voiceDemoView;
    private List<SquarePixyImageView> albumViews = new ArrayList<>();

    protected PictureHelper picturePicker;

    /**
     * Id of the last clicked avatar, cover or album view; set before an action sheet opens and
     * read later by deleteAlbumItem and invalidate to choose the target.
     */
    private int pendingViewId;
    // id of the album slot showing the add placeholder, -1 if none
    private int emptyAlbumSlotId;

    /**
     * Option 0 takes a photo and option 1 picks one; cancelling does nothing, so pendingViewId
     * keeps its value.
     */
    private void showPhotoActionSheet() {
        new ActionSheetDialog(null, null, this.getString(R.string.pixy_common_cancel), null,
                new String[]{this.getString(R.string.pixy_avatar_take), this.getString(R.string.pixy_avatar_choose)},
                this.getContext(), ActionSheetDialog.ActionSheetStyle.ActionSheet, new ActionSheetListener() {
            @Override
            public void onItemClick(Object item, int pos) {
                if (pos == 0) {
                    picturePicker.takePhoto();
                } else if (pos == 1) {
                    picturePicker.pickPhoto();
                }
            }
        }).show().setCancelable(true);
    }

    /**
     * The delete entry comes before the photo options, so the listener sees delete as index 0 and
     * the photo options shifted to 1 and 2.
     */
    private void showAlbumActionSheet() {
        new ActionSheetDialog(null, null, this.getString(R.string.pixy_common_cancel), new String[]{
                getString(R.string.pixy_common_delete)},
                new String[]{this.getString(R.string.pixy_avatar_take), this.getString(R.string.pixy_avatar_choose)},
                this.getContext(), ActionSheetDialog.ActionSheetStyle.ActionSheet, new ActionSheetListener() {
            @Override
            public void onItemClick(Object item, int index) {
                if (index == 0) {
                    deleteAlbumItem();
                } else if (index == 1) {
                    picturePicker.takePhoto();
                } else if (index == 2) {
                    picturePicker.pickPhoto();
                }
            }
        }).show().setCancelable(true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                // The first album slot, the avatar and the cover never offer delete, only a new
                // photo.
                case R.id.album1:
                case R.id.avatar_row:
                case R.id.cover1: {
                    pendingViewId = v.getId();
                    showPhotoActionSheet();
                    break;
                }
                case R.id.bio_row: {
                    intent.setClass(getContext(), EditSignatureActivity.class);
                    intent.putExtra("KEY_NAME", user.getSignature());
                    // Request code 2004 is matched in onActivityResult to redraw the signature.
                    startActivityForResult(intent, 2004);
                    break;
                }
                case R.id.voicedemo_row: {
                    VoiceDemoDialog dialog = new VoiceDemoDialog(ProfileEditBase.this, user.getVoice_demo(), user.getVoiceDemoDuration());
                    dialog.show();
                    break;
                }
                case R.id.album2:
                case R.id.album3: {
                    pendingViewId = v.getId();
                    // A filled slot also offers delete; the slot showing the placeholder only
                    // offers adding a photo.
                    if (v.getId() != emptyAlbumSlotId) {
                        showAlbumActionSheet();
                    } else {
                        showPhotoActionSheet();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Maps the pending slot to an album index and removes that entry only if it exists: album2
     * needs at least 2 entries and album3 at least 3. Any other slot returns without change.
     * Example: with three photos, deleting from album2 removes index 1, and refreshAlbum shows the
     * other two in slots one and two and the placeholder in slot three.
     */
    private void deleteAlbumItem() {
        int index = 1;
        if (pendingViewId == R.id.album2) {
            int count = user.getAlbumList().size();
            if (count <= 1) {
                return;
            }
            index = 1;
        } else if (pendingViewId == R.id.album3) {
            int count = user.getAlbumList().size();
            if (count <= 2) {
                return;
            }
            index = 2;
        } else {
            return;
        }

        user.getAlbumList().remove(index);
        refreshAlbum();
    }


    private void loadPlaceholder(final PixyImageView imageView) {
        String logoUrl = "res://" + getPackageName() + "/2131492865";
        imageView.setImageUri(Uri.parse(logoUrl));
    }

    private void refreshSignature() {
        signatureView.setText(textOrNone(user.getSignature()));
    }

    private void refreshVoiceDemo() {
        // With no voice demo the "none" label shows and the duration text is hidden.
        if (TextUtils.isEmpty(user.getVoice_demo())) {
            findViewById(R.id.voice_none).setVisibility(View.VISIBLE);
            voiceDemoView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.voice_none).setVisibility(View.GONE);
            voiceDemoView.setVisibility(View.VISIBLE);
            // The duration is shown in whole rounded seconds with an "s" suffix.
            voiceDemoView.setText(HelperFunc.toSecondsRounded(user.getVoiceDemoDuration()) + "s");
        }
    }

    /**
     * Zero or negative values read as the "none" string, so 0 gives that string and 42 gives "42".
     */
    protected String formatValueOrNone(long v) {
        if (v <= 0) {
            return HelperFunc.getString(R.string.pixy_profile_none);
        } else {
            return String.valueOf(v);
        }
    }

    protected String textOrNone(String v) {
        if (TextUtils.isEmpty(v)) {
            return HelperFunc.getString(R.string.pixy_profile_none);
        } else {
            return v;
        }
    }

    /**
     * Hook that is empty by default; it runs after the copy is made and before the copy is
     * registered, so a subclass can apply stored values to it.
     */
    protected void mergeStoredUser() {
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Clears the editing user registered in onCreate.
        ServiceManager.getInstance().getMessageService().setEditingUser((UserModel) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed both as host and as the FileMediaIndex that receives the chosen
        // file in invalidate.
        picturePicker = new PictureHelper(this, this, this.getExtraFile());

        this.user = UserSession.getCurrentUser().clone();
        // New ArrayLists mean that removing album entries here changes only this copy's lists.
        this.user.setTagList(new ArrayList<>(this.user.getTagList()));
        this.user.setAlbumList(new ArrayList<>(this.user.getAlbumList()));

        mergeStoredUser();

        ServiceManager.getInstance().getMessageService().setEditingUser(user);
    }

    protected void initViews() {
        findViewById(R.id.avatar_row).setOnClickListener(clickListener);
        findViewById(R.id.bio_row).setOnClickListener(clickListener);

        avatarView = (PixyImageView) findViewById(R.id.user_avatar);

        coverView = (SquarePixyImageView) findViewById(R.id.cover1);
        coverView.setOnClickListener(clickListener);

        albumParent = (LinearLayout) findViewById(R.id.album_parent);
        SquarePixyImageView album1 = (SquarePixyImageView) findViewById(R.id.album1);
        album1.setOnClickListener(clickListener);
        SquarePixyImageView album2 = (SquarePixyImageView) findViewById(R.id.album2);
        album2.setOnClickListener(clickListener);
        SquarePixyImageView album3 = (SquarePixyImageView) findViewById(R.id.album3);
        album3.setOnClickListener(clickListener);
        // The add order makes list index 0 to 2 match album1 to album3, which refreshAlbum,
        // refreshAlbumSlots and invalidate rely on.
        albumViews.add(album1);
        albumViews.add(album2);
        albumViews.add(album3);
        refreshAlbum();

        if (!TextUtils.isEmpty(user.getCover())) {
            String coverUrl = user.getCover();
            coverView.loadImage(coverUrl);
        }

        findViewById(R.id.voicedemo_row).setOnClickListener(clickListener);
        voiceDemoView = (TextView) findViewById(R.id.voicedemo_tv);

        String avatarUrl = user.getAvatarPreUrl();
        avatarView.loadImage(avatarUrl);

        signatureView = (TextView) findViewById(R.id.bio_tv);
        refreshSignature();

        refreshVoiceDemo();
    }

    /**
     * For each of three slots, a slot below the photo count loads its URL, the slot equal to the
     * count shows the placeholder and becomes emptyAlbumSlotId, and later slots are hidden.
     * Example: one photo gives slot one the image, slot two the placeholder (emptyAlbumSlotId is
     * album2) and slot three hidden. With three or more photos no placeholder shows and the id
     * stays -1. Filled slots reset the id to -1 before the free slot, if any, sets it.
     */
    public void refreshAlbum() {
        List<String> list = user.getAlbumList();
        int count = list == null ? 0 : list.size();
        for (int i = 0; i < 3; i++) {
            SquarePixyImageView imageView = albumViews.get(i);
            if (i < count) {
                imageView.loadImage(list.get(i));
                imageView.setVisibility(View.VISIBLE);
                emptyAlbumSlotId = -1;
            } else if (i == count) {
                loadPlaceholder(imageView);
                imageView.setVisibility(View.VISIBLE);
                emptyAlbumSlotId = imageView.getId();
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same slot layout as refreshAlbum, but filled slots keep their current image and only their
     * visibility is set.
     */
    public void refreshAlbumSlots() {
        List<String> list = user.getAlbumList();
        int count = list == null ? 0 : list.size();
        for (int i = 0; i < 3; i++) {
            SquarePixyImageView imageView = albumViews.get(i);
            if (i < count) {
                imageView.setVisibility(View.VISIBLE);
                emptyAlbumSlotId = -1;
            } else if (i == count) {
                loadPlaceholder(imageView);
                imageView.setVisibility(View.VISIBLE);
                emptyAlbumSlotId = imageView.getId();
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are not passed on, so the picker never sees them.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2004) {
                refreshSignature();
            }
            // Every successful result goes to the picker, including the signature request, after
            // that one has been handled.
            picturePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Integer[] queryMediaIds(File file) {
        // Returns the same pair for every file.
        return new Integer[]{960, 960};
    }

    @Override
    public void invalidate(File file) {
        // The wait dialog opens before any upload; refreshProfile closes it for the avatar.
        showCancelableWaitDialog();
        if (pendingViewId == R.id.avatar_row) {
            ServiceManager.getInstance().getMessageService()
                    .uploadAvatar(file.getAbsolutePath(), ProfileEditBase.this);
        } else if (pendingViewId == R.id.cover1) {
            // The cover passes -1 as its index, while album uploads pass the slot index 0 to 2
            // matching albumViews.
            new ImageUploadTask(this, file.getAbsolutePath(), coverView, ImageUploadTask.TYPE_COVER, -1).execute();
        } else if (pendingViewId == R.id.album1) {
            new ImageUploadTask(this, file.getAbsolutePath(), albumViews.get(0), ImageUploadTask.TYPE_ALBUM, 0).execute();
        } else if (pendingViewId == R.id.album2) {
            new ImageUploadTask(this, file.getAbsolutePath(), albumViews.get(1), ImageUploadTask.TYPE_ALBUM, 1).execute();
        } else if (pendingViewId == R.id.album3) {
            new ImageUploadTask(this, file.getAbsolutePath(), albumViews.get(2), ImageUploadTask.TYPE_ALBUM, 2).execute();
        }
    }

    /**
     * Runs on the main thread once the avatar upload started in invalidate has put its URL on the
     * edited user: the avatar row shows it and the wait dialog closes.
     */
    public void refreshProfile() {
        avatarView.loadImage(user.getAvatarPreUrl());
        hideProgressDialog();
    }

    /**
     * The fields of the copy change at once, while the views are redrawn from a posted runnable.
     */
    public void updateVoiceDemo(String voiceDemo, long voiceDemoDuration) {
        user.setVoice_demo(voiceDemo);
        user.setVoiceDemoDuration(voiceDemoDuration);
        postRunnable(new Runnable() {
            @Override
            public void run() {
                refreshVoiceDemo();
            }
        });
    }
}
