package com.braranor.pixy.application.login.recommend;

import android.content.Intent;

import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the users recommended to a new account (from misc.getRecommendUserList) until the
 * recommendation screen has been through; announces each new list with action_get_recomment.
 */
public final class RecommendManager {

    /**
     * One instance per process, held only in memory: after the process restarts, isDone is false
     * and the list is empty.
     */
    private static final RecommendManager instance = new RecommendManager();

    private final List<UserModel> users = new ArrayList<>();
    /** The user whose recommendation step is done, or 0. */
    private long doneUserId;

    private RecommendManager() {
    }

    public static RecommendManager getInstance() {
        return instance;
    }

    /**
     * A copy of the users held now; empty, never null, before a list arrives or once done.
     */
    public synchronized List<UserModel> getRecommendUsers() {
        // A copy, so callers can walk it without holding this lock.
        return new ArrayList<>(users);
    }

    public synchronized void updateUsers(ArrayList<UserModel> list) {
        users.clear();
        // The whole list is replaced, not merged.
        users.addAll(list);
        Intent intent = new Intent("action_get_recomment");
        // The broadcast carries its own copy of the list, separate from the one held here.
        intent.putParcelableArrayListExtra("key_recomment_list", new ArrayList<>(list));
        LocalBroadcast.send(intent);
    }

    /**
     * The current user has been through the recommendations: they are not offered again.
     */
    public synchronized void markDone() {
        // The step is tied to this account; another user who logs in on the same process still
        // gets it.
        doneUserId = HelperFunc.getCurrentUserId();
        users.clear();
    }

    public synchronized boolean isDone() {
        // 0 stands for "none", so a logged-out user (id 0) never counts as done.
        return doneUserId != 0 && doneUserId == HelperFunc.getCurrentUserId();
    }
}
