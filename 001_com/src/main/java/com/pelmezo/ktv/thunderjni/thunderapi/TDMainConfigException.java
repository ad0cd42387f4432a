package com.pelmezo.ktv.thunderjni.thunderapi;

public class TDMainConfigException extends Exception {
    public TDMainConfigException(String message) {
        super(message);
    }
}
