package fi.iki.elonen.router;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;

/**
 * Responder that answers every request method with the text from getObject (JSON, JSONP or a
 * plain word).
 */
public abstract class DefaultStreamHandler implements UriResponder {

    public abstract String getObject(NanoHTTPD.IHTTPSession session);

    public NanoHTTPD.Response get(RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, NanoHTTPD.MIME_PLAINTEXT, getObject(session));
    }

    public NanoHTTPD.Response post(RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session) {
        return get(uriResource, urlParams, session);
    }

    public NanoHTTPD.Response put(RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session) {
        return get(uriResource, urlParams, session);
    }

    public NanoHTTPD.Response delete(RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session) {
        return get(uriResource, urlParams, session);
    }

    public NanoHTTPD.Response other(String method, RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session) {
        return get(uriResource, urlParams, session);
    }
}
