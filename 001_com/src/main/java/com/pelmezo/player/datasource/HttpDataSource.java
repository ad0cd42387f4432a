/*
 * Keeps the address in the inherited url; the one-argument constructor types it HTTP.
 */
package com.pelmezo.player.datasource;

public class HttpDataSource extends DataSource {
    public HttpDataSource(Type type, String url) {
        super(type, url);
    }

    public HttpDataSource(String url) {
        super(Type.HTTP, url);
    }
}
