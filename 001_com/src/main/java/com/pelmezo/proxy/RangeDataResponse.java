/*
 * Describes a range reply with status, byte range, total length and raw bytes.
 */
package com.pelmezo.proxy;

public interface RangeDataResponse {
	boolean isOK();
	void setRange(int start, int end, int totalLen);
	int getStart();
	int getEnd();
	int getTotalLength();
	byte[] getBytes();
}
