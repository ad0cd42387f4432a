package com.pelmezo.tv.http;

import org.xutils.http.annotation.HttpResponse;

/**
 * The home page's answer, the same shape as HttpResult. xUtils parses it with FastJsonParser,
 * named here.
 */
@HttpResponse(parser = FastJsonParser.class)
public class MainPageHttpResult<T> extends HttpResult<T> {
}
