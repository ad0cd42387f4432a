/*
 * Returns a new Bundle on each call that holds only the log level 5. Subclasses add their own keys
 * on top of it.
 */
package com.pelmezo.player.provider;

import android.os.Bundle;

public class DefaultPlayerParameterProviderImpl implements IPlayerParameterProvider {
    @Override
    public Bundle getParams() {
        Bundle params = new Bundle();
        // This key has the same string as IPlayerParameterProvider.KEY_LOG_LEVEL, so either
        // constant reads the entry.
        String keyLogLevel = IPlayerParameterKey.KEY_LOG_LEVEL;
        int valLogLevel = 5;
        params.putInt(keyLogLevel, valLogLevel);
        return params;
    }
}
