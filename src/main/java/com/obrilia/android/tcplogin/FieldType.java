package com.obrilia.android.tcplogin;

import java.util.ArrayList;

/**
 * Type of one typed field of the pack format: the base type (PackData.FT_*), the length-prefix
 * mode of strings and vectors (0: 4 bytes, 1: 1 byte, 2: 2 bytes) and the element types of maps
 * and vectors.
 */
public class FieldType {
	public byte baseType_;
	public int packMode_;
	public ArrayList<FieldType> subType_;
}
