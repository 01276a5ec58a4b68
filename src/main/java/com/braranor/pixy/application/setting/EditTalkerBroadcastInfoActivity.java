/*
 * Checks and submits a talker's broadcast profile for review. It uses the user field and initViews
 * inherited from ProfileEditBase. The submit button runs refreshSignature, which checks avatar,
 * signature, voice demo, cover and album in that order and shows a toast for the first one that
 * fails. When all checks pass, it shows a wait dialog and calls submitBroadcastInfo. The reply
 * arrives as an "action_submit_broadcastinfo" broadcast: retCode 0 opens a notice whose OK button
 * closes the screen, and any other code is shown as an error.
 */
package com.braranor.pixy.application.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;

public class EditTalkerBroadcastInfoActivity extends ProfileEditBase {
	
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		if("action_submit_broadcastinfo".equals(intent.getAction())) {
			// A missing retCode reads as -1 and is reported through showErrorCode.
			int code = intent.getIntExtra("retCode", -1);
			if (code == 0) {
				// The notice cannot be cancelled, so the user leaves it only through OK, which
				// finishes the activity.
				new AlertDialogBuilder.Builder(this).setTitle(R.string.pixy_common_confirm).setCancelable(false)
						.setTitle(R.string.pixy_common_notice).setMessage(R.string.pixy_profile_change_toast)
						.setPositiveButton(R.string.pixy_common_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create().show();
			} else {
				showErrorCode(code);
			}
		}
	}
	
	
	@Override
	protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
		// Registers the submit reply so that it reaches onBroadcastReceived.
		filter.addAction("action_submit_broadcastinfo");
	}
	
	protected void refreshSignature() {
		// With no user loaded, the button does nothing.
		if(user == null) {
			return;
		}
		// The avatar must be a URL starting with "http", which also matches "https". A value such
		// as a local file path fails this check.
		if(TextUtils.isEmpty(user.getAvatarUrl()) || !user.getAvatarUrl().startsWith("http")) {
			showToastResourceIfResumed(R.string.pixy_profile_avatar_toast);
		} else
		if(TextUtils.isEmpty(user.getSignature())) {
			showToastResourceIfResumed(R.string.pixy_profile_bio_empty);
		} else
		if(TextUtils.isEmpty(user.getVoice_demo()) || !user.getVoice_demo().startsWith("http")) {
			showToastResourceIfResumed(R.string.pixy_profile_vintro_empty);
		} else
		if(TextUtils.isEmpty(user.getCover()) || !user.getCover().startsWith("http")) {
			showToastResourceIfResumed(R.string.pixy_profile_cover_empty);
		} else
		if(user.getAlbumList() == null || user.getAlbumList().isEmpty()) {
			showToastResourceIfResumed(R.string.pixy_profile_album_toast);
		} else {
			// All checks passed, so the user object is submitted and the wait dialog stays up
			// until the reply broadcast arrives.
			showCancelableWaitDialog();
			ServiceManager.getInstance().getMessageService().submitBroadcastInfo(user);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_editbroadcastinfo);
		setTitle(com.braranor.pixy.R.string.pixy_profile_binfo_edit);
		
		findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshSignature();
			}
		});
		
		// Runs after the layout is inflated, so the views that initViews looks up exist.
		initViews();
	}
}
