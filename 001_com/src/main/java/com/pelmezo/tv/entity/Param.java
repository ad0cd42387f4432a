package com.pelmezo.tv.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 功能说明: 参数 (a stored setting; the ParamType is the key, so each type holds one value)
 */
@Table(name = "Param")
public class Param implements INonObfuscate {

    /**
     * Keys of the stored settings.
     */
    public static class ParamType {
        public static final int DEVICE_ID = 1;//设备ID
    }

    @Column(name = "key", isId = true, autoGen = false)
    private int key;
    @Column(name = "value")
    private String value;

    public Param() {
    }

    public Param(int paramType, String value) {
        this.key = paramType;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
