/*
 * Defines the handler contract for a route: one method each for GET, POST, PUT and DELETE, plus
 * other for the remaining methods, each taking the matched UriResource, the urlParams map and the
 * session and returning a NanoHTTPD.Response.
 */
package fi.iki.elonen.router;

import android.os.Handler;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;

public interface UriResponder {

	public void setHandler(Handler handler);
	
    public NanoHTTPD.Response get(RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);

    public NanoHTTPD.Response post(RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);

    public NanoHTTPD.Response put(RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);

    public NanoHTTPD.Response delete(RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);

    /**
     * other receives the method name, so one implementation can serve several verbs.
     */
    public NanoHTTPD.Response other(String method, RouterNanoHTTPD.UriResource uriResource, Map<String, String> urlParams, NanoHTTPD.IHTTPSession session);

}
