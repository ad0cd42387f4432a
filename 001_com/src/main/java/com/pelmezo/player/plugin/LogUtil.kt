/*
 * Gates every android.util.Log call behind the shared isLogEnabled flag: each level and overload
 * checks it first and drops the message when it is false, so the plugin's setLogEnabled channel
 * method can silence all logging at runtime.
 */
package com.pelmezo.player.plugin

import android.util.Log

object LogUtil {
    /**
     * Volatile so a change made on one thread is seen at once by logging on other threads.
     */
    @Volatile
    var isLogEnabled = true

    fun d(tag: String, message: String) {
        if (isLogEnabled) {
            Log.d(tag, message)
        }
    }

    fun e(tag: String, message: String) {
        if (isLogEnabled) {
            Log.e(tag, message)
        }
    }

    fun i(tag: String, message: String) {
        if (isLogEnabled) {
            Log.i(tag, message)
        }
    }

    fun v(tag: String, message: String) {
        if (isLogEnabled) {
            Log.v(tag, message)
        }
    }

    fun w(tag: String, message: String) {
        if (isLogEnabled) {
            Log.w(tag, message)
        }
    }

    fun e(tag: String, message: String, throwable: Throwable) {
        if (isLogEnabled) {
            Log.e(tag, message, throwable)
        }
    }

    fun w(tag: String, message: String, throwable: Throwable) {
        if (isLogEnabled) {
            Log.w(tag, message, throwable)
        }
    }
}
