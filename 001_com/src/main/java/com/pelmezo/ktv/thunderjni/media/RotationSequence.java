package com.pelmezo.ktv.thunderjni.media;

/**
 * Running counter for enum constants that take the previous value plus one. An enum constructor
 * cannot read the enum's own static fields, so the counter lives here.
 */
public class RotationSequence {
    public static int next;

    private RotationSequence() {
    }
}
