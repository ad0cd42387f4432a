package com.pelmezo.tv.http;

import org.xutils.http.annotation.HttpResponse;

/**
 * The server's answer: code 1 means success, data holds the payload, msg the reason otherwise.
 * xUtils parses it with FastJsonParser, named here.
 */
@HttpResponse(parser = FastJsonParser.class)
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
