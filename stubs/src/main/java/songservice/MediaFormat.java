/* Part of the song service stand-in (see SongService): stores media the way the songs are kept. */
package songservice;

final class MediaFormat {
    private MediaFormat() {
    }

    static byte[] store(byte[] media) {
        return media;
    }
}
