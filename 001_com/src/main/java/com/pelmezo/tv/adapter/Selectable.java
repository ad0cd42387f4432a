/*
 * Lets a pager adapter move the selection inside one page.
 */
package com.pelmezo.tv.adapter;

public interface Selectable {
    void setSelection(int position);
}
