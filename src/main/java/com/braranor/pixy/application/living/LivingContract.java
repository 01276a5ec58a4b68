/*
 * Groups the interfaces that a live-room screen and its presenters are written against. LivingView
 * is the set of UI updates a presenter may call, such as level, diamond and tip changes and panel
 * visibility, and it also extends Refreshable. LivingPresenter and AudienceLivingPresenter both
 * extend Attachable over that view, so each presenter is bound to a LivingView. Both declare room
 * actions, moderation and follow actions, message handlers and lifecycle calls.
 */
package com.braranor.pixy.application.living;

import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.chat.DanmakuMessage;
import com.braranor.pixy.biz.service.channelevent.HighLevelJoinNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.JoinChannelNotifyEvent;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

/**
 * Holds no state and only namespaces the nested interfaces, which are implicitly static.
 */
public class LivingContract {

    /**
     * 开播view
     */
    public interface LivingView extends Refreshable {
        void updateLevel(int level);

        /**
         * The same update as updateLevel, with an explicit choice of whether to animate it.
         */
        void updateLevelAnimated(int level, boolean withAnimation);

        void updateDiamonds(long diamonds);

        void showTip(boolean show, String tip);

        void setPanelVisible(boolean z, boolean update);

        void dismissPanel();
    }

    /**
     * 开播业务管理类
     */
    public interface LivingPresenter extends Attachable<LivingView> {
        void selectTab(int type);

        void joinRoom(long channelId);

        /**
         * Reports a sent gift by sender id, receiver id, tier and count.
         */
        void reportGiftSent(long from, long to, int tier, long count);
        //消息分发方法
        void handleGiftMessage(HighLevelJoinNotifyEvent event);
        void handleRoomMessage(JoinChannelNotifyEvent event);
        /**
         * The event type picks the handler: a DanmakuMessage can only reach handleChannelEvent,
         * and the two notify events go to the gift and room handlers.
         */
        void handleChannelEvent(DanmakuMessage event);

        void sendMessage(String text, int type);

        void onListLoaded(List<ChannelMessage> list);

        void onUsersLoaded(List<UserModel> list, boolean isMore);

        void setMuted(boolean z);

        void setLocked(boolean z);

        void kickUser(long uid);

        void banUser(long uid);

        void followUser(long uid);

        void unfollowUser(long uid);

        boolean isLiveOn();

        void start();

        void resume();

        void updateFollowButton();

        void refresh();

        void enterRoom();

        void leaveRoom();

        void release();
    }
    /**
     * Unlike LivingPresenter this interface is package-private, so only classes in this package
     * can implement or hold it. It adds open() and isUserListVisible(), and lacks isLiveOn() and release().
     */
    interface AudienceLivingPresenter extends Attachable<LivingView> {
        void open();

        void onListLoaded(List<ChannelMessage> list);

        void onUsersLoaded(List<UserModel> list, boolean isMore);

        void sendMessage(String text, int type);

        void setMuted(boolean z);
        void handleChannelEvent(DanmakuMessage event);
        void handleGiftMessage(HighLevelJoinNotifyEvent event);
        void handleRoomMessage(JoinChannelNotifyEvent event);

        void selectTab(int type);

        void joinRoom(long channelId);

        void reportGiftSent(long from, long to, int tier, long count);

        boolean isUserListVisible();

        void setLocked(boolean z);

        void kickUser(long uid);

        void banUser(long uid);

        void followUser(long uid);

        void start();

        void unfollowUser(long uid);

        void showUserLimitToast();

        void resume();

        void refresh();

        void enterRoom();

        void leaveRoom();
    }
}
