/*
 * Stores the url inherited from DataSource; the one-argument constructor types it NAS.
 */
package com.pelmezo.player.datasource;

public class NasDataSource extends DataSource {
    public NasDataSource(Type type, String url) {
        super(type, url);
    }

    public NasDataSource(String url) {
        super(Type.NAS);
        this.url = url;
    }
}
