/*
 * Holds string constants used as Bundle keys for player parameters. IPlayerParameterProvider
 * reuses KEY_DEVICE_SN and KEY_DEVICE_IP directly, so changing those two values changes both
 * classes.
 */
package com.pelmezo.player.provider;

public class IPlayerParameterKey {

    public static final String KEY_PLAYER_TYPE = "key_player_type";

    public static final  String KEY_MOBO_CHIP_HI_SI = "key_hisi";

    public static final  String KEY_LOG_LEVEL = "key_log_level";

    public static final  String KEY_DEVICE_SN = "key_device_sn";

    public static final String KEY_DEVICE_IP = "key_device_ip";

    public static final String KEY_RESOLUTION = "key_resolution";
}
