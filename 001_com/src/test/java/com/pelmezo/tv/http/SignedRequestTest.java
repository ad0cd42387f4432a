package com.pelmezo.tv.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.TypeReference;
import com.pelmezo.tv.utils.MD5;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

/** A request to the song server goes out signed, and its answer reaches the caller unwrapped. */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    @Test
    public void requestIsSignedAndResultIsUnwrapped() throws Exception {
        final Map<String, String> received = new TreeMap<>();
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    session.parseBody(new HashMap<String, String>());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                received.putAll(session.getParms());
                return newFixedLengthResponse("{\"code\":1,\"msg\":\"ok\",\"data\":{\"deviceid\":\"42\"}}");
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        final Map<String, String> result = new HashMap<>();
        try {
            TSRequestParams params = new TSRequestParamsImpl("http://127.0.0.1:" + server.getListeningPort() + "/tvapplogin")
                    .appendBodyParameter("boxinfo", "abc");
            x.http().post(params, new TSTypedCallback<Map<String, String>>(new IHttpCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> data) {
                    result.putAll(data);
                }

                @Override
                public void onError(Throwable ex) {
                    result.put("error", String.valueOf(ex));
                }

                @Override
                public void onFailed(int code, String msg) {
                    result.put("error", msg);
                }
            }, new TypeReference<HttpResult<Map<String, String>>>() {
            }));
            for (int i = 0; i < 200 && result.isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
        assertEquals("42", result.get("deviceid"));
        String sign = received.remove("sign");
        assertEquals(MD5.md5("boxinfo=abc&time=" + received.get("time")), sign);
    }
}
