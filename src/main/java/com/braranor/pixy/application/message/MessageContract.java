/*
 * Pairs the message screen with its presenter: the view is attached to a presenter and renders the
 * fixed session entries and conversations it is handed, and the presenter is started to supply
 * them.
 */
package com.braranor.pixy.application.message;

import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;
import com.braranor.pixy.application.message.model.MessageSession;
import com.braranor.pixy.dao.model.SessionModel;

import java.util.List;

public class MessageContract {

    public interface MessageView extends Attachable<MessagePresenter> {

        void showSessions(List<SessionModel> sessions);

        void showMessages(List<MessageSession> messages);

    }

    public interface MessagePresenter extends Refreshable {

        void start();

    }

}
