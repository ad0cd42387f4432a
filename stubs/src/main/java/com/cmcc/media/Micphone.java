/* Stand-in for the CMCC set-top box media services, which no registry serves: called members only. */
package com.cmcc.media;

/** The karaoke microphone the box hands out as getSystemService("Micphone"). */
public interface Micphone {
    int initial();

    int start();

    int stop();

    int release();

    int getMicNumber();

    int setVolume(int volume);

    int getVolume();
}
