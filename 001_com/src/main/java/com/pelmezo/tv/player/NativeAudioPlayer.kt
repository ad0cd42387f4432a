/*
 * Wraps an ExoPlayerAudioService to play a single URL, an original/accompaniment pair over the
 * network, or a pair of local files, and reports state to Flutter through an EventChannel sink.
 * Each play method stops current playback, creates or reuses the service, and attaches a listener.
 * The listener's callbacks update the shared isPlaying and isLoading flags and forward events.
 * Then playback starts. Every event is posted to the main-looper handler, which also runs a 500 ms
 * self-rescheduling progress runnable while playing. Volume, mute and track mode are held here so
 * they can be reported and reapplied; audio focus is requested by initialize and local playback
 * and abandoned by release.
 */
package com.pelmezo.tv.player

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.pelmezo.tv.decrypt.ThunderDecryptManager
import com.pelmezo.tv.utils.AppLogger
import io.flutter.plugin.common.EventChannel
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("unused")
class NativeAudioPlayer(private val context: Context) {
    /**
     * Logging helpers tag every line with TAG and default the method label to "unknown"; only
     * debug messages get the note prefix.
     */
    companion object {
        private const val TAG = "NativeAudioPlayer"

        private fun debug(message: String, method: String = "unknown") {
            AppLogger.debug(TAG, "🎵 $message", method)
        }

        private fun error(message: String, method: String = "unknown") {
            AppLogger.error(TAG, message, method)
        }

        private fun info(message: String, method: String = "unknown") {
            AppLogger.info(TAG, message, method)
        }
    }

