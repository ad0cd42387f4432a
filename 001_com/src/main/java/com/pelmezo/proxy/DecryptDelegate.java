/*
 * Serves byte-range requests over a source that may begin with a 512-byte encryption header
 * followed by data encrypted in fixed-size segments. The first request reads that header,
 * initializes TDCrypto and records the total length; plain sources are then streamed straight
 * through, while encrypted ones are fetched from a segment boundary, decrypted segment by segment
 * and trimmed back to the requested start. Subclasses supply the transport through requestRawData,
 * readRawDataHead and readRawData, and receive output in order through onData.
 */
package com.pelmezo.proxy;

import com.pelmezo.crypto.TDCrypto;

import java.io.IOException;
import java.util.Arrays;

public abstract class DecryptDelegate<REQUEST extends RangeDataRequest, RESPONSE extends RangeDataResponse, CONTEXT> {
	public static final String TAG = DecryptDelegate.class.getSimpleName();
	private final byte[] mBuffer = new byte[TDCrypto.BUFFER_SIZE];
	/**
	 * Stays -1 until the first request; for encrypted sources it excludes the 512 header bytes.
	 */
	private volatile int mTotalLength = -1;
	/**
	 * Header handling runs once per instance, so later requests reuse the crypto state set here.
	 */
	private boolean mInitialized;
	private TDCrypto mCrypto;
	private String mUrl;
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
			// The first 512 bytes of the source hold the encryption header.
			byte[] head = new byte[512];
			dataRequest.setRange(0, 512);
			requestRawData(dataRequest, context);
			RESPONSE responseHead = readRawDataHead(context);
			mTotalLength = responseHead.getTotalLength();
			if (readFullyRawData(head, context) < 512) {
				throw new IOException("initialize decrypt failed");
			}
			mCrypto.init(head);
			if (mCrypto.isEncrypted()) {
				mTotalLength -= 512;
			}
			mInitialized = true;
		}
		
		if (!mCrypto.isEncrypted()) {
			dataRequest.setRange(start, length);
			requestRawData(dataRequest, context);
			while (true) {
				int read = readRawData(mBuffer, 0, mBuffer.length, context);
				if (read < 0) {
					break;
				}
				onData(mBuffer, 0, read, context);
			}
			return;
		}
		
		// For start 70000 with 32768-byte segments, segIndex is 2 and offset is 4464, so the raw
		// request begins at 512 + 65536 = 66048.
		int segIndex = start / TDCrypto.BUFFER_SIZE;
		int offset = start % TDCrypto.BUFFER_SIZE;
		int p = 0;

		if (length != 0) {
			// Raw reads start on a segment boundary after the header, because segments decrypt
			// only as a whole; a definite length ends the raw range with the requested one.
			dataRequest.setRange(512 + segIndex * TDCrypto.BUFFER_SIZE, length == -1 ? length : offset + length);
			requestRawData(dataRequest, context);
			RESPONSE response = readRawDataHead(context);
			// A non-OK reply is passed on as-is and no body is read.
			if (!response.isOK()) {
				byte[] bytes = response.getBytes();
				onData(bytes, 0, bytes.length, context);
				return;
			}
			
			
			int end = response.getEnd();
			int total = response.getTotalLength();
			int s = response.getStart();
			
			// Rewrites the reply range into plaintext coordinates by dropping the header length
			// before its bytes are emitted.
			response.setRange(start, end - 512, total - 512);
			byte[] bytes = response.getBytes();
			onData(bytes, 0, bytes.length, context);
			
			int remain = end - s + 1;
			int offset2 = offset;
			while (true) {
				int read = readRawData(mBuffer, p, Math.min(mBuffer.length - p, remain), context);
				if (read > 0) {
					remain -= read;
					p += read;
				}
				// End of stream or an exhausted range decrypts the partial last segment and emits
				// whatever lies past offset2.
				if (read < 0 || remain == 0) {
					mCrypto.decrypt(mBuffer, p, segIndex);
					if (p > offset2) {
						onData(mBuffer, offset2, p - offset2, context);
					}
					break;
				} else if (p == mBuffer.length) {
					mCrypto.decrypt(mBuffer, p, segIndex);
					onData(mBuffer, offset2, mBuffer.length - offset2, context);
					offset2 = 0;
					p = 0;
					Arrays.fill(mBuffer, (byte) 0);
					segIndex++;
				}
			}

			return;
		}
	}
	
	protected abstract void requestRawData(REQUEST dataRequest, CONTEXT context) throws IOException;
	
	protected abstract RESPONSE readRawDataHead(CONTEXT context) throws IOException;
	
	protected abstract int readRawData(byte[] buffer, int offset, int length, CONTEXT context) throws IOException;
	
	private int readFullyRawData(byte[] buffer, CONTEXT context) throws IOException {
		return readRawData(buffer, buffer.length, context);
	}
	
	/**
	 * Loops until byteCount bytes arrive or the stream ends, returning how many were read.
	 */
	private int readRawData(byte[] buffer, int byteCount, CONTEXT context) throws IOException {
		int p = 0;
		while (byteCount > 0) {
			int read = readRawData(buffer, p, byteCount, context);
			if (read < 0) {
				break;
			}
			p += read;
			byteCount -= read;
		}
		return p;
	}
	
	protected abstract void onData(byte[] buffer, int offset, int length, CONTEXT context) throws IOException;
	
	public int getTotalLength() {
		return mTotalLength;
	}
	
	/**
	 * Frees the native handle when the delegate is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		mCrypto.release();
	}
}
