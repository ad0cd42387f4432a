/* Part of the song service stand-in (see SongService): the media it serves for a song. */
package songservice;

import java.io.ByteArrayOutputStream;

final class Tone {
    private static final int RATE = 8000;

    private Tone() {
    }

    /** One second of 16-bit mono PCM in a WAV file, a sine whose pitch follows the song id. */
    static byte[] wav(int songId) {
        int samples = RATE;
        double hz = 220 + (songId % 24) * 20;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples * 2);
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + samples * 2, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, RATE, 4);
        le(out, RATE * 2, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.writeBytes("data".getBytes());
        le(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            le(out, (int) (Math.sin(2 * Math.PI * hz * i / RATE) * 8000), 2);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((value >> (8 * i)) & 0xff);
    }
}
