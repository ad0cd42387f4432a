/*
 * Describes a patch-style picture drawn within bounds: a patch mode (horizontal, vertical or
 * nine-way, vertical by default), separate horizontal and vertical fill modes that default to
 * stretching, and an array of image sources. forEachSource hands each non-null patch source to a
 * consumer and is left out of Jackson serialization.
 */
package com.pelmezo.ktv.thunderextension.tvlayer.entity.draw;

import androidx.annotation.StringDef;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PatchPictureInfo extends BoundedInfo implements SourceInfo {
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({MODE_H, MODE_V, MODE_9})
    public @interface PatchModes{}

    public static final String MODE_H = "h";
    public static final String MODE_V = "v";
    public static final String MODE_9 = "9";

    @PatchModes
    public String mode = MODE_V;

    @Override
    @JsonIgnore
    public void forEachSource(Consumer consumer) {
        // A missing array yields no callbacks, and null entries inside it are skipped one by one.
        if (patches == null) return;

        for (Source source: patches) {
            if (source != null) {
                consumer.onSource(source);
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({FILL_STRETCH, FILL_TILE})
    public @interface FillModes {
    }

    public static final String FILL_STRETCH = "stretch";
    public static final String FILL_TILE = "tile";
    @PatchPictureInfo.FillModes
    public String fillH = FILL_STRETCH;
    @PatchPictureInfo.FillModes
    public String fillV = FILL_STRETCH;

    public Source[] patches;
}
