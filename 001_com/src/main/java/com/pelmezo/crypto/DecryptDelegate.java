/*
 * Serves byte ranges of a resource whose raw form may begin with a 512-byte crypto header,
 * followed by content decrypted in 32 KiB segments. Subclasses supply the transport:
 * requestRawData starts a range request, readRawDataHead returns its response header, readRawData
 * yields body bytes, and onData receives the output. The first requestData call reads the header,
 * initializes TDCrypto and records the content length. Later calls either pass plain bytes through
 * or map the range onto whole segments, decrypt each one by its index and trim the output. mBuffer
 * and mInitialized are per-instance state shared by every call.
 */
package com.pelmezo.crypto;

import java.io.IOException;
import java.util.Arrays;

public abstract class DecryptDelegate<REQUEST extends RangeDataRequest, RESPONSE extends RangeDataResponse, CONTEXT> {
    public static final String TAG = DecryptDelegate.class.getSimpleName();
    private final byte[] mBuffer = new byte[32 * 1024];
    private String mUrl;
    private TDCrypto mCrypto;
    private boolean mInitialized;
    /**
     * Stays -1 until the header is read; after that it holds the content length, excluding the 512
     * header bytes when the content is encrypted.
     */
    private volatile int mTotalLength = -1;

    public DecryptDelegate(String url) {
        mUrl = url;
        mCrypto = new TDCrypto();
    }

    public String getUrl() {
        return mUrl;
    }

    public void requestData(REQUEST dataRequest, CONTEXT context) throws IOException {
        int start = dataRequest.getStart();
        int length = dataRequest.getLength();
        if (!mInitialized) {
            // the first 512 bytes of the raw data hold the crypto header
            byte[] head = new byte[512];
            dataRequest.setRange(0, 512);
            requestRawData(dataRequest, context);
            RESPONSE responseHead = readRawDataHead(context);
            mTotalLength = responseHead.getTotalLength();
            // A short read means there is no complete header, so the call throws and mInitialized
            // stays false, letting the next call try again.
            if (readFullyRawData(head, context) < head.length) {
                throw new IOException("initialize decrypt failed");
            }
            mCrypto.init(head);
            if (mCrypto.isEncrypted()) {
                mTotalLength -= 512;
            }
            mInitialized = true;
        }

        // For plain content, the caller's exact range is requested and every chunk goes to onData
        // until readRawData returns a negative count.
        if (!mCrypto.isEncrypted()) {
            dataRequest.setRange(start, length);
            requestRawData(dataRequest, context);
            for (; ; ) {
                int read = readRawData(mBuffer, 0, mBuffer.length, context);
                if (read < 0) {
                    break;
                }
                onData(mBuffer, 0, read, context);
            }
            return;
        }

        // Example: with start 40000, segId is 1 and offset is 40000 - 32768 = 7232 bytes into that
        // segment.
        int segId = start / mBuffer.length;
        int readed = 0;
        int offset = start % mBuffer.length;
        // A length of 0, or a negative value other than -1, delivers nothing.
        if (length == -1 || length > 0) {
            // A bounded range is widened to whole segments, and the output is cut back to length.
            int remaining = length == -1 ? Integer.MAX_VALUE : length;
            // Example: start 40000 and length 30000 end at byte 69999, which lies in segment 2, so
            // the end rounds up to 98304 (capped at mTotalLength). That gives 98304 - 32768 =
            // 65536 raw bytes, requested from raw offset 33280.
            int rawLength = length == -1 ? -1
                    : Math.min(((start + length - 1) / mBuffer.length + 1) * mBuffer.length, mTotalLength)
                    - segId * mBuffer.length;
            dataRequest.setRange(segId * mBuffer.length + 512, rawLength);
            requestRawData(dataRequest, context);
            RESPONSE responseHeader = readRawDataHead(context);
            // On failure, the response header's bytes are forwarded unchanged and nothing is
            // decrypted.
            if (responseHeader.isOK() == false) {
                byte[] bytes = responseHeader.getBytes();
                onData(bytes, 0, bytes.length, context);
                return;
            }
            int end = responseHeader.getEnd();
            int totalLength = responseHeader.getTotalLength();
            int start1 = responseHeader.getStart();
            // Rewrites the header so that it describes the caller's content range, with 512 taken
            // off the raw end and the raw total.
            responseHeader.setRange(start, length == -1 ? end - 512 : Math.min(end - 512, start + length - 1),
                    totalLength - 512);
            byte[] bytes = responseHeader.getBytes();
            onData(bytes, 0, bytes.length, context);
            // end now counts the body bytes still expected; for example, start1 33280 and end
            // 98815 give 65536.
            end = end - start1 + 1;
            for (; ; ) {
                // Fills mBuffer from readed onward, never past one segment or past the bytes still
                // expected.
                int read = readRawData(mBuffer, readed, Math.min(mBuffer.length - readed, end), context);
                if (read > 0) {
                    end -= read;
                    readed += read;
                }
                // At end of stream or after the last expected byte, the partial segment is
                // decrypted and emitted from offset, with the count clamped to zero and to
                // remaining.
                if (read < 0 || end == 0) {
                    mCrypto.decrypt(mBuffer, readed, segId++);
                    onData(mBuffer, offset, Math.min(Math.max(readed - offset, 0), remaining), context);
                    break;
                }
                // A full segment is decrypted with its index and emitted from offset. The buffer
                // is then zeroed and the offsets reset, so the next segment starts at position 0.
                if (readed == mBuffer.length) {
                    mCrypto.decrypt(mBuffer, readed, segId++);
                    int count = Math.min(mBuffer.length - offset, remaining);
                    onData(mBuffer, offset, count, context);
                    remaining -= count;
                    readed = 0;
                    offset = 0;
                    Arrays.fill(mBuffer, (byte)0);
                }
            }
            return;
        }
    }

    public int getTotalLength() {
        return mTotalLength;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mCrypto.release();
    }

    private int readFullyRawData(byte[] buf, CONTEXT context) throws IOException {
        return readRawData(buf, buf.length, context);
    }

    /**
     * Loops until length bytes arrive or the stream ends, and returns the total, which may be less
     * than length.
     */
    private int readRawData(byte[] buf, int length, CONTEXT context) throws IOException {
        int readed = 0;
        while (length > 0) {
            int read = readRawData(buf, readed, length, context);
            if (read < 0) {
                break;
            }
            length -= read;
            readed += read;
        }
        return readed;
    }

    protected abstract void requestRawData(REQUEST dataRequest, CONTEXT context) throws IOException;

    protected abstract RESPONSE readRawDataHead(CONTEXT context) throws IOException;

    /**
     * A negative return is treated as end of stream by every loop in this class.
     */
    protected abstract int readRawData(byte[] buf, int offset, int length, CONTEXT context) throws IOException;

    protected abstract void onData(byte[] buf, int offset, int length, CONTEXT context) throws IOException;
}
