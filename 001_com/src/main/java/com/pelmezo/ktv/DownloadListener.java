package com.pelmezo.ktv;

/**
 * Progress of a song that is downloaded while it plays.
 */
public interface DownloadListener {
}
