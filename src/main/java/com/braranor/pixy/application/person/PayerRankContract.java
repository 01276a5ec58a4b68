/*
 * Defines the two sides of the payer-rank screen. View2 lists the callbacks that
 * PayerRankPresenter invokes on its host. Presenter adds nothing beyond Refreshable.
 */
package com.braranor.pixy.application.person;

import com.braranor.pixy.app.account.proto.GetPayerRankListResponse;
import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;

public class PayerRankContract {
    public interface View2 extends Attachable<Presenter> {
        void onPayerRankLoaded(GetPayerRankListResponse response);
        void onError(int retCode);
        void onFollowResult(long uid, int retCode, boolean follow);
        void onFollowChanged(long uid, boolean follow);
        /**
         * Called by PayerRankPresenter when a successful account response arrives for the
         * presenter's user.
         */
        void prepare();
        /**
         * Called by PayerRankPresenter after a successful reward payment, once the new balance has
         * been saved to the current user.
         */
        void isPlaying();
        void onBlockResult(long uid, int retCode, boolean blocked);
        void onBlockChanged(long uid, boolean blocked);
        void hideLoading();
    }

    public interface Presenter extends Refreshable {
    }
}
