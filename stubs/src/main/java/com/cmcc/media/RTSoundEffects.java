/* Stand-in for the CMCC set-top box media services, which no registry serves: called members only. */
package com.cmcc.media;

/** The real-time sound effects the box hands out as getSystemService("RTSoundEffects"). */
public interface RTSoundEffects {
    int setReverbMode(int mode);

    int getReverbMode();
}
