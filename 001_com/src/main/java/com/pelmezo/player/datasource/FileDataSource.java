/*
 * Keeps the location in its own path field, leaving the inherited url null; the one-argument
 * constructor types it FILE.
 */
package com.pelmezo.player.datasource;

public class FileDataSource extends DataSource {
    public String path;

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public FileDataSource(Type type, String path) {
        super(type);
        this.path = path;
    }

    public FileDataSource(String path) {
        super(Type.FILE);
        this.path = path;
    }
}
