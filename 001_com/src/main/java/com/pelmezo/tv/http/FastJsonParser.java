/*
 * Connects fastjson to xUtils responses: the request hooks do nothing, and parse turns the
 * response string into the requested result type.
 */
package com.pelmezo.tv.http;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class FastJsonParser  implements ResponseParser<String> {
    @Override
    public void beforeRequest(UriRequest arg0) throws Throwable {}

    @Override
    public void afterRequest(UriRequest arg0) throws Throwable {}

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // Passes the generic Type rather than resultClass, so parameterized results such as lists
        // of beans keep their element type.
        return JSON.parseObject(result,resultType);
    }
}
