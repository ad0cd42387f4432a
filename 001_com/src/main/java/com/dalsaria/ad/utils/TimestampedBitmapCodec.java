/*
 * Prefixes cached content with a zero-padded 13-digit creation time in milliseconds and a lifetime
 * in seconds, then reads that header back to decide expiry or to recover the payload. Header
 * detection, splitting and stripping all depend on hasTimestampHeader and on the first space in
 * the data, so the payload always begins after that first space. Separate helpers convert between
 * Bitmap, PNG bytes and Drawable.
 */
package com.dalsaria.ad.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Header layout: 13-digit creation time in millis, '-', lifetime in seconds, separator, payload.
 */
final class TimestampedBitmapCodec {

    private static final char SEPARATOR = ' ';

    private TimestampedBitmapCodec() {
    }

    /**
     * Pads the millisecond clock with leading zeros to 13 characters; a clock of 123 with a
     * lifetime of 60 yields "0000000000123-60" followed by the space separator.
     */
    static String buildTimestampPrefix(int timeInSeconds) {
        String current = System.currentTimeMillis() + "";
        while (current.length() < 13) {
            current = "0" + current;
        }
        return current + "-" + timeInSeconds + SEPARATOR;
    }

    /**
     * Returns null for null input and the unchanged string when no header is found; otherwise
     * keeps everything after the first space.
     */
    private static String stripTimestampPrefix(String content) {
        if (content == null) {
            return content;
        }
        byte[] data = content.getBytes();
        if (!hasTimestampHeader(data)) {
            return content;
        }

        return content.substring(content.indexOf(SEPARATOR) + 1, content.length());
    }

    /**
     * Requires more than 15 bytes, a dash at index 13 right after the time digits, and a first
     * space beyond index 14, so the lifetime has at least one digit.
     */
    private static boolean hasTimestampHeader(byte[] cachedState) {
        if (cachedState == null) {
            return false;
        }
        return cachedState.length > 15 && cachedState[13] == '-'
                && indexOfSeparator(cachedState, SEPARATOR) > 14;
    }

    /**
     * True only when a header is present and the clock has passed creation time plus lifetime;
     * "0000000000123" and "60" give a deadline of 60 * 1000 + 123 = 60123 ms. Data without a
     * header is never expired.
     */
    static boolean isExpired(byte[] cachedState) {
        String[] tokens = splitTimestampHeader(cachedState);
        if (tokens != null && tokens.length == 2) {
            String longStr = tokens[0];
            while (longStr.startsWith("0")) {
                longStr = longStr.substring(1, longStr.length());
            }
            long now = System.currentTimeMillis();
            long locked = Long.valueOf(longStr);
            long expiredTime = Long.valueOf(tokens[1]) * 1000L + locked;
            return now > expiredTime ? true : false;
        }
        return false;
    }

    private static boolean isExpiredText(String cachedState) {
        return isExpired(cachedState.getBytes());
    }

    /**
     * Returns the time digits and the lifetime digits between the dash and the first space, or
     * null when the header check fails.
     */
    private static String[] splitTimestampHeader(byte[] data) {
        if (hasTimestampHeader(data)) {
            return new String[] { new String(copyOfRange(data, 0, 13)),
                    new String(copyOfRange(data, 14, indexOfSeparator(data, SEPARATOR))) };
        } else {
            return null;
        }
    }

    private static byte[] stripTimestampPrefixBytes(byte[] data) {
        if (hasTimestampHeader(data)) {
            return copyOfRange(data, indexOfSeparator(data, SEPARATOR) + 1, data.length);
        } else {
            return data;
        }
    }

    private static byte[] prefixBytesWithTimestamp(int timeInSeconds, byte[] data) {
        byte[] prefix = buildTimestampPrefix(timeInSeconds).getBytes();
        byte[] result = new byte[prefix.length + data.length];
        System.arraycopy(prefix, 0, result, 0, prefix.length);
        System.arraycopy(data, 0, result, prefix.length, data.length);
        return result;
    }

    private static int indexOfSeparator(byte[] data, char needle) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == needle) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws when to precedes from; if data ends before to, the rest of the result stays
     * zero-filled.
     */
    static byte[] copyOfRange(byte[] data, int from, int to) {
        int len = to - from;
        if (len < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        byte[] result = new byte[len];
        System.arraycopy(data, from, result, 0, Math.min(data.length - from, len));
        return result;
    }

    private static String prefixWithTimestamp(int timeInSeconds, String content) {
        return buildTimestampPrefix(timeInSeconds) + content;
    }

    private static byte[] bitmapToPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * An empty array gives null instead of a decode attempt.
     */
    private static Bitmap bytesToBitmap(byte[] data) {
        return data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static Drawable bitmapToDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    /**
     * Draws the drawable at its intrinsic size, using ARGB_8888 unless it reports itself opaque,
     * in which case RGB_565 is used without alpha.
     */
    private static Bitmap drawableToBitmap(Drawable d) {
        if (d == null) {
            return null;
        }
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, width, height);
        d.draw(canvas);
        return bitmap;
    }

}
