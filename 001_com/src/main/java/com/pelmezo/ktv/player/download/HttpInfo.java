package com.pelmezo.ktv.player.download;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A server reply: code 0 means success, msg then holds the result as JSON text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpInfo {
    public int code;
    public String msg;
}
