/*
 * Holds one RELATION_STATUS and an optional click listener, and turns a status into its display
 * string through a static table of string resources and the application context.
 */
package com.braranor.pixy.common.widgets.autoplace;

import android.content.Context;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.RELATION_STATUS;

public class RelationStatusItem {
    /**
     * The order matters because getLabel uses the status value minus one as the index. Only values
     * 1 to 9 resolve; any other value throws ArrayIndexOutOfBoundsException.
     */
    private static int[] relationStringIds = new int[]{
            R.string.pixy_profile_relationship_single,
            R.string.pixy_profile_relationship_in,
            R.string.pixy_profile_relationship_engaged,
            R.string.pixy_profile_relationship_married,
            R.string.pixy_profile_relationship_complicated,
            R.string.pixy_profile_relationship_open,
            R.string.pixy_profile_relationship_widowed,
            R.string.pixy_profile_relationship_separated,
            R.string.pixy_profile_relationship_divorced,
    };

    /**
     * Read once when the class is initialized, so getLabel needs no context from its caller.
     */
    private static Context appContext = PixyApplication.getAppContext();

    private RELATION_STATUS status;
    /**
     * Called by TextAutoPlaceLayout when this item's text is tapped.
     */
    private OnRelationClickListener listener;

    public RelationStatusItem(RELATION_STATUS status) {
        this.status = status;
    }

    public static String getLabel(RELATION_STATUS relation) {
        int realIndex = relation.getValue() - 1;
        return appContext.getString(relationStringIds[realIndex]);
    }

    public RELATION_STATUS getStatus() {
        return status;
    }

    public void setListener(OnRelationClickListener listener) {
        this.listener = listener;
    }

    public OnRelationClickListener getListener() {
        return listener;
    }

    public interface OnRelationClickListener {
        void onClick(RelationStatusItem item);
    }
}
