package com.pelmezo.ktv.player.mediaplayer.video;

public class PlayerInitInfo {
    /**
     * Status codes are small positive numbers, while data errors use -31020 to -31029, which stays
     * clear of the InitCheckInfo codes.
     */
    public enum ConfigInfo {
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

        ConfigInfo(int code, String message) {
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

    /**
     * Init check codes run from -31001 to -31006 plus -31050. New codes should avoid the -31020 to
     * -31029 range that ConfigInfo uses.
     */
    public enum InitCheckInfo {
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

        InitCheckInfo(int code, String message) {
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
}