    /**
     * getSystemService returns Any, so the cast throws if the service is not an AudioManager; this
     * instance both requests and abandons focus with the same listener.
     */
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    // 音频焦点监听器
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        debug("音频焦点变化: $focusChange", "audioFocusChangeListener")
        // GAIN reapplies currentVolume through setVolume, which also undoes a duck and emits a
        // volume event; both loss cases route through pause().
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                debug("重新获得音频焦点 - 恢复播放", "audioFocusChangeListener")
                setVolume(currentVolume)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                debug("失去音频焦点 - 暂停播放", "audioFocusChangeListener")
                pause()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                debug("短暂失去音频焦点 - 暂停播放", "audioFocusChangeListener")
                pause()
            }
            // Example: with currentVolume 0.8 the output drops to 0.24 while currentVolume stays
            // 0.8, so a later GAIN restores 0.8.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                debug("短暂失去音频焦点 - 降低音量", "audioFocusChangeListener")
                // 只降低实际输出音量，保留currentVolume以便重新获得焦点时恢复
                exoPlayerService?.setVolume(currentVolume * 0.3f, isMuted)
            }
        }
    }

    // ExoPlayer音频服务
    private var exoPlayerService: ExoPlayerAudioService? = null

    // 状态管理
    private val isPlaying = AtomicBoolean(false)
    /**
     * isLoading is raised when a play request starts and cleared by a playing callback, an error,
     * stop, or right after the network dual-track start.
     */
    private val isLoading = AtomicBoolean(false)
    /**
     * Mute is kept apart from currentVolume so unmuting restores the earlier level; both are
     * always passed together to the service's setVolume.
     */
    private var isMuted = false
    /**
     * Set only by initialize and cleared only by release; isAvailable and getPlayerState report
     * it.
     */
    private var isInitialized = false
    private var currentVolume = 1.0f
    private var isOriginalMode = true

    // EventChannel相关
    private var eventSink: EventChannel.EventSink? = null

    // 进度更新相关
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the currently scheduled runnable so stopProgressUpdates can remove it; null when no
     * loop is scheduled.
     */
    private var progressRunnable: Runnable? = null
    private val progressUpdateInterval = 500L // 500ms更新一次

    /**
     * 发送事件到Flutter
     */
    private fun sendEvent(event: Map<String, Any>) {
        // Posting moves the sink call onto the main thread whatever thread the callback came from;
        // the sink is read when the post runs, so events queued while it is null are dropped.
        handler.post {
            eventSink?.success(event)
        }
    }

    /**
     * 初始化播放器
     */
    fun initialize(): Boolean {
        debug("开始初始化播放器", "initialize")

        // A second call returns true without requesting focus again; a denied focus request is
        // only logged by setupAudioAttributes, so initialization still succeeds.
        return try {
            if (isInitialized) {
                debug("播放器已经初始化", "initialize")
                return true
            }

            setupAudioAttributes()
            isInitialized = true

            debug("播放器初始化成功", "initialize")
            true
        } catch (e: Exception) {
            error("播放器初始化失败: ${e.message}", "initialize")
            false
        }
    }

    /**
     * 播放网络音频
     */
    fun play(url: String): Boolean {
        debug("开始播放网络音频: $url", "play")

        return try {
            // 停止当前播放
            stop()

            // 立即发送加载状态，提供视觉反馈
            isLoading.set(true)
            // Flags are set before any service work so Flutter gets an isLoading event plus a
            // snapshot whose position and duration come from the existing service, or 0 when there
            // is none.
            isPlaying.set(false)
            sendEvent(mapOf(
                "type" to "isLoading",
                "value" to true
            ))
            sendProgressUpdate()

            // 使用ExoPlayer播放网络链接
            if (exoPlayerService == null) {
                // Unlike the dual-track paths, play reuses an existing service and only builds one
                // when none exists; the listener is replaced on every call.
                exoPlayerService = ExoPlayerAudioService(context)
                exoPlayerService?.initializePlayers()
            }

            // 设置监听器
            exoPlayerService?.setPlayerListener(object : ExoPlayerAudioService.PlayerListener {
                // The parameter shadows the field, hence the qualified names; true clears loading
                // and starts the progress loop, false stops it, so periodic snapshots flow only
                // while playing.
                override fun onPlaybackStateChanged(isPlaying: Boolean) {
                    this@NativeAudioPlayer.isPlaying.set(isPlaying)
                    if (isPlaying) {
                        this@NativeAudioPlayer.isLoading.set(false)
                    }
                    sendProgressUpdate()
                    if (isPlaying) {
                        startProgressUpdates()
                    } else {
                        stopProgressUpdates()
                    }
                }

                override fun onPlayerError(error: String) {
                    this@NativeAudioPlayer.isLoading.set(false)
                    sendErrorEvent(error)
                }

                override fun onPlaybackCompleted() {
                    sendCompletedEvent()
                }

                override fun onBufferProgress(progress: Double) {
                    sendBufferProgress(progress)
                }

                override fun onDecryptionProgress(progress: Double) {
                    sendDecryptionProgress(progress)
                }
            })

            // ExoPlayer播放网络链接
            exoPlayerService?.playDualTrack(url, url)

            // The same URL is passed as both tracks, so single-track playback goes through the
            // dual-track call; true means the start was requested, while readiness arrives later
            // through the listener.
            debug("ExoPlayer网络播放启动成功，等待准备就绪", "play")
            true
        } catch (e: Exception) {
            error("网络播放失败: ${e.message}", "play")
            sendEvent(mapOf("type" to "error", "error" to "网络播放失败: ${e.message}"))
            false
        }
    }

    /**
     * 播放双轨道音频（原唱 + 伴奏）- 支持网络和本地文件
     */
    fun playDualTrack(originalUrl: String, accompanyUrl: String, isOriginalMode: Boolean = true): Boolean {
        // 检查是否是本地文件路径
        val isLocalFile = isLocalFilePath(originalUrl) && isLocalFilePath(accompanyUrl)

        if (isLocalFile) {
            // 直接使用playDualTrackLocalFiles方法
            return playDualTrackLocalFiles(originalUrl.removePrefix("file://"), accompanyUrl.removePrefix("file://"), isOriginalMode, true)
        }

        // 网络播放
        debug("开始播放双轨道网络音频: 原唱=$originalUrl, 伴奏=$accompanyUrl, 当前模式=${if (isOriginalMode) "原唱" else "伴奏"}", "playDualTrack")

        return try {
            // 停止当前播放
            stop()

            // 释放旧的ExoPlayer实例
            exoPlayerService?.release()
            // The network dual-track path always discards the old service and builds a new one, so
            // no listener or track state carries over.
            exoPlayerService = null

            // 初始化状态
            this.isOriginalMode = isOriginalMode

            // 创建新的ExoPlayer实例
            exoPlayerService = ExoPlayerAudioService(context)
            exoPlayerService?.initializePlayers()

            // 设置监听器
            exoPlayerService?.setPlayerListener(object : ExoPlayerAudioService.PlayerListener {
                // This listener does not clear isLoading; that is done directly after the start
                // below.
                override fun onPlaybackStateChanged(isPlaying: Boolean) {
                    this@NativeAudioPlayer.isPlaying.set(isPlaying)
                    sendProgressUpdate()
                    if (isPlaying) {
                        startProgressUpdates()
                    } else {
                        stopProgressUpdates()
                    }
                }

                override fun onPlayerError(error: String) {
                    sendErrorEvent(error)
                }

                override fun onPlaybackCompleted() {
                    sendCompletedEvent()
                }

                override fun onBufferProgress(progress: Double) {
                    sendBufferProgress(progress)
                }

                override fun onDecryptionProgress(progress: Double) {
                    sendDecryptionProgress(progress)
                }
            })

            // ExoPlayer播放双轨道
            exoPlayerService?.playDualTrack(originalUrl, accompanyUrl)

            // 设置播放模式
            if (!isOriginalMode) {
                // 如果要求播放伴奏模式，则切换轨道
                exoPlayerService?.switchTrack()
                // Toggles once when accompaniment is requested, without comparing against the
                // service's current mode as switchTrack(Boolean) does.
                debug("ExoPlayer设置为伴奏模式", "playDualTrack")
            } else {
                debug("ExoPlayer设置为原唱模式", "playDualTrack")
            }

            // This path reports playing immediately after the start call instead of waiting for a
            // callback; later callbacks overwrite both flags.
            isLoading.set(false)
            isPlaying.set(true)
            sendProgressUpdate()
            sendEvent(mapOf("type" to "isPlaying", "value" to true))

            debug("ExoPlayer双轨道播放启动成功", "playDualTrack")
            true
        } catch (e: Exception) {
            error("双轨道播放失败: ${e.message}", "playDualTrack")
            isLoading.set(false)
            sendEvent(mapOf("type" to "error", "error" to "双轨道播放失败: ${e.message}"))
            false
        }
    }

    /**
     * 检查是否是本地文件路径
     */
    private fun isLocalFilePath(path: String): Boolean {
        return path.startsWith("/") || path.startsWith("file://")
    }

    /**
     * 播放本地双轨道音频文件（原唱 + 伴奏）
     */
    fun playDualTrackLocalFiles(originalPath: String, accompanyPath: String, isOriginalMode: Boolean, decryptWhilePlaying: Boolean): Boolean {
        debug("开始播放双轨道本地文件: 原唱=$originalPath, 伴奏=$accompanyPath, 当前模式=${if (isOriginalMode) "原唱" else "伴奏"}, 使用边解密边播: $decryptWhilePlaying", "playDualTrackLocalFiles")

        return try {
            // 检查文件是否存在
            val originalFile = File(originalPath)
            val accompanyFile = File(accompanyPath)
            // The existence check runs before stop(), so a missing file leaves current playback
            // running and only sends an error event.
            if (!originalFile.exists() || !accompanyFile.exists()) {
                error("本地文件不存在", "playDualTrackLocalFiles")
                sendEvent(mapOf("type" to "error", "error" to "本地文件不存在"))
                return false
            }

            // 停止当前播放
            stop()

            // 初始化音频属性
            setupAudioAttributes()

            // 释放旧的ExoPlayer实例
            exoPlayerService?.release()
            exoPlayerService = null

            // 重置状态
            isPlaying.set(false)
            isLoading.set(false)

            // 初始化状态
            this.isOriginalMode = true  // 重置为原唱模式
            // Volume and mute are reset locally so values from the previous song do not appear in
            // this song's state reports.
            currentVolume = 1.0f
            isMuted = false

            // 停止进度更新
            stopProgressUpdates()

            // 立即发送加载状态，提供视觉反馈
            isLoading.set(true)
            // Loading is raised again after the reset so the first events Flutter sees for this
            // song are isLoading=true and a matching snapshot.
            isPlaying.set(false)
            sendEvent(mapOf(
                "type" to "isLoading",
                "value" to true
            ))
            sendProgressUpdate()

            // 创建新的ExoPlayer实例
            exoPlayerService = ExoPlayerAudioService(context)
            exoPlayerService?.initializePlayers()

            // 设置监听器
            exoPlayerService?.setPlayerListener(object : ExoPlayerAudioService.PlayerListener {
                // Same flag and loop handling as in play: a true callback ends loading and starts
                // periodic snapshots.
                override fun onPlaybackStateChanged(isPlaying: Boolean) {
                    this@NativeAudioPlayer.isPlaying.set(isPlaying)
                    if (isPlaying) {
                        this@NativeAudioPlayer.isLoading.set(false)  // 播放时关闭加载状态
                    }
                    sendProgressUpdate()
                    if (isPlaying) {
                        startProgressUpdates()
                    } else {
                        stopProgressUpdates()
                    }
                }

                override fun onPlayerError(error: String) {
                    // Clearing loading here matters because sendErrorEvent does not send a
                    // snapshot, only the error event.
                    this@NativeAudioPlayer.isLoading.set(false)  // 错误时也关闭加载状态
                    sendErrorEvent(error)
                }

                override fun onPlaybackCompleted() {
                    sendCompletedEvent()
                }

                override fun onBufferProgress(progress: Double) {
                    sendBufferProgress(progress)
                }

                override fun onDecryptionProgress(progress: Double) {
                    // 解密进度变化时更新加载状态
                    if (progress < 1.0) {
                        // 解密中，确保加载状态为true
                        if (!this@NativeAudioPlayer.isLoading.get()) {
                            // A progress value below 1.0 re-raises loading if a callback had
                            // cleared it, e.g. 0.4 arriving after a brief playing state. At 1.0
                            // the code only logs; the next playing callback clears loading.
                            this@NativeAudioPlayer.isLoading.set(true)
                            sendProgressUpdate()  // 更新Flutter端
                        }
                    } else {
                        // 解密完成，等待播放就绪
                        debug("解密完成，准备播放状态", "onDecryptionProgress")
                    }
                    sendDecryptionProgress(progress)
                }
            })

            // 播放双轨道本地文件
            exoPlayerService?.playDualTrackLocalFiles(originalPath, accompanyPath, decryptWhilePlaying)

            // The mode is applied only after the service has started. switchTrack then compares it
            // with the service's own mode and toggles only on a mismatch, also emitting
            // trackSwitched.
            this.isOriginalMode = isOriginalMode
            switchTrack(isOriginalMode)  // 确保播放正确的轨道

            // 本地文件播放不立即设置isLoading=false，等待ExoPlayer真正准备就绪
            // isLoading将在onPlaybackStateChanged回调中自动设置为false

            debug("双轨道本地文件播放启动成功，等待ExoPlayer准备就绪", "playDualTrackLocalFiles")
            true
        } catch (e: Exception) {
            error("双轨道本地文件播放失败: ${e.message}", "playDualTrackLocalFiles")
            sendEvent(mapOf("type" to "error", "error" to "双轨道本地文件播放失败: ${e.message}"))
            false
        }
    }

    /**
     * 暂停播放
     */
    fun pause(): Boolean {
        debug("暂停播放", "pause")

        return try {
            // Loading only triggers a log line; the request is still forwarded. isPlaying is not
            // changed here but through the listener. With no service the call does nothing and
            // still returns true.
            if (isLoading.get()) {
                debug("播放器正在加载中，暂停请求可能无效", "pause")
            }
            exoPlayerService?.pause()
            debug("暂停请求已发送", "pause")
            true
        } catch (e: Exception) {
            error("暂停失败: ${e.message}", "pause")
            false
        }
    }

    /**
     * 恢复播放
     */
    fun resume(): Boolean {
        debug("恢复播放", "resume")

        return try {
            if (isLoading.get()) {
                debug("播放器正在加载中，尝试恢复播放", "resume")
            }
            // Like pause, this forwards the request and leaves flag updates to the listener
            // callbacks.
            exoPlayerService?.resume()
            debug("恢复播放请求已发送", "resume")
            true
        } catch (e: Exception) {
            error("恢复播放失败: ${e.message}", "resume")
            false
        }
    }

    /**
     * 停止播放
     */
    fun stop(): Boolean {
        debug("停止播放", "stop")

        return try {
            // Flags are cleared directly rather than via callbacks, the loop is cancelled and a
            // final snapshot is sent; every play method calls this first.
            exoPlayerService?.stop()
            isPlaying.set(false)
            isLoading.set(false)
            stopProgressUpdates()
            sendProgressUpdate()
            debug("停止播放成功", "stop")
            true
        } catch (e: Exception) {
            error("停止播放失败: ${e.message}", "stop")
            false
        }
    }

    /**
     * 设置音量
     */
    fun setVolume(volume: Float): Boolean {
        debug("设置音量: $volume", "setVolume")

        return try {
            // Example: 1.5 becomes 1.0 and -0.2 becomes 0.0. The value is stored even with no
            // service, so later reports and focus regain use it.
            currentVolume = volume.coerceIn(0.0f, 1.0f)
            exoPlayerService?.setVolume(currentVolume, isMuted)
            sendEvent(mapOf("type" to "volume", "value" to currentVolume))
            debug("音量设置成功", "setVolume")
            true
        } catch (e: Exception) {
            error("音量设置失败: ${e.message}", "setVolume")
            false
        }
    }

    /**
     * 静音控制
     */
    fun setMuted(isMuted: Boolean): Boolean {
        debug("设置静音: $isMuted", "setMuted")

        return try {
            // currentVolume is left untouched so unmuting returns to it; the service receives both
            // values.
            this.isMuted = isMuted
            exoPlayerService?.setVolume(currentVolume, isMuted)
            sendEvent(mapOf("type" to "muted", "value" to isMuted))
            debug("静音设置成功", "setMuted")
            true
        } catch (e: Exception) {
            error("静音设置失败: ${e.message}", "setMuted")
            false
        }
    }

    /**
     * 音轨切换
     */
    fun switchTrack(isOriginalMode: Boolean): Boolean {
        debug("切换轨道: ${if (isOriginalMode) "原唱" else "伴奏"}", "switchTrack")

        return try {
            // ExoPlayer轨道切换逻辑
            if (exoPlayerService == null || isOriginalMode != exoPlayerService?.isOriginalMode()) {
                exoPlayerService?.switchTrack()
            }

            this.isOriginalMode = isOriginalMode

            sendEvent(mapOf("type" to "trackSwitched", "isOriginal" to isOriginalMode))
            debug("ExoPlayer轨道切换完成: ${if (isOriginalMode) "原唱" else "伴奏"}", "switchTrack")
            true
        } catch (e: Exception) {
            error("ExoPlayer轨道切换失败: ${e.message}", "switchTrack")
            false
        }
    }

    /**
     * 跳转到指定位置
     */
    fun seekTo(positionInSeconds: Double): Boolean {
        debug("跳转到: ${positionInSeconds}秒", "seekTo")

        // 转换为毫秒
        val positionInMs = (positionInSeconds * 1000).toLong()

        return try {
            // ExoPlayer跳转
            val result = exoPlayerService?.seekTo(positionInMs) ?: false
            if (result) {
                debug("ExoPlayer跳转成功: ${positionInSeconds}秒", "seekTo")
            } else {
                debug("ExoPlayer跳转失败", "seekTo")
            }
            result
        } catch (e: Exception) {
            error("跳转失败: ${e.message}", "seekTo")
            false
        }
    }

    /**
     * 设置播放速度
     */
    fun setPlaybackRate(rate: Float): Boolean {
        debug("设置播放速度: $rate", "setPlaybackRate")

        return try {
            // ExoPlayer播放速度设置
            debug("ExoPlayer播放速度控制暂不支持", "setPlaybackRate")
            // The rate is only logged and echoed back as a playbackRate event; the service is not
            // called.
            sendEvent(mapOf("type" to "playbackRate", "value" to rate))
            debug("播放速度设置成功", "setPlaybackRate")
            true
        } catch (e: Exception) {
            error("播放速度设置失败: ${e.message}", "setPlaybackRate")
            false
        }
    }

    /**
     * 获取当前播放状态
     */
    fun getPlayerState(): Map<String, Any> {
        debug("获取播放器状态", "getPlayerState")

        // Position and duration are milliseconds narrowed to Int and default to 0 without a
        // service; the map matches the playerState event plus isInitialized.
        val currentPosition = exoPlayerService?.getCurrentPosition() ?: 0L
        val duration = exoPlayerService?.getDuration() ?: 0L

        return mapOf(
            "isPlaying" to isPlaying.get(),
            "isLoading" to isLoading.get(),
            "duration" to duration.toInt(),
            "position" to currentPosition.toInt(),
            "volume" to currentVolume,
            "isMuted" to isMuted,
            "isOriginalMode" to isOriginalMode,
            "isInitialized" to isInitialized
        )
    }

    /**
     * 释放资源
     */
    fun release() {
        debug("释放NativeAudioPlayer资源", "release")

        try {
            // 停止播放
            stop()

            // 释放ExoPlayer
            exoPlayerService?.release()
            exoPlayerService = null

            // 释放音频焦点
            audioManager.abandonAudioFocus(audioFocusChangeListener)

            // 清理解密上下文
            ThunderDecryptManager.clearAllContexts()

            // 清理事件监听器
            eventSink = null

            // 重置状态
            isInitialized = false

            debug("NativeAudioPlayer资源释放完成", "release")
        } catch (e: Exception) {
            error("释放NativeAudioPlayer资源失败: ${e.message}", "release")
        }
    }

    /**
     * 设置事件监听器
     */
    fun setEventSink(eventSink: EventChannel.EventSink?) {
        this.eventSink = eventSink
        debug("事件监听器设置完成", "setEventSink")

        // 如果有新的监听器，立即发送一次进度更新
        if (eventSink != null) {
            sendProgressUpdate()
        }
    }

    /**
     * 检查是否可用
     */
    fun isAvailable(): Boolean {
        return isInitialized
    }

    /**
     * 获取支持的格式（用于调试）
     */
    fun getSupportedFormats(): List<String> {
        // A fixed list; nothing is queried from the device or the service.
        return listOf("mp3", "mp4", "m4a", "aac", "wav", "flac", "ogg", "ts")
    }

    // ====================== 私有方法 ======================

    private fun setupAudioAttributes() {
        debug("设置音频属性", "setupAudioAttributes")

        // Requests lasting focus on the music stream with the shared listener, which release
        // abandons; denial is logged and playback proceeds anyway.
        val result = audioManager.requestAudioFocus(
            audioFocusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            debug("音频焦点获取成功", "setupAudioAttributes")
        } else {
            error("音频焦点获取失败", "setupAudioAttributes")
        }
    }

    private fun startProgressUpdates() {
        debug("开始进度更新", "startProgressUpdates")

        // Cancelling first keeps a single runnable queued, so two playing callbacks in a row do
        // not double the update rate.
        stopProgressUpdates() // 确保没有重复的更新

        progressRunnable = object : Runnable {
            override fun run() {
                // The runnable reschedules itself only while isPlaying is true, so the chain ends
                // on the first tick after playback stops even if it was never removed. The first
                // tick comes 500 ms after start.
                if (isPlaying.get()) {
                    sendProgressUpdate()
                    handler.postDelayed(this, progressUpdateInterval)
                }
            }
        }

        handler.postDelayed(progressRunnable!!, progressUpdateInterval)
    }

    private fun stopProgressUpdates() {
        // Removing the runnable drops its pending post; the field is then nulled so a later start
        // schedules afresh.
        progressRunnable?.let {
            handler.removeCallbacks(it)
        }
        progressRunnable = null
    }

    private fun sendProgressUpdate() {
        try {
            // The snapshot is built on the calling thread, reading position and duration from the
            // service now; only the send is deferred to the main thread.
            val currentPosition = exoPlayerService?.getCurrentPosition() ?: 0L
            val duration = exoPlayerService?.getDuration() ?: 0L

            // 发送统一的playerState事件
            sendEvent(mapOf(
                "type" to "playerState",
                "isPlaying" to isPlaying.get(),
                "isLoading" to isLoading.get(),
                "position" to currentPosition.toInt(),
                "duration" to duration.toInt(),
                "volume" to currentVolume,
                "isMuted" to isMuted,
                "isOriginalMode" to isOriginalMode
            ))
        } catch (e: Exception) {
            error("发送进度更新失败: ${e.message}", "sendProgressUpdate")
        }
    }

    fun sendBufferProgress(progress: Double) {
        // 缓冲进度: 0.0-1.0 (0-100%)
        // 确保进度值有效
        val validProgress = progress.coerceIn(0.0, 1.0)
        val caller = Thread.currentThread().stackTrace.getOrNull(3)?.toString() ?: "unknown"
        sendEvent(mapOf(
            "type" to "bufferProgress",
            "progress" to validProgress
        ))
    }

    fun sendDecryptionProgress(progress: Double) {
        // 解密进度: 0.0-1.0 (0-100%)
        // 确保进度值有效
        val validProgress = progress.coerceIn(0.0, 1.0)
        sendEvent(mapOf(
            "type" to "decryptionProgress",
            "progress" to validProgress
        ))
    }

    fun sendErrorEvent(error: String) {
        // An error clears both flags and stops the loop but sends no snapshot, only the error
        // event.
        isPlaying.set(false)
        isLoading.set(false)
        stopProgressUpdates()
        sendEvent(mapOf(
            "type" to "error",
            "error" to error
        ))
    }

    fun sendCompletedEvent() {
        // Loading is left as is; Flutter receives completed first and then a snapshot with
        // isPlaying false.
        isPlaying.set(false)
        stopProgressUpdates()
        sendEvent(mapOf(
            "type" to "completed"
        ))
        sendProgressUpdate()
    }
}
