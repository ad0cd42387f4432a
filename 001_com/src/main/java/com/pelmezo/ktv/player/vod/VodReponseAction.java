package com.pelmezo.ktv.player.vod;

public class VodReponseAction {
    private int responseCode;
    private int action;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
