/*
 * Shows the current user's profile fields and sends each row to its editor. Name, profession and
 * signature open their edit screens with the current value under KEY_NAME, avatar opens
 * SetAvatarActivity, and gender, language and relationship open dialogs here. refreshProfile reads
 * the session's current user into the views; it runs at creation and whenever the user-model
 * broadcast arrives. Gender can be changed once per user on this device, because a stored per-user
 * counter, set after a successful update broadcast, blocks the picker. Language changes are sent
 * to the server, applied to the in-memory user and saved through the DAO straight away.
 */
package com.braranor.pixy.application.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.RELATION_STATUS;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.base.LanguageItem;
import com.braranor.pixy.base.LanguageManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.LangSelectDialog;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.autoplace.RelationStatusItem;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetDialog;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetListener;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.model.CurrentUser;

public class EditProfileActivity extends ToolbarActivity {
    /**
     * Kept as a field because refreshProfile writes the gender label into it, so onCreate must
     * find it before the first refresh.
     */
    private TextView genderView;

    private void showRelationStatusDialog() {
        // A stored status of 0 means none and is passed as null. Any other value is a 1-based
        // index into RELATION_STATUS; for example, 2 selects values()[1].
        int statusVal = UserSession.getCurrentUser().getRelation_status();
        RELATION_STATUS status = statusVal == 0 ? null : RELATION_STATUS.values()[statusVal - 1];
        new RelationStatusDialog(this, status).show();
    }

    private String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private void showLanguagePicker() {
        final CurrentUser user = UserSession.getCurrentUser();
        String langShortName = user.getLiveLang();

        LangSelectDialog dialog = new LangSelectDialog(this);
        dialog.setListener(new LangSelectDialog.OnLangSelectListener() {
            @Override
            public void onLangConfirmed(LanguageItem item) {
                // Sends the language name to the server and mirrors it on the in-memory user and
                // in the stored copy. This row shows item.code, whereas refreshProfile writes the
                // name from LanguageManager.
                ServiceManager.getInstance().getMessageService().updateLiveLang(item.name);
                user.setLiveLang(item.name);
                TextView v = (TextView) findViewById(R.id.broadcast_language);
                v.setText(item.code);
                DaoManager.getInstance().getUserDao().save(user);
            }

            @Override
            public void onLangSelected(LanguageItem item) {

            }
        });
        dialog.show();
        // The user's current language is preselected after the dialog is shown.
        dialog.setSelectedLanguage(langShortName);
    }

    private void refreshProfile() {
        CurrentUser mykModel = UserSession
                .getCurrentUser();
        PixyAvatarView userAvatar = (PixyAvatarView) findViewById(R.id.user_avatar);
        // With no current user, no view is updated.
        if (mykModel != null) {
            userAvatar.loadAvatar(mykModel.getAvatarPreUrl(), mykModel.getLiveType());

            TextView nicknameTv = (TextView) findViewById(R.id.nickname);
            nicknameTv.setText(orEmpty(mykModel.getNickName()));

            final TextView signatureTv = (TextView) findViewById(R.id.signature);
            signatureTv.setText(mykModel.getSignature());

            int genderString;
            // Female is checked before male, and anything that is neither is shown as the third
            // option.
            if (mykModel.isFemale()) {
                genderString = R.string.pixy_common_female;
            } else if (mykModel.isMale()) {
                genderString = R.string.pixy_common_male;
            } else {
                genderString = R.string.pixy_signup_gender_third;
            }
            genderView.setText(getString(genderString));

            int relationVal = mykModel.getRelation_status();
            String relationString;
            // A status of 0 is shown as single, and the in-memory status is set to 1. A later
            // showRelationStatusDialog therefore passes the first RELATION_STATUS value instead of
            // null.
            if (relationVal == 0) {
                relationString = getString(R.string.pixy_profile_relationship_single);
                mykModel.setRelation_status(1);
            } else {
                relationString = RelationStatusItem.getLabel(RELATION_STATUS.values()[relationVal - 1]);
            }
            final TextView relationTv = (TextView) findViewById(R.id.relationship);
            relationTv.setText(relationString);

            final TextView professionTv = (TextView) findViewById(R.id.profession);
            professionTv.setText(orEmpty(mykModel.getProfession()));

            String liveLang = mykModel.getLiveLang();
            String langName = LanguageManager.getInstance().getLangName(this, liveLang);
            TextView liveLangTv = (TextView) findViewById(R.id.broadcast_language);
            liveLangTv.setText(langName);
        }
    }

    private void onGenderClick() {
        final CurrentUser user = UserSession.getCurrentUser();
        int timeUpdateGender = 0;
        // Per-user key in device storage. onBroadcastReceived writes 1 here after a successful
        // gender update, so any value above 0 blocks a second change.
        timeUpdateGender = SessionStorage.getInstance().getDeviceInfo()
                .getInt("System_GenderSetTimes" + user.getUserId(), 0);
        if (timeUpdateGender > 0) {
            showShortToastResource(R.string.pixy_profile_toast_genderset);
        } else {
            showGenderDialog();
        }
    }

