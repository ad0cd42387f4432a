package mediasource;

/**
 * The source type of a url, which picks the engine player: 0 http, 4 https (same player as 0),
 * 1 local file, 2 udp, 3 rtsp, 6 rtmp, 8 content uri, 5 the KTV box's vsp (not played by the IJK
 * engine) and 7 a song id, whose url is asked for first.
 */
public class SourceTypeResolver {

    public static int resolve(String url) {
        if (url == null) {
            return 7;
        }
        String u = url.toLowerCase();
        if (u.startsWith("http://")) return 0;
        if (u.startsWith("https://")) return 4;
        if (u.startsWith("/") || u.startsWith("file:")) return 1;
        if (u.startsWith("udp://")) return 2;
        if (u.startsWith("rtsp://")) return 3;
        if (u.startsWith("vsp")) return 5;
        if (u.startsWith("rtmp://")) return 6;
        if (u.startsWith("content://")) return 8;
        return 7;
    }
}
