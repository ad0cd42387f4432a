package com.pelmezo.ktv;

/**
 * The volume table: entry i is the gain that volume step i plays at.
 */
public class VolumeConfig {
    private static volatile float[] volumeConfigTable;

    public static void setVolumeConfigTable(float[] table) {
        volumeConfigTable = table == null ? null : table.clone();
    }

    public static float[] getVolumeConfigTable() {
        return volumeConfigTable;
    }
}
