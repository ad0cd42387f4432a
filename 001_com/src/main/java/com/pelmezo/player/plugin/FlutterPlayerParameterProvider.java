/*
 * Builds the player parameter Bundle for the Flutter side: it starts from the default parameters,
 * adds fixed player and device type codes, and copies the static userId into the device SN, OEM
 * token and OEM SN keys. setUserId maps null to "" so those keys never hold null.
 */
package com.pelmezo.player.plugin;

import android.os.Bundle;

import com.pelmezo.player.provider.DefaultPlayerParameterProviderImpl;
import com.pelmezo.player.provider.IPlayerParameterProvider;

public class FlutterPlayerParameterProvider extends DefaultPlayerParameterProviderImpl {

    public static void setUserId(String id) {
        if(id == null) id = "";
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * Shared by every instance and read on each getParams call, so setUserId must run before the
     * parameters are fetched.
     */
    public static String userId = "";

    @Override
    public Bundle getParams() {
        Bundle params = super.getParams();
        // 0 is the same value as IPlayerParameterProvider.PLAYER_IJK.
        params.putInt(IPlayerParameterProvider.KEY_PLAYER_TYPE, 0);
        params.putInt(IPlayerParameterProvider.KEY_DEVICE_TYPE, 1);
        params.putString(IPlayerParameterProvider.KEY_DEVICE_SN, userId);
        params.putString(IPlayerParameterProvider.KEY_OEM_TOKEN, userId);
        params.putString(IPlayerParameterProvider.KEY_OEM_SN, userId);
        // Overwrites the log level the parent already put, using the same value, 5.
        params.putInt(IPlayerParameterProvider.KEY_LOG_LEVEL, 5);
        return params;
    }
}
