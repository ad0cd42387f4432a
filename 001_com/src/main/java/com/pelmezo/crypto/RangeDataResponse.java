package com.pelmezo.crypto;

/**
 * Range response header; DecryptDelegate rewrites its range before forwarding getBytes().
 */
public interface RangeDataResponse {
    boolean isOK();

    int getStart();

    int getEnd();

    int getTotalLength();

    void setRange(int start, int end, int length);

    byte[] getBytes();
}
