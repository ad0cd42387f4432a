package com.pelmezo.ktv;

public class DefaultModuleConfig {
    public DefaultModuleConfig() {
    }
}
