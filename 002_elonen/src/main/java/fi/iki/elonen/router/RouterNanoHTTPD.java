package fi.iki.elonen.router;

import android.os.Handler;

import fi.iki.elonen.NanoHTTPD;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * NanoHTTPD that maps each request path to a UriResponder class. A new responder is created for
 * every request and given the Android Handler passed to addHandler.
 */
public class RouterNanoHTTPD extends NanoHTTPD {

    private static final Logger LOG = Logger.getLogger(RouterNanoHTTPD.class.getName());

    /**
     * One route: the path and the responder class that answers it.
     */
    public static class UriResource {

        private final String uri;

        private final Class<?> handler;

        public UriResource(String uri, Class<?> handler) {
            this.uri = uri;
            this.handler = handler;
        }

        public String getUri() {
            return uri;
        }

        public Response process(Map<String, String> urlParams, IHTTPSession session, Handler androidHandler) {
            try {
                UriResponder responder = (UriResponder) handler.getDeclaredConstructor().newInstance();
                responder.setHandler(androidHandler);
                switch (session.getMethod()) {
                    case GET:
                        return responder.get(this, urlParams, session);
                    case POST:
                        return responder.post(this, urlParams, session);
                    case PUT:
                        return responder.put(this, urlParams, session);
                    case DELETE:
                        return responder.delete(this, urlParams, session);
                    default:
                        return responder.other(session.getMethod().toString(), this, urlParams, session);
                }
            } catch (Exception e) {
                String error = "Error: " + e.getClass().getName() + " : " + e.getMessage();
                LOG.log(Level.SEVERE, error, e);
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, error);
            }
        }
    }

    private final Map<String, UriResource> routes = new LinkedHashMap<String, UriResource>();

    private Handler handler;

    public RouterNanoHTTPD(int port) {
        super(port);
    }

    /**
     * Handler handed to every responder created from now on.
     */
    public void addHandler(Handler handler) {
        this.handler = handler;
    }

    public void addRoute(String url, Class<?> handler) {
        routes.put(url, new UriResource(url, handler));
    }

    @Override
    public Response serve(IHTTPSession session) {
        UriResource resource = routes.get(session.getUri());
        if (resource == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        return resource.process(Collections.<String, String>emptyMap(), session, handler);
    }
}
