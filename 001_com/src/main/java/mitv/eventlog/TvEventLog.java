/*
 * Decodes one binary event-log record stored in a byte array: a header of 4-byte fields (length at
 * 0, pid at 4, thread id at 8, seconds at 12, nanoseconds at 16), a 4-byte tag at 20, then a typed
 * payload from byte 24. init wraps the bytes in a native-order ByteBuffer, decodes the payload
 * once through getData and caches it in mData. mLength holds the number of addressable values, and
 * the typed getters index into that cache. A record is built from raw bytes or from a Parcel
 * holding a byte array, and writeToParcel writes the backing array back the same way.
 */
package mitv.eventlog;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TvEventLog {
	private static final String TAG = "TvEventLog";

	private static final int LENGTH_OFFSET = 0;
	private static final int PROCESS_OFFSET = LENGTH_OFFSET+4;
	private static final int THREAD_OFFSET = PROCESS_OFFSET+4;
	private static final int SECONDS_OFFSET = THREAD_OFFSET+4;
	private static final int NANOSECONDS_OFFSET = SECONDS_OFFSET+4;
	private static final int TAG_OFFSET = NANOSECONDS_OFFSET+4;

	/**
	 * Equals TAG_OFFSET (20), so the stored length counts the tag bytes as part of the payload.
	 */
	private static final int PAYLOAD_START = NANOSECONDS_OFFSET+4;

	/**
	 * Byte 24, where the first type byte of the encoded value sits.
	 */
	private static final int DATA_START = TAG_OFFSET+4;

	/**
	 * One-byte type codes that prefix every value decoded in decodeObject.
	 */
	private static final byte INT_TYPE    = 0;
	private static final byte LONG_TYPE   = 1;
	private static final byte STRING_TYPE = 2;
	private static final byte LIST_TYPE   = 3;

	/**
	 * Rebuilds a record through the Parcel constructor, which reads back the byte array written by
	 * writeToParcel.
	 */
	public static final Parcelable.Creator<TvEventLog> CREATOR = new Parcelable.Creator<TvEventLog>() {
			public TvEventLog createFromParcel(Parcel in) {
				return new TvEventLog(in);
			}

			public TvEventLog[] newArray(int size) {
				return new TvEventLog[size];
			}
		};

	public TvEventLog(byte[] data) {
		init(data);
	}

	/**
	 * Reads an TV event log entry from the parcel at the current dataPosition().
	 */
	public TvEventLog(Parcel in) {
		init(in.createByteArray());
	}

	public void init(byte[] data) {
		mBuffer = ByteBuffer.wrap(data);
		// Multi-byte header and payload fields are read in the host's byte order.
		mBuffer.order(ByteOrder.nativeOrder());

		// Starts at 0 so that a failed decode, which leaves mData null, leaves no valid positions
		// and every getter returns null.
		mLength = 0;

		mData = getData();


		// A list gives its element count and a single value gives 1. A null mData matches neither
		// branch and keeps 0.
		if (mData instanceof Object[]) {
			mLength = ((Object[])mData).length;
		} else if (mData instanceof Object) {
			mLength = 1;
		}

	}

	private ByteBuffer mBuffer;

	private Object mData;
	private int mLength;

	/**
	 * Returns null when pos is out of range or the value there is not a String, e.g. for payload
	 * [Integer 5, "abc"], getString(1) is "abc" and getString(0) is null.
	 */
	public String getString(int pos) {
		Object temp = getObject(pos);
		String data = null;
		if ((temp != null) && (temp instanceof java.lang.String)) {
			data = (java.lang.String)temp;
		}
		return data;
	}

	public Integer getInteger(int pos) {
		Object temp = getObject(pos);
		Integer data = null;
		if ((temp != null) && (temp instanceof java.lang.Integer)) {
			data = (java.lang.Integer)temp;
		}
		return data;
	}

	public Long getLong(int pos) {
		Object temp = getObject(pos);
		Long data = null;
		if ((temp != null) && (temp instanceof java.lang.Long)) {
			data = (java.lang.Long)temp;
		}
		return data;
	}

	private Object getObject(int pos) {
		Object data = null;
		if ((pos >= 0) && (pos < mLength)) {
			// For a single decoded value the only valid pos is 0, and it returns mData itself.
			data = (mData instanceof Object[]) ? ((Object[])mData)[pos] : mData;
		} else {
			Log.e(TAG, "invalid pos " + pos);
		}
		return data;
	}

	/**  @return the process ID which wrote the log entry */
	public int getProcessId() {
		return mBuffer.getInt(PROCESS_OFFSET);
	}

	/**  @return the ID of the thread which wrote the log entry */
	public int getThreadId() {
		return mBuffer.getInt(THREAD_OFFSET);
	}

	/**  @return the time when this entry was written */
	public long getTimeNanos() {
		// Seconds are scaled to nanoseconds and added, e.g. seconds 2 and nanos 500 give
		// 2000000500. Both fields are read as signed ints.
		return ((long)mBuffer.getInt(SECONDS_OFFSET))*1000000000L + (long)mBuffer.getInt(NANOSECONDS_OFFSET);
	}

	/**  @return the 4-byte integer tag identifier */
	public int getTag() {
		return mBuffer.getInt(TAG_OFFSET);
	}

	/**  @return one of Integer, Long, String, or Object[] (List) */
	synchronized public Object getData() {
		Object res = null;
		try {
			// Limits reads to the record: a stored length of 9 gives limit 29, which covers a
			// 4-byte tag, a type byte and a 4-byte int from byte 20. Reading past the limit throws
			// BufferUnderflowException, and a limit beyond capacity throws
			// IllegalArgumentException. Both are caught below and yield null.
			mBuffer.limit(mBuffer.getShort(LENGTH_OFFSET)+PAYLOAD_START);
			mBuffer.position(DATA_START); // skip the tag
			res = decodeObject();
		} catch (IllegalArgumentException e) {
			Log.wtf(TAG, "Illegal entry payload: tag=" + getTag(), e);
		} catch (BufferUnderflowException e) {
			Log.wtf(TAG, "Truncated entry payload: tag=" + getTag(), e);
		}
		return res;
	}

	private Object decodeObject() {
		// Each value, including every list element, starts with its one-byte type code.
		byte id = mBuffer.get();
		switch (id) {
			case INT_TYPE:
				return new Integer(mBuffer.getInt());

			case LONG_TYPE:
				return new Long(mBuffer.getLong());

			case STRING_TYPE:
				try {
					// A string is a 4-byte byte count followed by that many UTF-8 bytes, decoded
					// straight from the backing array.
					int length = mBuffer.getInt();
					int start = mBuffer.position();
					// Moves past the string bytes so the next value decodes from the right place.
					// A count that overruns the limit throws IllegalArgumentException here.
					mBuffer.position(start + length);
					return new String(mBuffer.array(), start, length, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.wtf(TAG, "UTF-8 is not supported", e);
					return null;
				}

			case LIST_TYPE:
				// The element count is one unsigned byte (0 to 255), so a stored byte of -1
				// becomes 255.
				int length = mBuffer.get();
				if (length < 0) length += 256;
				Object[] array = new Object[length];
				mLength = length;
				for (int i = 0; i < length; ++i) {
					// Recursive decoding lets lists contain further lists.
					array[i] = decodeObject();
				}
				return array;
		}
		// An unknown type byte ends decoding. getData catches this and returns null.
		throw new IllegalArgumentException("Unknown entry type: " + id);
	}

	/**
	 * Logs pid, time, tag and each cached value at info level, without decoding again.
	 */
	public void print() {
		StringBuilder stb = new StringBuilder();
		stb.append("pid: " + getProcessId());
		stb.append(", time: " + getTimeNanos());
		stb.append(", tag: " + getTag());

		if (mData instanceof Object[]) {
			int index = 0;
			for (Object data : (Object[])mData) {
				stb.append(", data[" + index + "]: " + data.toString());
				index++;
			}
		} else if (mData instanceof Object) {
			stb.append("data: " + mData.toString());
		}

		Log.i(TAG, stb.toString());
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out,int flags){
		// Writes the entire backing array, not only the bytes up to the record's limit.
		out.writeByteArray(mBuffer.array());
	}

	/**
	 * 0 on SDK levels 1 through 16 and 1 on level 17 and above, or when SDK_INT reports 0.
	 */
	public static final int EVENT_OFFSET = (Build.VERSION.SDK_INT<17 && Build.VERSION.SDK_INT != 0) ? 0 : 1;
}
