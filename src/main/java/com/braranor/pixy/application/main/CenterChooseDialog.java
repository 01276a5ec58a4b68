/*
 * Shows a bottom sheet with live, video, speech and close actions and reports the chosen one
 * through a ChooseCallback set after construction. Live and video are gated by config flags that
 * default to off. When a flag is on and the current user's signed value isn't 1, a verification
 * prompt opens and the sheet stays up. Otherwise the callback is invoked if one is set and the
 * sheet dismisses, so a tap with no callback still closes it. Listeners read the callback field at
 * click time, so setCallback can come after the constructor.
 */
package com.braranor.pixy.application.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.person.dialog.PersonDialog;
import com.braranor.pixy.base.ConfigManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.dao.model.CurrentUser;

public final class CenterChooseDialog extends BottomSheetDialog {

    private ChooseCallback callback;

    public CenterChooseDialog(@NonNull Context context) {
        super(context);
        setCancelable(true);
        setContentView(createContentView(context));
        // A dim amount of 0 leaves the screen behind the sheet undimmed.
        getWindow().setDimAmount(0);
    }

    private View createContentView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.center_choose_dialog, null, false);
        view.findViewById(R.id.btn_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With client.broadcast.signedOnly off, any user can go live. With it on, only a
                // signed value of 1 passes. The return skips dismiss, so the sheet stays open
                // under the prompt.
                if (ConfigManager.getInstance().getBoolean("client.broadcast.signedOnly", false)) {
                    CurrentUser currentUser = UserSession.getCurrentUser();
                    if (currentUser.getSigned() == 1) {
                        if (callback != null) {
                            callback.onLive();
                        }
                    } else {
                        showBalanceInsufficient(context,R.string.prince_auth_liveno);
                        return;
                    }
                } else {
                    if (callback != null) {
                        callback.onLive();
                    }
                }
                CenterChooseDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gating as live, but using client.videoUpload.signedOnly and the upload
                // message.
                if (ConfigManager.getInstance().getBoolean("client.videoUpload.signedOnly", false)) {
                    CurrentUser currentUser = UserSession.getCurrentUser();
                    if (currentUser.getSigned() == 1) {
                        if (callback != null) {
                            callback.onVideo();
                        }
                    } else {
                        showBalanceInsufficient(context,R.string.prince_auth_uploadno);
                        return;
                    }
                } else {
                    if (callback != null) {
                        callback.onVideo();
                    }
                }
                CenterChooseDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CenterChooseDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.btn_speech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech calls back only when a callback is set, and it leaves the sheet open.
                if(callback!=null){
                    notifySpeech();
                }
            }
        });
        return view;
    }

    /**
     * Uses callback without a null check, so a callback must be set before this is called.
     */
    public void notifySpeech() {
        callback.onSpeech();
    }

    /**
     * Builds a PersonDialog from the prompt layout, with a fixed title and titleId as the message.
     * Cancel just closes it. The verify button closes it and opens anchor authentication for the
     * current user.
     */
    public void showBalanceInsufficient(final Context context,int titleId){
        View view=getLayoutInflater().inflate(R.layout.balance_insufficient_dialog,null);
        final PersonDialog dialog = new PersonDialog(context,view,R.style.DialogTheme);
        dialog.show();
        TextView title= (TextView) view.findViewById(R.id.balance_insufficient_title);
        title.setText(HelperFunc.getString(R.string.prince_auth_insuff));
        TextView hint= (TextView) view.findViewById(R.id.balance_insufficient_content);
        hint.setText(HelperFunc.getString(titleId));
        TextView goVerify= (TextView) view.findViewById(R.id.balance_insufficient_recharge);
        goVerify.setText(R.string.prince_auth_goverify);
        View cancel= view.findViewById(R.id.balance_insufficient_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        goVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CurrentUser currentUser=UserSession.getCurrentUser();
                Navigator.openAnchorAuthentication(context,currentUser.getUserId());
            }
        });
    }

    public void setCallback(ChooseCallback callback) {
        this.callback = callback;
    }

    public interface ChooseCallback {
        void onSpeech();
        void onLive();

        void onVideo();
    }
}
