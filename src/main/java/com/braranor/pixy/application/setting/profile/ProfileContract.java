/*
 * Pairs the profile screen's view with its presenter: the presenter only has to be refreshable,
 * and the view exposes two callbacks the presenter calls.
 */
package com.braranor.pixy.application.setting.profile;

import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;

public interface ProfileContract {

	interface ProfilePresenter extends Refreshable {

	}


	interface ProfileView extends Attachable<ProfilePresenter>{

		//更新用户信息
		void refreshProfile();

		void onDataLoaded();
	}



}
