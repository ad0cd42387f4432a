package com.pelmezo.crypto;

/**
 * Mutable byte range of a request; length -1 means open-ended.
 */
public interface RangeDataRequest {
    int INFINITE = -1;

    void setRange(int start, int length);

    int getLength();

    int getStart();
}
