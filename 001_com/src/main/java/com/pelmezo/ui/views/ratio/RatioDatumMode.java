/*
 * Picks which measured side stays fixed while the other follows the ratio.
 */
package com.pelmezo.ui.views.ratio;

public enum RatioDatumMode {
    DATUM_WIDTH,
    DATUM_HEIGHT
}
