package com.pelmezo.tv.utils;

/**
 * Indicate a method should only be called on UI thread.
 */
public @interface CallOnUIThread {
}
