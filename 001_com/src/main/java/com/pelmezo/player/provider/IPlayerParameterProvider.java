/*
 * Defines the player parameter Bundle contract: one getParams method plus its key names and three
 * player codes. Some keys alias IPlayerParameterKey and others repeat its strings, so both classes
 * must keep the same values.
 */
package com.pelmezo.player.provider;

import android.os.Bundle;

public interface IPlayerParameterProvider {

    String KEY_PLAYER_TYPE = "key_player_type";

    String KEY_DEVICE_TYPE = "key_device_type";

    String KEY_LOG_LEVEL = "key_log_level";

    String KEY_OEM_TOKEN = "key_oem_token";

    String KEY_OEM_SN= "key_oem_sn";

    /**
     * Aliased rather than repeated, so this always matches IPlayerParameterKey.
     */
    String KEY_DEVICE_SN = IPlayerParameterKey.KEY_DEVICE_SN;

    String KEY_DEVICE_IP = IPlayerParameterKey.KEY_DEVICE_IP;

    // 分辨率
    String KEY_RESOLUTION = "key_resolution";

    String KEY_SHOW_TV_SCREEN = "key_show_tv_screen";

    int PLAYER_IJK = 0;
    int PLAYER_HISI = 1;
    int PLAYER_MEDIA_PLAYER = 2;

    Bundle getParams();
}
