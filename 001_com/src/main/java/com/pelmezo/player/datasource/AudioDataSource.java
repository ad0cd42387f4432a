package com.pelmezo.player.datasource;

public class AudioDataSource extends DataSource {
    public String bgUrl;

    /**
     * The type is fixed to FILE, and the inherited url is left null.
     */
    public AudioDataSource(String path, String bgUrl) {
        super(Type.FILE);
        this.bgUrl = bgUrl;
    }

    public String getBgUrl() {
        return this.bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }
}
