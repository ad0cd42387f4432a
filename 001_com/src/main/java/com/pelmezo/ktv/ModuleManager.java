package com.pelmezo.ktv;

import android.content.Context;

/**
 * Holds the SDK's module configuration and listener, set once by initPlayer.
 */
public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();
    private Context context;
    private DefaultModuleConfig config;
    private DefaultModuleListener listener;

    public static ModuleManager getInstance() {
        return instance;
    }

    public void init(Context context, DefaultModuleConfig config, DefaultModuleListener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
    }
}
