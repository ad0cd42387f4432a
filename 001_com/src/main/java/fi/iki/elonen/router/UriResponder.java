/*
 * Contract for a routed resource handler: setHandler gives it an Android Handler, and each HTTP
 * verb gets its own method taking the matched resource, URL parameters and session and returning
 * the response.
 */
package fi.iki.elonen.router;

import android.os.Handler;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;

public interface UriResponder {
    void setHandler(Handler handler);

    NanoHTTPD.Response get(RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);

    NanoHTTPD.Response put(RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);

    NanoHTTPD.Response post(RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);

    NanoHTTPD.Response delete(RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);

    /**
     * Receives any method without its own callback, named by the method argument.
     */
    NanoHTTPD.Response other(String method, RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);

}
