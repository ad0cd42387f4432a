/*
 * Persists audio levels and a clarity setting in the "tone_data" SharedPreferences file. When
 * nothing is stored, the defaults are 80 for music and mic volume, 20 for mix volume and 480 for
 * clarity. One editor is created in the constructor and reused by every save, and each save writes
 * synchronously with commit.
 */
package com.pelmezo.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ToneHelper {
    private static final String TONE_DATA = "tone_data";
    private static final String TONE_DATA_TONE = "tone_tone";
    private static final String TONE_DATA_MUSIC = "tone_music";
    private static final String TONE_DATA_MIC = "tone_mic";
    private static final String TONE_DATA_MIX = "tone_mix";
    private static final String CLARITY = "clarity_type";
    private SharedPreferences toneData;
    /**
     * Shared by all the save methods; each commit writes every pending put.
     */
    private SharedPreferences.Editor editor;

    public ToneHelper(Context context) {
        toneData = context.getSharedPreferences(TONE_DATA, Context.MODE_PRIVATE);
        editor = toneData.edit();
    }

    public int getMusicVolume() {
        return toneData.getInt(TONE_DATA_MUSIC, 80);
    }

    public int getMicVolume() {
        return toneData.getInt(TONE_DATA_MIC, 80);
    }

    public int getMixVolume() {
        return toneData.getInt(TONE_DATA_MIX, 20);
    }

    public int getMixTone() {
        return 0;
    }

    public int getClarityType()
    {
        return toneData.getInt(CLARITY,480);
    }

    public void saveMusicVolume(int musicVolume) {
        editor.putInt(TONE_DATA_MUSIC, musicVolume);
        // commit blocks until the value is written, unlike apply.
        editor.commit();
    }

    public void saveMicVolume(int micVolume) {
        editor.putInt(TONE_DATA_MIC, micVolume);
        editor.commit();
    }

    public void saveMixVolume(int mixVolume) {
        editor.putInt(TONE_DATA_MIX, mixVolume);
        editor.commit();
    }

    public void saveMixTone(int mixTone) {

    }

    public void saveClarityType(int type){
        editor.putInt(CLARITY, type);
        editor.commit();
    }
}
