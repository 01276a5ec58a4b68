package com.obrilia.android.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a BaseModel as a column: columnName (the field's name when empty), NOT NULL
 * unless canBeNull, UNIQUE (a replace then takes the place of the row with the same value), and
 * an index.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DatabaseField {
	/**
	 * Changing a name or flag later leaves an existing table as it is, since tables are only made
	 * with CREATE TABLE IF NOT EXISTS.
	 */
	String columnName() default "";

	boolean canBeNull() default true;

	boolean unique() default false;

	boolean index() default false;
}
