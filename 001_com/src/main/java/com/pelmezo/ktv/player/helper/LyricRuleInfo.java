/*
 * Response body of the lyrics-rule request: the loader accepts it only when msg is "OK" and
 * result, used as the rule file's URL, is non-empty.
 */
package com.pelmezo.ktv.player.helper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class LyricRuleInfo {
    public int code;
    public String msg;
    public String result;

    @Override
    public String toString() {
        return "LyricRuleInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
