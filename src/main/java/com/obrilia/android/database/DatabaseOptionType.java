package com.obrilia.android.database;

/**
 * What a replace did: INSERT when no row had the new rows' unique values, UPDATE when it took the
 * place of rows that had.
 */
public enum DatabaseOptionType {
	/**
	 * Also the answer when none of the written models had a unique value set.
	 */
	INSERT,
	UPDATE
}
