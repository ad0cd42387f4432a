// Writes the stand-in encrypted media format that the decrypt library stand-ins
// (stubs/src/main/c/media_cipher.h) read; for the song-service stand-in and tests. Not the real
// format: a 512-byte header ("PZENC001", key and content length, little endian) and the content
// enciphered in 8 KB blocks, each byte by its key and position, so any range deciphers alone.
package standin.media;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class EncryptedMedia {
    public static final int HEADER_SIZE = 512;
    public static final int BLOCK_SIZE = 8192;
    private static final byte[] MAGIC = "PZENC001".getBytes(StandardCharsets.US_ASCII);

    private EncryptedMedia() {
    }

    /** The header and the enciphered content, as a song file or song URL serves them. */
    public static byte[] encrypt(byte[] content, long key) {
        byte[] out = new byte[HEADER_SIZE + content.length];
        ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).put(MAGIC).putLong(key).putLong(content.length);
        System.arraycopy(content, 0, out, HEADER_SIZE, content.length);
        crypt(key, out, HEADER_SIZE, content.length, 0, true);
        return out;
    }

    /** Enciphers (or deciphers) buf[offset, offset+length) in place as content at position pos. */
    public static void crypt(long key, byte[] buf, int offset, int length, long pos, boolean encrypt) {
        long word = 0;
        long wordIndex = -1;
        for (int i = 0; i < length; i++, pos++) {
            if (pos >>> 3 != wordIndex) {
                wordIndex = pos >>> 3;
                word = mix(key ^ wordIndex);
            }
            int k = (int) (word >>> (8 * (pos & 7))) & 0xFF;
            int r = 1 + (int) ((pos / BLOCK_SIZE) % 7);
            int b = buf[offset + i] & 0xFF;
            if (encrypt) {
                b = ((b << r) | (b >>> (8 - r))) & 0xFF ^ k;
            } else {
                b ^= k;
                b = ((b >>> r) | (b << (8 - r))) & 0xFF;
            }
            buf[offset + i] = (byte) b;
        }
    }

    private static long mix(long z) {
        z += 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
