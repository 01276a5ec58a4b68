/*
 * Presenter for the profile view. It opens the settings screen and an in-app help page, and
 * forwards duty-state changes to the location service. Through BasePresenter's broadcast hooks it
 * registers three actions and relays two of them to the view.
 */
package com.braranor.pixy.application.setting.profile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.application.setting.SettingsActivity;
import com.braranor.pixy.application.webview.CustomWebviewActivity;
import com.braranor.pixy.biz.service.ServiceManager;

public class ProfilePresenterImpl extends BasePresenter<ProfileContract.ProfileView> implements ProfileContract.ProfilePresenter {

	/**
	 * The view passed here becomes the host that onBroadcastReceived calls back.
	 */
	public ProfilePresenterImpl(ProfileContract.ProfileView host) {
		super(host);
	}

	public void openSettings(Context context){

		Intent intent = new Intent();
		intent.setClass(context, SettingsActivity.class);
		context.startActivity(intent);
	}


	//---Base Presenter ---

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		// Model updates repaint the profile, and system messages call onDataLoaded on the view.
		if("kDAOAction_MykModel".equals(intent.getAction())){
			host.refreshProfile();
		}else if("action_system_msg".equals(intent.getAction())){
			host.onDataLoaded();
		}else if("action_update_duty_status".equals(intent.getAction())){
			// duty status updates are not handled here
		}

	}

	@Override
	protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
		filter.addAction("kDAOAction_MykModel");
		filter.addAction("action_system_msg");
		filter.addAction("action_update_duty_status");
	}

	public void setDutyState(boolean state) {
		// Only forwards the flag; the dialog in the fragment supplies true for online and false
		// for offline.
		ServiceManager.getInstance().getLocationService().setDutyState(state);
	}

	public void openHelpPage(Context context){
		Intent intent = new Intent();
		intent.setClass(context, CustomWebviewActivity.class);
		// The web view reads the page address from the "m_url" extra.
		intent.putExtra("m_url", "http://confluence.example/pages/viewpage.action?pageId=15239278");
		context.startActivity(intent);
	}
}
