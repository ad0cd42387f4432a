/*
 * Computes MD5 digests of a file or a UTF-8 string and renders them as lowercase hex through
 * toHexString. The file variant memory-maps the whole file read-only and feeds the buffer to the
 * digest in one update. The string variant digests the encoded bytes directly. A missing algorithm
 * or charset is rethrown as an unchecked exception.
 */
package com.pelmezo.tv.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class for getting md5 checksum.
 */
public final class MD5 {

    private MD5() {
    }

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Writes two characters per byte, high nibble first. Masking with 0x0F handles negative bytes:
     * (byte)0xA5 is -91, (b >> 4) & 0x0F is 10 and b & 0x0F is 5, giving "a5". A null array gives
     * an empty string.
     */
    public static String toHexString(byte[] bytes) {
        String hex;
        if (bytes == null) {
            hex = "";
        } else {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(hexDigits[(b >> 4) & 0x0F]);
                sb.append(hexDigits[b & 0x0F]);
            }
            hex = sb.toString();
        }
        return hex;
    }

    public static String md5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream fs = null;
            FileChannel ch = null;
            try {
                fs = new FileInputStream(file);
                ch = fs.getChannel();
                // Maps file.length() bytes from offset 0; FileChannel.map throws
                // IllegalArgumentException for a size above Integer.MAX_VALUE.
                MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                digest.update(byteBuffer);
                byte[] bytes = digest.digest();
                return toHexString(bytes);
            } finally {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException ignored) {
                    }
                }
                if (ch != null) {
                    try {
                        ch.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null string throws NullPointerException from getBytes.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return toHexString(hash);
    }

}
