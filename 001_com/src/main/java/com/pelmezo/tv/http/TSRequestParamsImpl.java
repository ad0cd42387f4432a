package com.pelmezo.tv.http;

import com.pelmezo.tv.utils.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.util.KeyValue;

/**
 * Signs each request: adds "time" (seconds) and "sign", the MD5 of every body parameter sorted by
 * name as name=value joined by '&'.
 */
class TSRequestParamsImpl extends TSRequestParams {

    public TSRequestParamsImpl(String uri) {
        super(uri);
    }

    @Override
    void sign() {
        appendBodyParameter(HttpRequestParams.ParamName.TIME_STAMP, System.currentTimeMillis() / 1000);
        List<KeyValue> params = new ArrayList<>(getBodyParams());
        Collections.sort(params, new Comparator<KeyValue>() {
            @Override
            public int compare(KeyValue a, KeyValue b) {
                return a.key.compareTo(b.key);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (KeyValue kv : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(kv.key).append('=').append(kv.getValueStrOrEmpty());
        }
        appendBodyParameter(HttpRequestParams.ParamName.SIGNATURE, MD5.md5(sb.toString()));
    }
}
