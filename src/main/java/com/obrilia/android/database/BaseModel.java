package com.obrilia.android.database;

import java.io.Serializable;

/**
 * A row of a DatabaseManager table: the subclass's fields marked @DatabaseField (its own and
 * those of its superclasses) are the columns; it needs a constructor without arguments.
 */
public class BaseModel implements Serializable, Cloneable {
	/**
	 * Rows travel as Serializable intent extras in DaoNotifier, so subclass fields must serialize.
	 */
	private static final long serialVersionUID = 1L;
}
