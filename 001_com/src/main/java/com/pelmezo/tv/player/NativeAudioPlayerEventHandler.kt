/*
 * Bridges a Flutter event channel to the native audio player. When Dart starts listening, the
 * channel's sink is handed to the player, and on cancel it is cleared with null so the player has
 * no sink to send events to.
 */
package com.pelmezo.tv.player

import com.pelmezo.tv.utils.AppLogger
import io.flutter.plugin.common.EventChannel

class NativeAudioPlayerEventHandler(private val player: NativeAudioPlayer) : EventChannel.StreamHandler {
    
    companion object {
        private const val TAG = "NativeAudioPlayerEventHandler"

        private fun debug(message: String, method: String = "unknown") {
            AppLogger.debug(TAG, "📡 $message", method)
        }

        private fun error(message: String, method: String = "unknown") {
            AppLogger.error(TAG, message, method)
        }
    }

    override fun onCancel(arguments: Any?) {
        debug("取消监听事件", "onCancel")
        player.setEventSink(null)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        debug("开始监听事件", "onListen")
        player.setEventSink(events)
    }
}
