/*
 * Reads UserModel rows from the shared database from DaoManager and writes them with replace.
 * getUser returns the first row with the given userId, and getAllUsers returns the select result
 * as it is; both give null when no database manager exists. Saving happens only when CallLogHelper
 * finds a call log for the user, and reset does nothing.
 */
package com.braranor.pixy.dao.cache;

import com.obrilia.android.database.DatabaseManager;
import com.braranor.pixy.biz.helper.CallLogHelper;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.UserDao;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class UserDbStore implements UserDao {

	@Override
	public UserModel getUser(long userId) {
		DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
		if (dbmgr == null) {
			return null;
		}

		// The id goes in as text, and only the first matching row is returned.
		List<UserModel> temp = dbmgr.select(UserModel.class, null, "userId=?", new String[] { "" + userId }, null, null, null, null);
		if (temp != null && temp.size() >= 1) {
			return temp.get(0);
		}

		return null;
	}

	@Override
	public List<UserModel> getAllUsers() {
		DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();

		if (dbmgr == null) {
			return null;
		}
		List<UserModel> temp = dbmgr.select(UserModel.class, null, null, null, null, null, null, null);
		return temp;
	}

	@Override
	public void saveUser(final UserModel user) {
		// A user row is written only when a call log with this user exists; otherwise nothing is
		// stored.
		if (CallLogHelper.getCallLogByUid(user.getUserId()) == null) {
			return;
		}
		DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
		if (dbmgr == null) {
			return;
		} else {
			// This replace passes no listener, and no notification is sent here.
			dbmgr.replace(UserModel.class, user);
		}
	}

	@Override
	public void reset() {

	}
}
