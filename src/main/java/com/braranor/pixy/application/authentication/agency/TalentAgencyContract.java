/*
 * Pairs the view and presenter interfaces of the talent agency screen. The view shows firms and
 * error codes and hides its progress dialog; the presenter adds updateUser to Refreshable.
 */
package com.braranor.pixy.application.authentication.agency;

import com.braranor.pixy.app.video.proto.BrokerageFirmPB;
import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class TalentAgencyContract {

    public interface View2 extends Attachable<Presenter> {
		void showErrorCode(int code);

        void showAgencies(List<BrokerageFirmPB> agencies);

        void hideProgressDialog();

    }

    public interface Presenter extends Refreshable {
        void updateUser(UserModel userModel);
    }
}
