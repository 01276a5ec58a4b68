/*
 * Runs an application form for the user named by the "uid" extra. onCreate resolves that user, and
 * showApplyState then either builds the editable form (status 0) or shows a notice view (status
 * 2). Each form row opens its own editor activity with its own request code, and onActivityResult
 * repaints only the matching row from the user model inherited from ProfileEditBase. Avatar clicks
 * open an action sheet that drives the PictureHelper, and invalidate uploads a supplied file when
 * the avatar row was the last one clicked. prepare checks the user model in a fixed order before
 * submitting it. A broadcast with the apply action then either closes the screen or shows the
 * error code.
 */
package com.braranor.pixy.application.authentication;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.picture.FileMediaIndex;
import com.braranor.pixy.application.picture.PictureHelper;
import com.braranor.pixy.application.setting.EditNameActivity;
import com.braranor.pixy.application.setting.EditSalaryActivity;
import com.braranor.pixy.application.setting.EditTalentAgencyActivity;
import com.braranor.pixy.application.setting.EditWhatsAppActivity;
import com.braranor.pixy.application.setting.ImageUploadTask;
import com.braranor.pixy.application.setting.ProfileEditBase;
import com.braranor.pixy.application.setting.TagsActivity;
import com.braranor.pixy.base.TagManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetDialog;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetListener;
import com.braranor.pixy.dao.model.UserModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements FileMediaIndex so it can be handed to PictureHelper as its media callback; the view
 * fields below are bound only in refreshVoiceDemo.
 */
