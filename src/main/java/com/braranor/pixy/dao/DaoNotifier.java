package com.braranor.pixy.dao;

import android.content.Intent;

import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CallLogModel;
import com.braranor.pixy.dao.model.MessageModel;
import com.braranor.pixy.dao.model.UserModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that stored rows changed, by local broadcast: one action per table
 * ("kDAOAction_..."), the kind of change as the category ("kDAOCategory_...") and the changed row
 * as an extra ("user" for users, "MESSAGE" for messages, "model" otherwise; "KEY_MODELLIST" for
 * several rows).
 */
public final class DaoNotifier {

    /**
     * Receivers register for these exact strings, so renaming a value silently stops every screen
     * listening for it.
     */
    public static final String ACTION_CURRENT_USER = "kDAOAction_MykModel";
    public static final String ACTION_USER = "kDAOAction_UserTable";
    public static final String ACTION_USER_BATCH = "kDAOAction_UserTableBatch";
    public static final String ACTION_CALL_LOG = "kDAOAction_CallLogTable";
    public static final String ACTION_CONTACTS = "kDAOAction_ContactsTable";
    public static final String ACTION_MESSAGE = "kDAOAction_ChatMessageTable";

    public static final String CATEGORY_REPLACE = "kDAOCategory_RowReplace";

    private DaoNotifier() {
    }

    /** A change of the block list (the contacts table) whose row is not at hand. */
    public static void notifyCategory(String category) {
        // With no row at hand only the contacts action goes out, with no extra, so receivers must
        // reload rather than read a model.
        send(ACTION_CONTACTS, category, null, null);
    }

    public static void notifyCategory(String category, Object model) {
        send(actionFor(model), category, extraFor(model), model);
    }

    public static void notifyModelChanged(List<CallLogModel> models) {
        Intent intent = new Intent(ACTION_CALL_LOG);
        intent.addCategory(CATEGORY_REPLACE);
        // The list is copied into an ArrayList so it can go as one Serializable extra; each
        // CallLogModel must serialize too.
        intent.putExtra("KEY_MODELLIST", new ArrayList<CallLogModel>(models));
        LocalBroadcast.send(intent);
    }

    /** The signed-in user's stored profile changed. */
    public static void notifyCurrentUserChanged() {
        LocalBroadcast.send(new Intent(ACTION_CURRENT_USER));
    }

    /** A call ended: its log entry may have changed. */
    public static void notifyChanged() {
        LocalBroadcast.send(new Intent(ACTION_CALL_LOG));
    }

    /** Whole tables were cleared or rewritten: every list reloads. */
    public static void notifyReset() {
        // Three separate broadcasts with no category, so receivers that filter on a category never
        // hear a reset.
        LocalBroadcast.send(new Intent(ACTION_CALL_LOG));
        LocalBroadcast.send(new Intent(ACTION_CONTACTS));
        LocalBroadcast.send(new Intent(ACTION_USER_BATCH));
    }

    /**
     * Any other type, including BlockModel and null, goes out as a contacts change.
     */
    private static String actionFor(Object model) {
        if (model instanceof UserModel) {
            return ACTION_USER;
        } else if (model instanceof MessageModel) {
            return ACTION_MESSAGE;
        } else if (model instanceof CallLogModel) {
            return ACTION_CALL_LOG;
        }
        return ACTION_CONTACTS;
    }

    private static String extraFor(Object model) {
        if (model instanceof UserModel) {
            return "user";
        } else if (model instanceof MessageModel) {
            return "MESSAGE";
        }
        return "model";
    }

    private static void send(String action, String category, String key, Object model) {
        Intent intent = new Intent(action);
        if (category != null) {
            intent.addCategory(category);
        }
        // A model that is not Serializable goes without an extra; the receiver then gets only the
        // action and category.
        if (key != null && model instanceof Serializable) {
            intent.putExtra(key, (Serializable) model);
        }
        LocalBroadcast.send(intent);
    }
}
