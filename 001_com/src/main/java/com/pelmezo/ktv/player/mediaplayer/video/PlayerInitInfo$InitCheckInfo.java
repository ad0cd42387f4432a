package com.pelmezo.ktv.player.mediaplayer.video;

/**
 * Init check codes run from -31001 to -31006 plus -31050. New codes should avoid the -31020 to
 * -31029 range that ConfigInfo uses.
 */
public enum PlayerInitInfo$InitCheckInfo {
    TD_INIT_MISSING_VODCALLBACK(-31001, "initPlayer vodCallBack in null !!!"),
    TD_INIT_MISSING_INITPLAYERCALLBACK(-31002, "initPlayer initplayercallback in null !!!"),
    TD_INIT_LOAD_SO(-31003, "player so load failed "),
    TD_INIT_ERROR_PLAYER_TYPE(-31004, "The current player type is not supported or another type of player has been created"),
    TD_INIT_ING(-31005, "Player is doing auth init now"),
    TD_INIT_FAILED(-31006, "The last authentication result was false"),
    TD_CREATE_PLAYER_CONFIRM(-31050, "initPlayer Ensure that the public resources related to the player are loaded successfully"),


    /**
     * The lone semicolon closes the constant list, which lets the last constant keep its trailing
     * comma.
     */
    ;

    private int code;
    private String message;

    PlayerInitInfo$InitCheckInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }


    @Override
    public String toString() {
        return "InitCheckInfo{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    public String getMessage() {

        return message;
    }
}
