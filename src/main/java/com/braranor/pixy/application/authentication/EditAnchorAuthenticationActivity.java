/*
 * Shows the signed-in user's profile rows and an edit button whose state depends on the apply
 * status. onCreate must inflate the layout before bindListeners looks up the rows, and
 * refreshProfile repaints everything from the session user. Row clicks open editor activities or
 * dialogs, and only the bio editor reports back through onActivityResult. The DAO model broadcast
 * re-runs refreshProfile, while the other registered broadcasts re-run updateEditButton or show
 * error codes.
 */
package com.braranor.pixy.application.authentication;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.RELATION_STATUS;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.setting.EditNameActivity;
import com.braranor.pixy.application.setting.EditProfessionActivity;
import com.braranor.pixy.application.setting.EditSignatureActivity;
import com.braranor.pixy.application.setting.EditWhatsAppActivity;
import com.braranor.pixy.application.setting.RelationStatusDialog;
import com.braranor.pixy.base.LanguageItem;
import com.braranor.pixy.base.LanguageManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.LangSelectDialog;
import com.braranor.pixy.common.widgets.autoplace.RelationStatusItem;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;

public class EditAnchorAuthenticationActivity extends ToolbarActivity {

    private TextView editButton;
    private TextView bioText;

    /**
     * Session user captured once in loadCurrentUser; the row click handlers read from it, while
     * refreshProfile reads the session again.
     */
    private CurrentUser currentUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.edit_anchor_authentication_activity);
        setTitle(R.string.pixy_editprofile);
        // loadCurrentUser may call finish, but onCreate still continues, so refreshProfile checks
        // the session user for null itself.
        loadCurrentUser();
        bindListeners();
        refreshProfile();
    }


    /**
     * Status 1 makes the button white and opens EditHeadTagActivity. Any other status, null
     * included, shows the review label in faded white and removes the click listener, so the
     * button does nothing.
     */
    private void updateEditButton(UserModel userModel) {
        if (userModel.getSignedApplyStatus() != null && userModel.getSignedApplyStatus() == 1) {
            editButton.setText(HelperFunc.getString(R.string.prince_editprofile_brdcst));
            editButton.setTextColor(getResources().getColor(R.color.white));
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), EditHeadTagActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            //正在审核中
            editButton.setText(HelperFunc.getString(R.string.pixy_profile_binfo_review));
            editButton.setTextColor(getResources().getColor(R.color.white_alpha40));
            editButton.setOnClickListener(null);
        }
    }

    private void setTrimmedText(String s, TextView tv) {
        // Null or empty shows the "none" resource string; over 15 characters keeps the first 14
        // plus "...", e.g. 16 characters become 17.
        if (s == null || TextUtils.isEmpty(s)) {
            s = HelperFunc.getString(R.string.pixy_profile_none);
        }else if( s.length() > 15){
             s = s.substring(0,14) + "...";
         }
        tv.setText(s);
    }

    /**
     * Finishes when no user is in the session; finishing does not stop the caller from continuing.
     */
    private void loadCurrentUser() {
        currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            finish();
        }
    }

    /**
     * Binds editButton and bioText and attaches a click handler to each row; the content layout
     * must already be inflated.
     */
    private void bindListeners() {
        editButton = (TextView) findViewById(R.id.edit_anchor_authentication_btn);
        bioText = (TextView) findViewById(R.id.bio_tv);

        findViewById(R.id.anchor_authentication_name).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                getContext(),
                                EditNameActivity.class);
                        intent.putExtra(
                                "KEY_NAME",
                                currentUser.getNickName());
                        // The name, profession and WhatsApp editors are started without a request
                        // code, so no result comes back here; their rows are repainted only when
                        // refreshProfile runs.
                        EditAnchorAuthenticationActivity.this.startActivity(intent);
                    }
                });


        findViewById(R.id.gender_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gender cannot be changed here; tapping the row only shows a toast.
                showShortToastResource(R.string.pixy_profile_toast_genderset);
            }
        });

        findViewById(R.id.bio_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), EditSignatureActivity.class);
                intent.putExtra(
                        "KEY_NAME",
                        currentUser.getSignature());
                // Only the bio editor uses startActivityForResult; onActivityResult handles
                // request 2004.
                startActivityForResult(intent, 2004);
            }
        });

        findViewById(R.id.language_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        findViewById(R.id.relationship_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRelationDialog();
            }
        });

        findViewById(R.id.profession_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        getContext(),
                        EditProfessionActivity.class);
                intent.putExtra(
                        "KEY_NAME",
                        currentUser.getProfession());
                EditAnchorAuthenticationActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.anchor_authentication_whatsapp).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                getContext(),
                                EditWhatsAppActivity.class);
                        intent.putExtra(
                                "KEY_WHATSAPP",
                                currentUser.getWhatsAppId());
                        EditAnchorAuthenticationActivity.this.startActivity(intent);
                    }
                });
    }

    private void refreshProfile() {
        // Reads the session again rather than the field, so a refresh triggered by a broadcast
        // sees the latest user.
        CurrentUser currentUser = UserSession.getCurrentUser();
        if(currentUser != null){
            TextView userName = (TextView) findViewById(R.id.anchor_authentication_name_tv);
            setTrimmedText(currentUser.getNickName(), userName);

            TextView gender = (TextView) findViewById(R.id.gender);
            String gernderTxt;
            // Female and male are checked first; anything else uses the third gender label.
            if(currentUser.isFemale()){
                gernderTxt = getString(R.string.pixy_common_female);
            } else if(currentUser.isMale()){
                gernderTxt = getString(R.string.pixy_common_male);
            }else {
                gernderTxt = getString(R.string.pixy_signup_gender_third);
            }
            setTrimmedText(gernderTxt, gender);

            //达人自我简介
            setTrimmedText(currentUser.getSignature(), bioText);

            TextView languageTxt = (TextView) findViewById(R.id.language_tv);
            String lang = LanguageManager.getInstance().getLangName(this, currentUser.getLiveLang());
            languageTxt.setText(lang);

            TextView relation = (TextView) findViewById(R.id.relationship);
            int statusId = currentUser.getRelation_status();
            String statusStr;
            // A status of 0 shows the single label and sets the in-memory status to 1. Other
            // values map to the enum constant at ordinal status - 1, e.g. 2 maps to the second
            // constant.
            if (statusId == 0) {
                statusStr = getString(R.string.pixy_profile_relationship_single);
                currentUser.setRelation_status(1);
            } else {
                statusStr = RelationStatusItem.getLabel(RELATION_STATUS.values()[statusId - 1]);
            }
            relation.setText(statusStr);

            setTrimmedText(currentUser.getProfession(), (TextView) findViewById(R.id.profession));
            setTrimmedText(currentUser.getWhatsAppId(), (TextView) findViewById(R.id.anchor_authentication_whatsapp_tv));
            updateEditButton(currentUser);
        }
    }


    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);

        // The DAO model action repaints every row; the other actions touch only the progress
        // dialog, the error display or the edit button.
        if ("kDAOAction_MykModel".equals(intent.getAction())) {
            refreshProfile();
        } else if ("action_update_age".equals(intent.getAction())) {
            hideProgressDialog();
            int retCode = intent.getIntExtra("retCode", -1);

            // A missing retCode reads as -1 and shows an error.
            if (retCode != 0) {
                showErrorCode(retCode);
            }
        } else if ("action_submit_broadcastinfo".equals(intent.getAction())) {
            int retCode = intent.getIntExtra("retCode", -1);
            // Only a successful broadcast-info submit updates the button.
            if (retCode != 0) {
                return;
            }
            updateEditButton(UserSession.getCurrentUser());
        }else if("action_system_applyresponse".equals(intent.getAction())){
            updateEditButton(UserSession.getCurrentUser());
        } else if("action_apply_update_new_talker".equals(intent.getAction())){
            // This case reads the location service's stored model instead of the session user.
            UserModel userModel = ServiceManager.getInstance().getLocationService().getUserModel();
            updateEditButton(userModel);
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        // Each action added here has a branch in onBroadcastReceived; a branch there whose action
        // is not registered here never fires.
        super.addFilterActions(intentFilter);
        intentFilter.addAction("kDAOAction_MykModel");
        intentFilter.addAction("action_update_age");
        intentFilter.addAction("action_submit_broadcastinfo");
        intentFilter.addAction("action_system_applyresponse");
        intentFilter.addAction("action_apply_update_new_talker");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs for every result, before results that are not OK are dropped.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2004:
                // Reads the signature from the session user, not from the currentUser field.
                setTrimmedText(UserSession.getCurrentUser().getSignature(), bioText);
                break;

            default:
                break;
        }

    }

    private void showRelationDialog() {
        // Uses the same mapping as refreshProfile: 0 means no preselected status, otherwise the
        // ordinal is status - 1.
        int relationStatus = UserSession.getCurrentUser().getRelation_status();
        RELATION_STATUS currentStatus = relationStatus == 0
                ? null
                : RELATION_STATUS.values()[relationStatus - 1];
        new RelationStatusDialog(this, currentStatus)
                .show();
    }

    private void showLanguageDialog() {
        final CurrentUser user = UserSession.getCurrentUser();
        String currentLang = user.getLiveLang();
        LangSelectDialog dialog = new LangSelectDialog(this);
        dialog.setListener(new LangSelectDialog.OnLangSelectListener() {
            @Override
            public void onLangSelected(LanguageItem langItem) {

            }

            @Override
            public void onLangConfirmed(LanguageItem langItem) {
                ServiceManager.getInstance().getMessageService().updateLiveLang(langItem.name);
                user.setLiveLang(langItem.name);
                TextView languageTxt = (TextView) findViewById(R.id.language_tv);
                languageTxt.setText(langItem.code);
                DaoManager.getInstance().getUserDao().save(user);
            }
        });
        dialog.show();
        // The current language is preselected after show() has been called.
        dialog.setSelectedLanguage(currentLang);
    }


}
