/*
 * Maps a TDStructInfo.StructType to its int code and returns the struct size that native code
 * reports for it.
 */
package com.pelmezo.ktv.thunderjni.thunderapi;

public abstract class TDDatabaseEx extends TDDatabase {
    private static native int getStructSize(int structType);

    public static int getStructSizeOf(TDStructInfo.StructType type) {
        return getStructSize(type.getType());
    }
}
