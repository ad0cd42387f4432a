/*
 * Base for request parameter sets that use the shared TSParamsBuilder, so each subclass's sign()
 * runs through it. appendBodyParameter returns this for chaining and writes numbers as decimal
 * strings.
 */
package com.pelmezo.tv.http;

import org.xutils.http.RequestParams;

public abstract class TSRequestParams extends RequestParams {
    public TSRequestParams(String uri) {
        super(uri, TSParamsBuilder.INSTANCE, null, null);
        // Each request asks the server to close the connection after responding.
        addHeader("Connection", "close");
    }
    public TSRequestParams appendBodyParameter(String name, String value) {
        addBodyParameter(name, value);
        return this;
    }
    public TSRequestParams appendBodyParameter(String name, int value) {
        return appendBodyParameter(name, Integer.toString(value));
    }
    public TSRequestParams appendBodyParameter(String name, long value) {
        return appendBodyParameter(name, Long.toString(value));
    }

    abstract void sign();
}