public class AnchorAuthenticationActivity extends ProfileEditBase
        implements View.OnClickListener, FileMediaIndex {

    private PixyImageView avatarImage;
    private TextView nameText;
    private TextView whatsAppText;
    private TextView salaryText;
    private TextView companyText;

    private TagFlowLayout tagLayout;
    private TagAdapter tagAdapter;

    /**
     * Id of the last view routed to showAvatarSheet; invalidate checks it, so only an avatar_row
     * click starts an avatar upload.
     */
    private int clickedViewId;
    private ImageView errorImage;
    private TextView errorText;
    private LinearLayout errorLayout;

    /**
     * Target user id from the "uid" extra; -1 means the extra was missing, and onCreate rejects
     * that.
     */
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getLongExtra("uid", -1);
        // A missing extra yields the default -1, which stops creation with an exception instead of
        // showing an empty form.
        if (userId == -1) {
            throw new IllegalArgumentException("targetId is invalid");
        }

        // The picker must exist before refreshSignature builds the form, since avatar clicks use
        // it; this activity is passed as the FileMediaIndex whose queryMediaIds and invalidate it
        // implements.
        picturePicker = new PictureHelper(this, this, getExtraFile());
        refreshSignature();
    }

    /**
     * Fills the salary row; a null basic salary is treated as 0, so the row shows "0 USD" through
     * formatValueOrNone. It runs when the form is built and after the salary editor returns.
     */
    private void showPhotoActionSheet() {
        salaryText.setText(formatValueOrNone(user.getBasicSalary() == null ? 0 : user.getBasicSalary().longValue()));
    }

    @Override
    protected String formatValueOrNone(long value) {
        // Zero or a negative value gives "0 USD", while a positive value gives the bare number,
        // e.g. 1500 becomes "1500" with no unit.
        if (value <= 0) {
            return (0 + " " + "USD");
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Renders the user's tag ids into tagLayout, or shows the tags_none placeholder when the list
     * is null or empty; runs when the form is built and after the tags editor returns.
     */
    private void showAlbumActionSheet() {
        List<Integer> tagList = user.getTagList();
        if (tagList == null || tagList.isEmpty()) {
            findViewById(R.id.tags_none).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tags_none).setVisibility(View.GONE);

            String[] tags = new String[tagList.size()];
            for (int i = 0; i < tags.length; i++) {
                // Each tag id is mapped by TagManager to a string resource, so the adapter holds
                // the titles in list order.
                tags[i] = getString(TagManager.getInstance().getTagTitleRes(tagList.get(i).intValue()));
            }
            tagAdapter = new TagAdapter<String>(tags) {

                @Override
                public View getView(FlowLayout parent,
                                           int position, String o) {
                    TextView message = (TextView) getLayoutInflater().inflate(R.layout.apply_tags_layout, tagLayout, false);
                    // Titles are shown upper-cased with a hash prefix, e.g. "music" becomes
                    // "#MUSIC".
                    message.setText("#"+o.toUpperCase());
                    return message;
                }
            };
            tagLayout.setAdapter(tagAdapter);
        }

    }

    /**
     * Opens the name editor with the current nickname; onActivityResult uses request code 2001 to
     * repaint nameText.
     */
    private void deleteAlbumItem() {
        Intent intent = new Intent(getContext(), EditNameActivity.class);
        intent.putExtra("KEY_NAME", user.getNickName());
        startActivityForResult(intent, 2001);
    }

    private void openEditWhatsApp() {
        Intent intent = new Intent(getContext(), EditWhatsAppActivity.class);
        intent.putExtra("KEY_WHATSAPP", user.getWhatsAppId());
        startActivityForResult(intent, 2006);
    }

    private void openTags() {
        Intent intent = new Intent(getContext(), TagsActivity.class);
        startActivityForResult(intent, 2005);
    }

    private void openEditSalary() {
        Intent intent = new Intent(getContext(), EditSalaryActivity.class);
        // A null salary is passed as a null extra, not as the text "null".
        intent.putExtra("KEY_SALARY", user.getBasicSalary() == null ? null : String.valueOf(user.getBasicSalary()));
        startActivityForResult(intent, 2007);
    }

    private void openEditAgency() {
        Intent intent = new Intent(getContext(), EditTalentAgencyActivity.class);
        intent.putExtra("KEY_TALENTAGENCY", user.getTalentAgency());
        startActivityForResult(intent, 2008);
    }

    @Override
    public void onClick(View v) {
        // The three image ids share one path: the clicked id is stored for invalidate before the
        // sheet opens.
        switch (v.getId()) {
            case R.id.avatar_row:
            case R.id.cover1:
            case R.id.album1:
                clickedViewId = v.getId();
                showAvatarSheet();
                break;

            case R.id.anchor_authentication_name:
                deleteAlbumItem();
                break;
            case R.id.anchor_authentication_whatsapp:
                openEditWhatsApp();
                break;

            case R.id.anchor_authentication_tags:
                openTags();
                break;

            case R.id.anchor_authentication_salary:
                openEditSalary();
                break;

            case R.id.anchor_authentication_company:
                openEditAgency();
                break;
        }
    }

    private void showAvatarSheet() {
        new ActionSheetDialog(null, null, getString(R.string.pixy_common_cancel), null,
                new String[] { getString(R.string.pixy_avatar_take), getString(R.string.pixy_avatar_choose) },
                getContext(), ActionSheetDialog.ActionSheetStyle.ActionSheet,
                new ActionSheetListener() {
                    @Override
                    public void onItemClick(Object sender, int which) {
                        // Item 0 takes a photo and item 1 picks one; other indexes do nothing.
                        if (which == 0) {
                            picturePicker.takePhoto();
                        } else if (which == 1) {
                            picturePicker.pickPhoto();
                        }
                    }
                }).show(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK return here, before super.onActivityResult is reached.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Each code matches the one its opener used: 2001 name, 2006 WhatsApp, 2007 salary, 2005
        // tags, 2008 agency. Only the row tied to that code is redrawn from user.
        switch (requestCode) {
            case 2001: {
                setTrimmedText(user.getNickName(), nameText);
                break;
            }
            case 2006: {
                setTrimmedText(user.getWhatsAppId(), whatsAppText);
                break;
            }
            case 2007: {
                showPhotoActionSheet();
                break;
            }
            case 2005:
                showAlbumActionSheet();
                break;
            case 2008:
                setTrimmedText(user.getTalentAgency(), companyText);
                break;
            default:
                break;
        }

        // The base class still receives every OK result, including codes not listed above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBroadcastReceived(
            Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);

        if ("action_apply_new_talker".equals(intent.getAction())) {
            // A missing retCode defaults to -1 and so takes the error path.
            int retCode = intent.getIntExtra("retCode", -1);

            if (retCode == 0) {
                showToastResourceIfResumed(R.string.pixy_application_sumitted_toast);
                // finish is posted, not called inline, so it runs after this broadcast handler has
                // returned.
                postRunnable(new Runnable() {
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
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        // Registers the action that onBroadcastReceived handles; without it the apply result would
        // never reach this screen.
        intentFilter.addAction("action_apply_new_talker");
    }


    /**
     * Status 0 builds the editable form, and status 2 shows a notice layout under the entrance
     * title; other non-null values add no content.
     */
    private void showApplyState(UserModel userModel) {
        if (userModel.getSignedApplyStatus() == 0) {
            refreshVoiceDemo();

        } else if (userModel.getSignedApplyStatus() == 2) {
            setTitle(R.string.prince_vrf_entrance);
            // Inflated without a parent, then attached through addContentView once its image and
            // text are set.
            View view = LayoutInflater.from(this).inflate(R.layout.video_all_error_layout, null);
            errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
            errorImage = (ImageView) view.findViewById(R.id.error_layout_image);
            errorText = (TextView) view.findViewById(R.id.error_layout_text);


            errorImage.setImageResource(R.mipmap.pb_ic_novideo);
            errorText.setText(R.string.prince_vrf_note1);
            addContentView(view);
        }
    }

    /**
     * Null becomes an empty string. A value longer than 15 characters keeps its first 14 plus
     * "...", e.g. a 20-character name shows as 17 characters, while exactly 15 stays whole. The
     * result goes through textOrNone from the base class.
     */
    private void setTrimmedText(String s, TextView tv) {
        if (s != null) {
            if (s.length() > 15) {
                s = s.substring(0, 14) + "...";
            }
        } else {
            s = "";
        }
        tv.setText(textOrNone(s));
    }

    private void refreshSignature() {
        // If the target user is not found, the screen closes before any content is built.
        final UserModel userModel = UserLevels.findUser(userId);
        if (userModel == null) {
            finish();
            return;
        }
        // A null apply status on the looked-up user means the feed service's apply model decides
        // what is shown; otherwise the inherited user model is used.
        if (userModel.getSignedApplyStatus() == null) {
            showApplyState(ServiceManager.getInstance().getFeedService().getApplyModel());
        } else {
            showApplyState(user);
        }
    }

    /**
     * Builds the form and binds every view field, so the row-painting methods must not run before
     * it. It also wires the row clicks to onClick and paints every row from user.
     */
    private void refreshVoiceDemo() {
        inflateContent(R.layout.anchor_authentication_activity);
        setTitle(R.string.pixy_common_apply);
        setRightText(R.string.pixy_submit);
        nameText = (TextView) findViewById(R.id.anchor_authentication_name_tv);
        whatsAppText = (TextView) findViewById(R.id.anchor_authentication_whatsapp_tv);

        avatarImage = (PixyImageView)findViewById(R.id.user_avatar);

        tagLayout = (TagFlowLayout) findViewById(R.id.mytags_layout);
        tagLayout.setClickable(false);
        salaryText = (TextView) findViewById(R.id.anchor_authentication_salary_tv);
        companyText = (TextView) findViewById(R.id.anchor_authentication_company_tv);


        final View anchor_authentication_name = findViewById(R.id.anchor_authentication_name);
        anchor_authentication_name.setOnClickListener(this);
        final View whatsapp = findViewById(R.id.anchor_authentication_whatsapp);
        whatsapp.setOnClickListener(this);
        final View tags = findViewById(R.id.anchor_authentication_tags);
        tags.setOnClickListener(this);
        final View salary = findViewById(R.id.anchor_authentication_salary);
        salary.setOnClickListener(this);
        final View albumActionRow = findViewById(R.id.avatar_row);
        albumActionRow.setOnClickListener(this);
        final View company = findViewById(R.id.anchor_authentication_company);
        company.setOnClickListener(this);

        setTrimmedText(user.getNickName(), nameText);
        setTrimmedText(user.getWhatsAppId(), whatsAppText);
        showAlbumActionSheet();
        showPhotoActionSheet();
        setTrimmedText(user.getTalentAgency(), companyText);
        avatarImage.loadImage(user.getAvatarPreUrl());
    }


    @Override
    protected void prepare() {
        super.prepare();

        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getNickName())) {
            showToastResourceIfResumed(R.string.pixy_profile_name_empty);
            return;
        }

        if (TextUtils.isEmpty(user.getWhatsAppId())) {
            showToastResourceIfResumed(R.string.prince_vrf_blanknote1);
            return;
        }

        // The avatar must be a URL beginning with "http", so a local file path fails this check.
        if (TextUtils.isEmpty(user.getAvatarUrl()) || !user.getAvatarUrl().startsWith("http")) {
            showToastResourceIfResumed(R.string.pixy_profile_avatar_toast);
            return;
        }
        if (user.getTagList() == null || user.getTagList().isEmpty()) {
            showToastResourceIfResumed(R.string.prince_vrf_blanknote2);
            return;
        }
        if (user.getBasicSalary() == null || TextUtils.isEmpty(String.valueOf(user.getBasicSalary()))) {
            showToastResourceIfResumed(R.string.prince_vrf_blanknote4);
            return;
        }
        // An empty agency is not an error; it is filled with "None" before submission.
        if (user.getTalentAgency() == null || TextUtils.isEmpty(user.getTalentAgency())) {
            user.setTalentAgency("None");
        }
        // The wait dialog is shown just before submitApply sends the whole user model.
        showCancelableWaitDialog();
        ServiceManager.getInstance().getFeedService().submitApply(user);
    }

    @Override
    protected void mergeStoredUser() {
        UserModel oldUserModel = ServiceManager.getInstance().getLocationService().getUserModel();
        if(oldUserModel != null){
            user.setAlbumList(new ArrayList<>(oldUserModel.getAlbumList()));
            user.setCover(oldUserModel.getCover());

            user.setVoice_demo(oldUserModel.getVoice_demo());
            user.setVoiceDemoDuration(oldUserModel.getVoiceDemoDuration());
            if(TextUtils.isEmpty(user.getSubmitPhoneCountryCode()) && !TextUtils.isEmpty(oldUserModel.getSubmitPhoneCountryCode())){
                user.submitPhoneCountryCode = oldUserModel.getSubmitPhoneCountryCode();
            }
            if(TextUtils.isEmpty(user.getSubmitPhoneNumber()) && !TextUtils.isEmpty(oldUserModel.getSubmitPhoneNumber())){
                user.submitPhoneNumber = oldUserModel.getSubmitPhoneNumber();
            }
            if((user.getTagList() == null || user.getTagList().isEmpty()) && oldUserModel.getTagList() != null && oldUserModel.getTagList().size() > 0){
                user.setTagList(new ArrayList<>(oldUserModel.getTagList()));
            }
            if(TextUtils.isEmpty(user.getAvatarUrl()) &&  !TextUtils.isEmpty(oldUserModel.getAvatarUrl())){
                user.setAvatarUrl(oldUserModel.getAvatarUrl());
            }
            if(TextUtils.isEmpty(user.getSignature()) &&  !TextUtils.isEmpty(oldUserModel.getSignature())){
                user.setSignature(oldUserModel.getSignature());
            }
        }
    }

    @Override
    public Integer[] queryMediaIds(File imgFile) {
        int max = 960;
        return new Integer[] { max, max };
    }

    @Override
    public void invalidate(File imgFile) {
        showCancelableWaitDialog();
         if (clickedViewId == R.id.avatar_row) {
            ImageUploadTask imageUploadTask = new ImageUploadTask(this, imgFile.getAbsolutePath(), avatarImage, ImageUploadTask.TYPE_AVATAR, -1);
            imageUploadTask.start();
        }
    }

}
