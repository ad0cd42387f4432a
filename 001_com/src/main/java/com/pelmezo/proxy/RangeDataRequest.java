/*
 * Describes a request for a byte range by start and length, where INFINITE means open-ended.
 */
package com.pelmezo.proxy;

public interface RangeDataRequest {
	public static final int INFINITE = -1;
	
	void setRange(int start, int length);
	int getStart();
	int getLength();
}
