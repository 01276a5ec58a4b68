/*
 * A stored row for one block: userId is declared unique and indexed, so a replace for a user who
 * is already blocked takes the place of that row rather than adding a second one.
 */
package com.braranor.pixy.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;

/**
 * One user the signed-in user has blocked.
 */
public class BlockModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public static final String COLUMN_USERID = "userId";

    @DatabaseField(canBeNull = false, columnName = COLUMN_USERID, unique = true, index = true)
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
