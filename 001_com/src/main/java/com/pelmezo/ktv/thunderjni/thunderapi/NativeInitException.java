package com.pelmezo.ktv.thunderjni.thunderapi;

public class NativeInitException extends Exception {
    public NativeInitException(String message) {
        super(message);
    }
}
