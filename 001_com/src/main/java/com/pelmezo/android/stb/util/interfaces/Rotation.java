/*
 * Enumerates four video rotation steps; each carries an integer code, and the constructors number
 * the codes in sequence from zero.
 */
package com.pelmezo.android.stb.util.interfaces;

public enum Rotation {
    /**

     * 视频旋转角度

     */

    rotation_0(0),

    rotation_90,

    rotation_180,

    rotation_270,;

    private int rotation;

    Rotation() {
        // Takes the code after the previous constant's, so rotation_90 gets 1, rotation_180 gets 2
        // and rotation_270 gets 3.
        this(Counter.nextRotation);
    }

    Rotation(int rotation) {

        this.rotation = rotation;
        Counter.nextRotation = rotation + 1;
    }

    public int getValue() {

        return rotation;
    }

    public static class Counter {
        /**
         * Enum constructors may not read the enum's own static fields, so this counter sits in a
         * nested class.
         */
        private static int nextRotation;

        private Counter() {
        }
    }

}
