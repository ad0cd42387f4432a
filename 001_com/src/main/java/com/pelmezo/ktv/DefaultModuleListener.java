package com.pelmezo.ktv;

public class DefaultModuleListener {
    public DefaultModuleListener() {
    }
}
