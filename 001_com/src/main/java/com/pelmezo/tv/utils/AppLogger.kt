/*
 * Wraps Android logging so error, info and warning lines carry an emoji marker and the caller's
 * function name, which defaults to "unknown".
 */
package com.pelmezo.tv.utils

import android.util.Log

object AppLogger {

    fun error(tag: String, message: String, function: String = "unknown") {
        // For example, tag "Net", message "timeout" and function "load" log "❌ [load] timeout" at
        // error level.
        Log.e(tag, "❌ [$function] $message")
    }

    fun info(tag: String, message: String, function: String = "unknown") {
        Log.i(tag, "ℹ️ [$function] $message")
    }

    fun warn(tag: String, message: String, function: String = "unknown") {
        Log.w(tag, "⚠️ [$function] $message")
    }

    fun debug(tag: String, message: String, function: String = "unknown") {
        // Debug ve Verbose logları hiçbir şey yazmaz
    }

    fun verbose(tag: String, message: String, function: String = "unknown") {
    }
}
