package com.pelmezo.android.stb.util.download;

public interface IDownloadController {
    void pause();

    void resume();

    void stop();
}
