/*
 * Application form that shows the profile held in the inherited user field (nickname, birthday,
 * phone, tags) and submits it with applyTalker. Each row opens an editor under a request code
 * (2001 name, 2003 phone, 2005 tags) or opens the birthday picker. onActivityResult maps each code
 * back to the method that redraws that row from user. mergeStoredUser fills gaps in user from the
 * location service's stored UserModel. prepare checks every required field in a fixed order and
 * only then submits. The outcome returns as the action_apply_talker broadcast, which finishes the
 * screen on retCode 0.
 */
package com.braranor.pixy.application.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.picture.FileMediaIndex;
import com.braranor.pixy.base.TagManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.widgets.BirthdayPicker;
import com.braranor.pixy.dao.model.UserModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class ApplyActivity extends ProfileEditBase implements FileMediaIndex {
    private TextView nicknameText;

    private TextView birthdayText;

    private TextView phoneText;

    private TagFlowLayout tagLayout;
    /**
     * Replaced with a new adapter each time the tag row is redrawn.
     */
    private TagAdapter tagAdapter;

    public ApplyActivity() {
    }


    /**
     * Draws the tag row: each tag id is mapped to its title string resource through TagManager and
     * shown as '#' plus the upper-cased title, so a title of 'music' becomes '#MUSIC'. A null or
     * empty list shows the tags_none placeholder instead.
     */
    private void showPhotoActionSheet() {
        if (this.user.getTagList() != null && !this.user.getTagList().isEmpty()) {
            this.findViewById(R.id.tags_none).setVisibility(View.GONE);
            final String[] data = new String[this.user.getTagList().size()];

            for (int index = 0; index < data.length; ++index) {
                TagManager.getInstance();
                data[index] = this.getString(TagManager.getTagTitleRes(this.user.getTagList().get(index).intValue()));
            }

            tagAdapter = new TagAdapter<String>(data) {
                @Override
                public View getView(FlowLayout parent, int position, String str) {
                    // Inflated against tagLayout without attaching, so that the flow layout adds
                    // the returned view itself.
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.apply_tags_layout, tagLayout, false);
                    tv.setText("#" + str.toUpperCase());
                    return tv;
                }
            };

            tagLayout.setAdapter(tagAdapter);
        } else {
            this.findViewById(R.id.tags_none).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Draws the phone row: the submitted country code and number take priority; otherwise the
     * account phone is shown with a '+' prefix, so 15550001 becomes '+15550001'; a value of 0 or
     * less shows the none text.
     */
    private void showAlbumActionSheet() {
        if (TextUtils.isEmpty(this.user.getSubmitPhoneCountryCodeAndNumber())) {
            if (this.user.getPhone() <= 0L) {
                this.phoneText.setText(R.string.pixy_profile_none);
            } else {
                this.phoneText.setText("+" + this.user.getPhone());
            }
        } else {
            this.phoneText.setText(this.user.getSubmitPhoneCountryCodeAndNumber());
        }

    }

    /**
     * Draws the birthday row as yyyy-MM-dd, padding month and day to two digits and using 01 for
     * an unset month or day; year 1995, month 3, day 0 gives '1995-03-01'.
     */
    private void deleteAlbumItem() {
        // birthdayText is the age_tv view, so the age written here is replaced in both branches
        // below: by the none text when no year is set, or by the date.
        this.birthdayText.setText(this.formatValueOrNone((long) this.user.getAge()));
        if (this.user.getBirthdayyear() <= 0) {
            TextView ageView = (TextView) this.findViewById(R.id.age_tv);
            ageView.setText(R.string.pixy_profile_none);
        } else {
            String birthday = this.user.getBirthdayyear() + "-";
            if (this.user.getBirthdaymonth() <= 0) {
                birthday = birthday + "01";
            } else {
                if (this.user.getBirthdaymonth() < 10) {
                    birthday = birthday + "0";
                }

                birthday = birthday + this.user.getBirthdaymonth();
            }

            birthday = birthday + "-";
            if (this.user.getBirthdayday() <= 0) {
                birthday = birthday + "01";
            } else {
                if (this.user.getBirthdayday() < 10) {
                    birthday = birthday + "0";
                }

                birthday = birthday + this.user.getBirthdayday();
            }

            this.birthdayText.setText(birthday);
        }

    }

    /**
     * Draws the nickname row from user through the inherited textOrNone helper.
     */
    private void refreshVoiceDemo() {
        this.nicknameText.setText(this.textOrNone(this.user.getNickName()));
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        // A missing retCode extra counts as -1. On 0 a toast is shown and finish is posted, so it
        // runs after this broadcast callback.
        if ("action_apply_talker".equals(intent.getAction())) {
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                this.showToastResourceIfResumed(R.string.pixy_application_sumitted_toast);
                this.postRunnable(new Runnable() {
                    public void run() {
                        ApplyActivity.this.finish();
                    }
                });
            } else {
                this.showErrorCode(retCode);
            }
        }

    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        // Adds the apply-result action on top of the base class's filter so that
        // onBroadcastReceived sees it.
        filter.addAction("action_apply_talker");
    }

    @Override
    protected void prepare() {
        // A null user does nothing. The checks run in this order, and the first failure shows its
        // toast and stops: nickname, submitted phone, non-empty tag list, avatar, signature, voice
        // demo, cover, non-empty album list.
        if (this.user != null) {
            if (TextUtils.isEmpty(this.user.getNickName())) {
                this.showToastResourceIfResumed(R.string.pixy_profile_name_empty);
            } else if (TextUtils.isEmpty(this.user.getSubmitPhoneCountryCodeAndNumber())) {
                this.showToastResourceIfResumed(R.string.pixy_profile_phone_empty);
            } else if (this.user.getTagList() != null && !this.user.getTagList().isEmpty()) {
                // Avatar, voice demo and cover count only when their value starts with 'http'; any
                // other non-empty value fails the same way an empty one does.
                if (!TextUtils.isEmpty(this.user.getAvatarUrl()) && this.user.getAvatarUrl().startsWith("http")) {
                    if (TextUtils.isEmpty(this.user.getSignature())) {
                        this.showToastResourceIfResumed(R.string.pixy_profile_bio_empty);
                    } else if (!TextUtils.isEmpty(this.user.getVoice_demo()) && this.user.getVoice_demo().startsWith("http")) {
                        if (!TextUtils.isEmpty(this.user.getCover()) && this.user.getCover().startsWith("http")) {
                            if (this.user.getAlbumList() != null && !this.user.getAlbumList().isEmpty()) {
                                // Only when every check passes is the cancelable wait dialog shown
                                // and the application sent; the answer comes back as the
                                // action_apply_talker broadcast.
                                this.showCancelableWaitDialog();
                                ServiceManager.getInstance().getLocationService().applyTalker(this.user);
                            } else {
                                this.showToastResourceIfResumed(R.string.pixy_profile_album_toast);
                            }
                        } else {
                            this.showToastResourceIfResumed(R.string.pixy_profile_cover_empty);
                        }
                    } else {
                        this.showToastResourceIfResumed(R.string.pixy_profile_vintro_empty);
                    }
                } else {
                    this.showToastResourceIfResumed(R.string.pixy_profile_avatar_toast);
                }
            } else {
                this.showToastResourceIfResumed(R.string.pixy_profile_tag_toast);
            }

        }
    }

    @Override
    protected void mergeStoredUser() {
        // A null stored model leaves user untouched.
        UserModel model = ServiceManager.getInstance().getLocationService().getUserModel();
        if (model != null) {
            // Album, cover, voice demo and its duration always take the stored values and
            // overwrite user; the album list is copied into a new ArrayList, so later edits to
            // user do not change the model's list.
            this.user.setAlbumList(new ArrayList(model.getAlbumList()));
            this.user.setCover(model.getCover());
            this.user.setVoice_demo(model.getVoice_demo());
            this.user.setVoiceDemoDuration(model.getVoiceDemoDuration());
            // The remaining fields are copied only to fill gaps: a value already on user is kept,
            // and an empty stored value never replaces anything.
            if (TextUtils.isEmpty(this.user.getSubmitPhoneCountryCode()) && !TextUtils.isEmpty(model.getSubmitPhoneCountryCode())) {
                this.user.setSubmitPhoneCountryCode(model.getSubmitPhoneCountryCode());
            }

            if (TextUtils.isEmpty(this.user.getSubmitPhoneNumber()) && !TextUtils.isEmpty(model.getSubmitPhoneNumber())) {
                this.user.setSubmitPhoneNumber(model.getSubmitPhoneNumber());
            }

            if ((this.user.getTagList() == null || this.user.getTagList().isEmpty()) && model.getTagList() != null && model.getTagList().size() > 0) {
                this.user.setTagList(new ArrayList(model.getTagList()));
            }

            if (TextUtils.isEmpty(this.user.getAvatarUrl()) && !TextUtils.isEmpty(model.getAvatarUrl())) {
                this.user.setAvatarUrl(model.getAvatarUrl());
            }

            if (TextUtils.isEmpty(this.user.getSignature()) && !TextUtils.isEmpty(model.getSignature())) {
                this.user.setSignature(model.getSignature());
            }

        }
    }

    protected void showBirthdayPicker() {
        // The picker opens at the current birthday values; when a date is chosen, those values are
        // written to user and the birthday row is redrawn.
        BirthdayPicker bp = new BirthdayPicker(this, this.user.getBirthdayyear(), this.user.getBirthdaymonth(), this.user.getBirthdayday());
        bp.setCallback(new BirthdayPicker.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                ApplyActivity.this.user.setBirthdayyear(year);
                ApplyActivity.this.user.setBirthdaymonth(month);
                ApplyActivity.this.user.setBirthdayday(day);
                ApplyActivity.this.deleteAlbumItem();
            }
        });
        bp.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results cause a redraw. Each code redraws from user rather than from data, and
        // super runs afterwards in every case; 2002 redraws the birthday row.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2001:
                    this.refreshVoiceDemo();
                    break;
                case 2002:
                    this.deleteAlbumItem();
                    break;
                case 2003:
                    this.showAlbumActionSheet();
                    break;
                case 2005:
                    this.showPhotoActionSheet();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContent(R.layout.activity_apply);
        this.setTitle(R.string.pixy_common_apply);
        this.setLeftText(R.string.pixy_common_cancel);
        this.setRightText(R.string.pixy_submit);
        this.findViewById(R.id.fullname_row).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ApplyActivity.this.getContext(), EditNameActivity.class);
                intent.putExtra("KEY_NAME", ApplyActivity.this.user.getNickName());
                ApplyActivity.this.startActivityForResult(intent, 2001);
            }
        });
        this.findViewById(R.id.age_row).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            ApplyActivity.this.showBirthdayPicker();
            }
        });
        this.findViewById(R.id.mytags_row).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ApplyActivity.this.getContext(), TagsActivity.class);
                ApplyActivity.this.startActivityForResult(intent, 2005);
            }
        });
        this.findViewById(R.id.phonenumber_row).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ApplyActivity.this.getContext(), EditPhoneActivity.class);
                // The phone editor receives both the submitted code and number and the account
                // phone, the two sources that showAlbumActionSheet chooses between.
                intent.putExtra("key_code", ApplyActivity.this.user.getSubmitPhoneCountryCode());
                intent.putExtra("key_number", ApplyActivity.this.user.getSubmitPhoneNumber());
                intent.putExtra("phone_number", ApplyActivity.this.user.getPhone());
                ApplyActivity.this.startActivityForResult(intent, 2003);
            }
        });
        this.nicknameText = (TextView) this.findViewById(R.id.fullname_tv);
        this.birthdayText = (TextView) this.findViewById(R.id.age_tv);
        this.phoneText = (TextView) this.findViewById(R.id.phonenumber_tv);
        tagLayout = (TagFlowLayout) this.findViewById(R.id.mytags_layout);
        // The tags are display-only here; tapping the row opens TagsActivity through the row's own
        // listener.
        tagLayout.setClickable(false);
        // Views are bound before these four draw calls because the calls write into them; the base
        // class's initViews runs last.
        this.refreshVoiceDemo();
        this.deleteAlbumItem();
        this.showAlbumActionSheet();
        this.showPhotoActionSheet();
        this.initViews();
    }
}
