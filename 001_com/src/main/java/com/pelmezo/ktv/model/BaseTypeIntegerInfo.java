/*
 * Holds one int read from a native struct record; getUnitSize asks the database layer for the byte
 * size of one IntegerInfo struct.
 */
package com.pelmezo.ktv.model;

import com.pelmezo.ktv.thunderjni.thunderapi.TDDatabaseEx;
import com.pelmezo.ktv.thunderjni.thunderapi.TDStructInfo;

public class BaseTypeIntegerInfo extends BaseInfo {
	public int value;
	
	public static int getUnitSize() {
		return TDDatabaseEx.getStructSizeOf(TDStructInfo.StructType.IntegerInfo);
	}

	@Override
	public String toString() {
		return "BaseTypeIntegerInfo{" +
				"value=" + value +
				'}';
	}
}
