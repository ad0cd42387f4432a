package com.pelmezo.ktv;

public class HttpDataSource implements MediaDataSource {
    public HttpDataSource() {
    }
}
