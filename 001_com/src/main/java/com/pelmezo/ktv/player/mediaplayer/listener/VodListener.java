package com.pelmezo.ktv.player.mediaplayer.listener;

/**
 * The phone-order service, handed to the host once it has started.
 */
public interface VodListener {
}
