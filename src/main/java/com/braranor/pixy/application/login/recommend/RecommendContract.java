/*
 * Pairs the recommend screen's view and presenter: the view receives a presenter through attach,
 * and the presenter is Refreshable.
 */
package com.braranor.pixy.application.login.recommend;

import com.braranor.pixy.application.common.Refreshable;
import com.braranor.pixy.application.common.Attachable;

public class RecommendContract {

    public interface RecommendView extends Attachable<RecommendPresenter> {

    }

    public interface RecommendPresenter extends Refreshable {

    }

}
