package com.pelmezo.ktv;

/**
 * A data source with the key that decrypts it (null: plain).
 */
public class DataSourceWrapper implements MediaDataSource {
    private final MediaDataSource source;
    private final int[] cryptKey;

    public DataSourceWrapper(MediaDataSource source) {
        this(source, null);
    }

    public DataSourceWrapper(MediaDataSource source, int[] cryptKey) {
        this.source = source;
        this.cryptKey = cryptKey;
    }
}
