/*
 * Base source descriptor: a Type plus a url, both public and mutable; subclasses pick the type and
 * add their own fields.
 */
package com.pelmezo.player.datasource;

public class DataSource {

    public enum Type {
        CACHE,
        FILE,
        HTTP,
        NAS
    }

    public Type type;
    public String url;

    public Type getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Leaves url null for subclasses that store their location elsewhere.
     */
    public DataSource(Type type) {
        this.type = type;
    }

    public DataSource(Type type, String url) {
        this.type = type;
        this.url = url;
    }
}
