/*
 * Wraps the native order calls on ThunderAuth and turns their output into OrderResultInfo objects
 * with one shared Jackson ObjectMapper. Both addOrder and searchOrder report native or
 * embedded-reply failures as an OrderResultInfo that holds a code and message rather than
 * throwing. JSON parsing errors still propagate to the caller as exceptions.
 */
package com.pelmezo.ktv.player.mediaplayer.video;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelmezo.ktv.common.biz.bean.ThunderResponse;
import com.pelmezo.ktv.player.download.HttpInfo;
import com.pelmezo.ktv.player.download.OrderResultInfo;

public class OrderManager {
    public ObjectMapper objectMapper = new ObjectMapper();

    public static OrderManager getInstance() {
        return OrderManagerHolder.instance;
    }

    public OrderResultInfo addOrder(String aidlMsg) throws Exception {
        // The native call fills this fixed 1024-byte buffer, and any bytes it leaves unwritten
        // stay zero.
        byte[] result = new byte[1024];
        int code = ThunderAuth.nativeAddOrder(aidlMsg, result);
        if (code != 0) {
            OrderResultInfo orderResultInfo = new OrderResultInfo();
            orderResultInfo.code = code;
            // String.trim drops every char at or below U+0020, so it strips the buffer's trailing
            // zero bytes as well as whitespace.
            orderResultInfo.msg = new String(result).trim();
            return orderResultInfo;
        }
        HttpInfo httpInfo = objectMapper.readValue(result, HttpInfo.class);
        if (httpInfo.code != 0) {
            OrderResultInfo orderResultInfo = new OrderResultInfo();
            orderResultInfo.code = httpInfo.code;
            orderResultInfo.msg = httpInfo.msg;
            return orderResultInfo;
        }
        // On success the envelope's msg field is itself JSON text, so it needs a second parse into
        // the final result.
        return objectMapper.readValue(httpInfo.msg, OrderResultInfo.class);
    }

    public String getOrderDevice() {
        return ThunderAuth.getInstance().deviceKey;
    }

    public OrderResultInfo searchOrder() throws Exception {
        int[] size = new int[1];
        Object[] result = ThunderAuth.nativeSearchOrder(size);
        // The native call returns a pair where slot 0 holds the status and slot 1 holds the JSON
        // body.
        if (result[0] instanceof ThunderResponse) {
            ThunderResponse thunderResponse = (ThunderResponse) result[0];
            if (!ThunderResponse.ThunderResponseCode.compareThunderResponse(thunderResponse,
                    ThunderResponse.ThunderResponseCode.LOCAL_OK)) {
                OrderResultInfo info = new OrderResultInfo();
                info.code = thunderResponse.getResponseCode();
                info.msg = thunderResponse.getResponseMsg();
                return info;
            }
            return objectMapper.readValue((String) result[1], OrderResultInfo.class);
        }
        OrderResultInfo info = new OrderResultInfo();
        // Fallback code used when slot 0 is not a ThunderResponse, and msg is left unset.
        info.code = -30003;
        return info;
    }
}
