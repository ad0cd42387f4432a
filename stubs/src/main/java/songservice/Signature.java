/* Part of the song service stand-in (see SongService): checks the app's request signature. */
package songservice;

import java.util.Map;
import java.util.TreeMap;

final class Signature {
    private Signature() {
    }

    /**
     * The app signs each request with "time" and "sign" = MD5 of every other parameter as
     * name=value, in name order, joined by '&'. A request without them, or with another sign,
     * is refused.
     */
    static boolean verify(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null || !params.containsKey("time")) return false;
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        return SongService.md5(text.toString()).equalsIgnoreCase(sign);
    }
}
