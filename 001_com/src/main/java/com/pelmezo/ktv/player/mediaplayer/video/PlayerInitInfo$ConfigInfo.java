package com.pelmezo.ktv.player.mediaplayer.video;

/**
 * Status codes are small positive numbers, while data errors use -31020 to -31029, which stays
 * clear of the InitCheckInfo codes.
 */
public enum PlayerInitInfo$ConfigInfo {
    TD_AUTH_CONFIG_SUCCESS(4, "配置成功"),
    TD_AUTH_CONFIG_FAIL(5, "配置失败"),
    TD_AUTH_CONFIG_NOT_INITIALIZED(6, "播放器未初始化"),
    TD_AUTH_CONFIG_DATA_CONTEXT(-31020, "Failed to configure. Context is empty  "),
    TD_AUTH_CONFIG_DATA_APPLICATION(-31021, "Failed to configure the APPLICATION. Procedure  "),
    TD_AUTH_CONFIG_DATA_APP_ID(-31022, "The APP ID is missing. Procedure"),

    TD_AUTH_CONFIG_DATA_APP_KEY(-31023, "The APP KEY is missing. Procedure"),
    TD_AUTH_CONFIG_DATA_MAC(-31024, "The MAC ID is missing. Procedure"),
    TD_AUTH_CONFIG_MISSING_SERVER_ADDRESS(-31025, "In debug model , must set server url in manifest"),
    TD_AUTH_CONFIG_DATA_UID(-31026, "The UID is missing. Procedure"),
    TD_AUTH_CONFIG_INVALID_UID(-31027, "The UID is invalid. Procedure"),
    TD_AUTH_CONFIG_DATA_OEM_SN(-31028, "The OEM SN is missing. Procedure"),
    TD_AUTH_CONFIG_INVALID_OEM_SN(-31029, "The OEM SN is invalid. Procedure"),
    TD_HISI_DECODER_CHECK(13, "当前decoderID的HISI播放器已创建或decoderID大于2。");


    private int code;
    private String message;

    PlayerInitInfo$ConfigInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    @Override
    public String toString() {
        // Joins code and message with an underscore, so TD_AUTH_CONFIG_FAIL prints as 5_ followed
        // by its message.
        return code + "_" + message;
    }
}
