package com.pelmezo.tv.decrypt;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/** Test server: serves byte arrays by path, with HEAD and single byte ranges. */
public class RangeServer extends NanoHTTPD {
    public final Map<String, byte[]> files = new HashMap<>();

    public RangeServer() throws Exception {
        super("127.0.0.1", 0);
        start(SOCKET_READ_TIMEOUT, true);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + getListeningPort() + path;
    }

    @Override
    public Response serve(IHTTPSession session) {
        byte[] data = files.get(session.getUri());
        if (data == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
        }
        if (session.getMethod() == Method.HEAD) {
            return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(new byte[0]), data.length);
        }
        String range = session.getHeaders().get("range");
        int start = 0, end = data.length - 1;
        if (range != null) {
            String[] se = range.substring("bytes=".length()).split("-", -1);
            start = Integer.parseInt(se[0]);
            if (!se[1].isEmpty()) end = Math.min(end, Integer.parseInt(se[1]));
        }
        Response r = newFixedLengthResponse(range == null ? Response.Status.OK : Response.Status.PARTIAL_CONTENT,
                "application/octet-stream", new ByteArrayInputStream(data, start, end - start + 1), end - start + 1);
        if (range != null) r.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        return r;
    }
}
