package com.pelmezo.ktv.player.download;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderResultInfo {
    public int code;
    public String msg;

    public OrderResultInfo() {
    }
}
