package com.pelmezo.player.datasource;

public class AudioDataSource extends DataSource {
    public String bgUrl;

    /**
     * The type is fixed to FILE, and path is kept as the inherited url.
     */
    public AudioDataSource(String path, String bgUrl) {
        super(Type.FILE, path);
        this.bgUrl = bgUrl;
    }

    public String getBgUrl() {
        return this.bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }
}
