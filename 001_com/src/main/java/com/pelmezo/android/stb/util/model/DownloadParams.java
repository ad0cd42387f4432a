/*
 * Holds three string download parameters read from JSON; unknown JSON fields are ignored and @Keep
 * protects the class from code shrinking. equals and hashCode both use all three fields.
 */
package com.pelmezo.android.stb.util.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class DownloadParams {
    public String musicno;
    public String resolution;
    public String ish265;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DownloadParams that = (DownloadParams) obj;
        // An empty or null musicno makes the object unequal to every other instance, even one with
        // identical fields; only the same reference matches.
        if (TextUtils.isEmpty(musicno)) return false;
        return musicno.equals(that.musicno) &&
                Objects.equals(ish265, that.ish265) &&
                Objects.equals(resolution, that.resolution);
    }

    @Override
    public int hashCode() {
        return Objects.hash(musicno, ish265, resolution);
    }

    @Override
    public String toString() {
        return "DownloadParams{" +
                "musicno='" + musicno + '\'' +
                ", ish265='" + ish265 + '\'' +
                ", resolution='" + resolution + '\'' +
                '}';
    }
}
