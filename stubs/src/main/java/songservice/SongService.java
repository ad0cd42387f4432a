/*
 * Stand-in for the song service API that the app calls (http://api.tv.songbox.example/tvapp/...),
 * which can't be had here. It serves a small catalogue (catalogue.json beside this class) over
 * HTTP on this machine: the app reaches it through the JVM's standard proxy setting
 * (http.proxyHost/http.proxyPort pointing here), its own host names unchanged. Answers are
 * HttpResult JSON: {"code":1,"msg":"ok","data":...}; a bad or missing parameter gets another code
 * and a message. Song media (/media/<songID>, in the stand-in encrypted media format of
 * standin.media.EncryptedMedia) and the app's APKs (/apk/<apkVersion>.apk) are served here too.
 */
package songservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import fi.iki.elonen.NanoHTTPD;

import standin.media.EncryptedMedia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SongService extends NanoHTTPD {
    public static final String HOST = "http://api.tv.songbox.example";

    private final JSONObject catalogue;
    private final Map<String, Integer> deviceIds = new ConcurrentHashMap<>();
    /** The play-history records that savehistoryorder received, in order. */
    public final List<JSONObject> historyOrders = new java.util.concurrent.CopyOnWriteArrayList<>();

    public SongService(int port) throws IOException {
        super("127.0.0.1", port);
        try (InputStream in = SongService.class.getResourceAsStream("catalogue.json")) {
            catalogue = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    /** Starts the server and points this JVM's HTTP proxy at it. */
    public static SongService startAndUse(int port) throws IOException {
        SongService service = new SongService(port);
        service.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.getListeningPort()));
        return service;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        if (path.startsWith("http://")) {
            int slash = path.indexOf('/', "http://".length());
            path = slash < 0 ? "/" : path.substring(slash);
        }
        try {
            if (path.startsWith("/media/")) {
                return media(session, path.substring("/media/".length()));
            }
            if (path.startsWith("/apk/")) {
                return apk(session, path.substring("/apk/".length()));
            }
            if (!path.startsWith("/tvapp/")) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
            }
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(files);
            }
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                params.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            return json(api(path.substring("/tvapp/".length()), params, files.get("postData")));
        } catch (BadRequest e) {
            return json(result(e.code, e.getMessage(), null));
        } catch (Exception e) {
            return json(result(500, String.valueOf(e), null));
        }
    }

    private JSONObject api(String name, Map<String, String> p, String body) throws Exception {
        if (name.equals("savehistoryorder")) {
            JSONArray records;
            try {
                records = JSON.parseObject(body).getJSONArray("historyList");
            } catch (Exception e) {
                records = null;
            }
            if (records == null || records.isEmpty()) throw new BadRequest("missing historyList");
            for (Object record : records) historyOrders.add((JSONObject) record);
            return result(1, "ok", "saved");
        }
        if (!Signature.verify(p)) throw new BadRequest(2, "bad sign");
        if (name.equals("tvapplogin")) {
            String box = required(p, "boxinfo");
            int id = deviceIds.computeIfAbsent(box, k -> 1000 + deviceIds.size() + 1);
            Map<String, String> data = new HashMap<>();
            data.put("deviceid", String.valueOf(id));
            return result(1, "ok", data);
        }
        int device = number(p, "deviceid");
        if (!deviceIds.containsValue(device)) throw new BadRequest("unknown deviceid " + device);
        switch (name) {
            case "mainpage":
                return result(1, "ok", catalogue.getJSONObject("mainpage"));
            case "getversion": {
                JSONObject newest = null;
                for (Object o : catalogue.getJSONArray("versions")) {
                    JSONObject v = (JSONObject) o;
                    if (newest == null || v.getIntValue("apkVersion") > newest.getIntValue("apkVersion")) newest = v;
                }
                JSONObject v = (JSONObject) newest.clone();
                byte[] apk = apkBytes(v.getIntValue("apkVersion"));
                v.put("apkUrl", HOST + "/apk/" + v.getIntValue("apkVersion") + ".apk");
                v.put("fileSize", apk.length);
                return result(1, "ok", v);
            }
            case "getsongurl": {
                JSONObject song = song(required(p, "songid"));
                Map<String, String> data = new HashMap<>();
                data.put("url", HOST + "/media/" + song.getIntValue("songID"));
                return result(1, "ok", data);
            }
            case "searchsong": {
                String query = p.getOrDefault("query", "").toLowerCase();
                int singer = optional(p, "singerid");
                int type = optional(p, "typeid");
                return page(p, "songs", s -> (query.isEmpty()
                        || s.getString("spellPhoneticize").toLowerCase().contains(query)
                        || s.getString("songTitle").toLowerCase().contains(query))
                        && (singer <= 0 || s.getIntValue("singerID") == singer)
                        && (type <= 0 || s.getIntValue("typeID") == type));
            }
            case "othersearch": {
                String query = required(p, "query");
                int type = number(p, "type");
                if (type != 1 && type != 2) throw new BadRequest("bad type " + type);
                return page(p, "songs", s -> (type == 1 ? s.getString("strokes") : t9(s.getString("spellPhoneticize")))
                        .startsWith(query));
            }
            case "searchsinger": {
                String query = p.getOrDefault("query", "").toLowerCase();
                int type = optional(p, "typeid");
                return page(p, "singers", s -> (query.isEmpty()
                        || s.getString("spell").toLowerCase().contains(query)
                        || s.getString("singerName").toLowerCase().contains(query))
                        && (type <= 0 || s.getIntValue("typeID") == type));
            }
            case "getsonginfo":
                if (p.containsKey("singerid")) {
                    int singer = number(p, "singerid");
                    return page(p, "singers", s -> s.getIntValue("singerID") == singer);
                }
                song(required(p, "songid"));
                return page(p, "songs", s -> s.getString("songID").equals(p.get("songid")));
            case "getrecsong":
                return page(p, "songs", s -> s.getBooleanValue("recommended"));
            case "getrecsinger":
                return page(p, "singers", s -> s.getBooleanValue("recommended"));
            case "getsingerlist": {
                int list = number(p, "listid");
                return page(p, "singers", s -> s.getIntValue("listID") == list);
            }
            case "gethotlist": {
                int type = number(p, "listtype");
                return page(p, "hotlists", h -> h.getIntValue("rankTypeId") == type);
            }
            case "gethotlistsong": {
                int list = number(p, "listid");
                return page(p, "songs", s -> listed(s, "hotLists", list));
            }
            case "getimagelist": {
                String zone = required(p, "displayzone");
                return page(p, "images", i -> zone.equals(i.getString("displayZone")));
            }
            case "getalbumtype":
                return page(p, "albumtypes", a -> true);
            case "getalbumlist": {
                int type = number(p, "albumtypeid");
                return page(p, "albums", a -> a.getIntValue("albumTypeID") == type);
            }
            case "getalbumsong": {
                int album = number(p, "albumid");
                return page(p, "songs", s -> listed(s, "albums", album));
            }
            case "gethitsong":
                return page(p, "hitissues", h -> true);
            default:
                throw new BadRequest(404, "no such api " + name);
        }
    }

    private static boolean listed(JSONObject item, String key, int id) {
        JSONArray ids = item.getJSONArray(key);
        return ids != null && ids.contains(id);
    }

    /** The phone keypad digits of a spelling: abc 2, def 3, ... wxyz 9. */
    static String t9(String spell) {
        StringBuilder digits = new StringBuilder();
        for (char c : spell.toLowerCase().toCharArray()) {
            int i = "abcdefghijklmnopqrstuvwxyz".indexOf(c);
            if (i >= 0) digits.append("22233344455566677778889999".charAt(i));
        }
        return digits.toString();
    }

    /** The items of a catalogue list that match, paged by pagenum (from 1) and pagesize. */
    private JSONObject page(Map<String, String> p, String list, Predicate<JSONObject> filter) throws BadRequest {
        int pageNum = p.containsKey("pagenum") ? number(p, "pagenum") : 1;
        int pageSize = p.containsKey("pagesize") ? number(p, "pagesize") : 1000;
        if (pageNum < 1 || pageSize < 1) throw new BadRequest("bad page " + pageNum + "/" + pageSize);
        List<JSONObject> found = new ArrayList<>();
        for (Object o : catalogue.getJSONArray(list)) {
            if (filter.test((JSONObject) o)) found.add((JSONObject) o);
        }
        int from = Math.min(found.size(), (pageNum - 1) * pageSize);
        JSONObject page = new JSONObject();
        page.put("statusCode", 1);
        page.put("totalNum", found.size());
        page.put("pageNum", pageNum);
        page.put("pageSize", pageSize);
        page.put("entityList", found.subList(from, Math.min(found.size(), from + pageSize)));
        return result(1, "ok", page);
    }

    private JSONObject song(String id) throws BadRequest {
        for (Object o : catalogue.getJSONArray("songs")) {
            if (((JSONObject) o).getString("songID").equals(id)) return (JSONObject) o;
        }
        throw new BadRequest("no song " + id);
    }

    private static JSONObject result(int code, String msg, Object data) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static Response json(JSONObject body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json;charset=utf-8", body.toJSONString());
    }

    private static String required(Map<String, String> p, String name) throws BadRequest {
        String value = p.get(name);
        if (value == null || value.isEmpty()) throw new BadRequest("missing " + name);
        return value;
    }

    private static int number(Map<String, String> p, String name) throws BadRequest {
        try {
            return Integer.parseInt(required(p, name));
        } catch (NumberFormatException e) {
            throw new BadRequest("bad " + name);
        }
    }

    private static int optional(Map<String, String> p, String name) throws BadRequest {
        return p.containsKey(name) ? number(p, name) : 0;
    }

    /** A song's media: a short tone of its own pitch as a WAV file, encrypted as songs are kept. */
    private Response media(IHTTPSession session, String id) throws Exception {
        JSONObject song;
        try {
            song = song(id);
        } catch (BadRequest e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, e.getMessage());
        }
        int songId = song.getIntValue("songID");
        return ranged(session, "audio/wav", EncryptedMedia.encrypt(Tone.wav(songId), songId * 7919L));
    }

    /** An APK of a version: a zip holding the version's label and notes. */
    private Response apk(IHTTPSession session, String name) throws Exception {
        int version;
        try {
            version = Integer.parseInt(name.replace(".apk", ""));
        } catch (NumberFormatException e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no apk " + name);
        }
        byte[] apk = apkBytes(version);
        if (apk == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no apk " + name);
        return ranged(session, "application/vnd.android.package-archive", apk);
    }

    private byte[] apkBytes(int version) throws IOException {
        for (Object o : catalogue.getJSONArray("versions")) {
            JSONObject v = (JSONObject) o;
            if (v.getIntValue("apkVersion") != version) continue;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry entry = new ZipEntry("version.txt");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write((v.getString("apkVersionLabel") + "\n" + v.getString("explain")).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        }
        return null;
    }

    /** Whole body, or the part a "Range: bytes=from-[to]" header asks for (206). */
    private static Response ranged(IHTTPSession session, String mime, byte[] data) {
        String range = session.getHeaders().get("range");
        long from = 0, to = data.length - 1;
        Response.Status status = Response.Status.OK;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", 2);
            from = Long.parseLong(parts[0].trim());
            if (parts.length > 1 && !parts[1].trim().isEmpty()) to = Math.min(to, Long.parseLong(parts[1].trim()));
            if (from > to) {
                Response r = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                r.addHeader("Content-Range", "bytes */" + data.length);
                return r;
            }
            status = Response.Status.PARTIAL_CONTENT;
        }
        int length = (int) (to - from + 1);
        boolean head = session.getMethod() == Method.HEAD;
        Response r = newFixedLengthResponse(status, mime, new ByteArrayInputStream(data, (int) from, head ? 0 : length), head ? 0 : length);
        if (head) r.addHeader("content-length", String.valueOf(length));
        r.addHeader("Accept-Ranges", "bytes");
        if (status == Response.Status.PARTIAL_CONTENT) {
            r.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        return r;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static class BadRequest extends Exception {
        final int code;

        BadRequest(String msg) {
            this(0, msg);
        }

        BadRequest(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