    private void showGenderDialog() {
        final CurrentUser user = UserSession.getCurrentUser();
        // The order of these options fixes the index mapping used on confirm: 0 is male, 1 is
        // female and 2 is third.
        final String[] strings = new String[3];
        strings[0] = getString(R.string.pixy_common_male);
        strings[1] = getString(R.string.pixy_common_female);
        strings[2] = getString(R.string.pixy_signup_gender_third);

        // A one-element array holding the label of the user's present gender, or null when none
        // applies, passed to the sheet together with the options.
        String[] color = user.isMale() ? new String[]{getString(R.string.pixy_common_male)} : (user.isFemale() ? new String[]{getString(R.string.pixy_common_female)} : user.isThirdGender() ? new String[]{getString(R.string.pixy_signup_gender_third)} : null);
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(
                null, null, getString(R.string.pixy_common_cancel),
                color, strings, EditProfileActivity.this,
                new ActionSheetListener() {

                    @Override
                    public void onItemClick(Object data, final int index) {
                        // Negative indexes are ignored, and any real selection asks for
                        // confirmation before anything is sent.
                        if (index >= 0) {
                            AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(
                                    EditProfileActivity.this);
                            builder.setMessage(getResources().getString(R.string.pixy_profile_alert_setgender))
                                    .setNegativeButton(R.string.pixy_common_cancel,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                }
                                            })
                                    .setPositiveButton(R.string.pixy_common_confirm,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // gender codes: male 2, female 1, third 3
                                                    int gender;
                                                    if (index == 0) {
                                                        gender = 2;
                                                    } else if (index == 1) {
                                                        gender = 1;
                                                    } else {
                                                        gender = 3;
                                                    }
                                                    // The wait dialog is hidden when onBroadcastReceived
                                                    // gets the gender-update action.
                                                    showCancelableWaitDialog();
                                                    ServiceManager.getInstance().getMessageService().updateGender(gender, false);
                                                }
                                            }).create().show();

                        }
                    }
                });
        actionSheetDialog.show(true);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        String action = intent.getAction();

        if ("kDAOAction_MykModel".equals(action)) {
            // Reads the session user again so that every row shows the updated model.
            refreshProfile();
        } else if ("action_update_gender".equals(action)) {
            hideProgressDialog();
            // Unlike the edit screens, a missing code defaults to 0 here, so it counts as success
            // and records the change.
            int retCode = intent.getIntExtra("retCode", 0);
            // Code 3012 gets the same toast as the local already-set check. Other non-zero codes
            // only close the wait dialog.
            if (retCode == 3012) {
                showShortToastResource(R.string.pixy_profile_toast_genderset);
            } else if (retCode == 0) {
                CurrentUser user = UserSession.getCurrentUser();
                // Writing 1 here makes onGenderClick refuse later changes for this user on this
                // device.
                SessionStorage.getInstance()
                        .getDeviceInfo()
                        .putInt("System_GenderSetTimes"
                                + user.getUserId(), 1);
            }

        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("kDAOAction_MykModel");
        filter.addAction("action_update_gender");
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_editprofile);
        setTitle(R.string.pixy_editprofile);
        genderView = (TextView) findViewById(R.id.gender);
        // Captured once, but its getters run at click time, so each extra carries what this object
        // holds when the row is tapped.
        final CurrentUser currentUser = UserSession
                .getCurrentUser();
        TextView nickname = (TextView) findViewById(R.id.nickname);
        // Set here directly and again by refreshProfile, which substitutes "" for a null name.
        nickname.setText(currentUser.getNickName());

        View v = findViewById(R.id.nickname_row);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),
                        EditNameActivity.class);
                intent.putExtra("KEY_NAME", currentUser.getNickName());
                startActivity(intent);
            }
        });

        // PROFESSION
        v = findViewById(R.id.profession_row);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditProfessionActivity.class);
                intent.putExtra("KEY_NAME", currentUser.getProfession());
                startActivity(intent);
            }
        });

        // SIGNATURE
        v = findViewById(R.id.signature_row);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditSignatureActivity.class);
                intent.putExtra("KEY_NAME", currentUser.getSignature());
                startActivity(intent);
            }
        });

        // AVATAR
        v = findViewById(R.id.avatar_row);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SetAvatarActivity.class);
                startActivity(intent);
            }
        });

        // GENDER
        v = findViewById(R.id.gender_row);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGenderClick();
            }
        });

        // LANGUAGE
        v = findViewById(R.id.language_row);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguagePicker();
            }
        });

        //Relationship
        v = findViewById(R.id.relationship_row);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRelationStatusDialog();
            }
        });

        //PixyID
        TextView pixyIDTv = (TextView) findViewById(R.id.pixyID);
        pixyIDTv.setText(UserSession.getCurrentUser()
                .getLoginId());
        v = findViewById(R.id.pixyID_row);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current user again at click time and copies the login id shown in this
                // row.
                HelperFunc.copyToClipboard(UserSession.getCurrentUser().getLoginId());
                showShortToastResource(R.string.pixy_profile_toast_idcopied);
            }
        });

        // Runs last, after genderView is set, because it writes to that view.
        refreshProfile();
    }

}
