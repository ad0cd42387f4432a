/*
 * Holds one process-wide SnStatus, created on the first getInstance call through the nested holder
 * class, carrying a single disable flag with getter and setter.
 */
package com.pelmezo.android.stb.util.download;

public class SnStatus {

    private boolean snDisable;

    public static class SnStatusHolder {
        private static final SnStatus snStatus = new SnStatus();

        private SnStatusHolder() {
        }
    }

    public static SnStatus getInstance(){
        return SnStatusHolder.snStatus;
    }

    public boolean isSnDisable() {
        return snDisable;
    }

    public void setSnDisable(boolean snDisable) {
        this.snDisable = snDisable;
    }
}
