/*
 * Describes a cached song by id, name and download directory; both constructors set its type to
 * CACHE.
 */
package com.pelmezo.player.datasource;

public class CacheDataSource extends DataSource {
    /**
     * Fields are public, so they can be changed directly as well as through the setters.
     */
    public String songName;
    public int songId;
    public String downloadDir;

    public CacheDataSource(int songId, String songName, String downloadDir) {
        // The inherited url is set to an empty string; the location details live in the fields
        // below instead.
        super(Type.CACHE, "");
        this.songId = songId;
        this.songName = songName;
        this.downloadDir = downloadDir;
    }

    public String getDownloadDir() {
        return this.downloadDir;
    }

    public int getSongId() {
        return this.songId;
    }

    public String getSongName() {
        return this.songName;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public CacheDataSource(Type type, int songId, String songName, String downloadDir) {
        super(Type.CACHE, "");
        this.songId = songId;
        this.songName = songName;
        this.downloadDir = downloadDir;
    }
}
