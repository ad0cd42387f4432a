/*
 * Plays a song as two ExoPlayer instances running side by side, one for the original track and one
 * for the accompaniment, and picks the audible one by volume: the active track gets the set volume
 * and the other is held at 0. Callers must run initializePlayers before any play call. They then
 * use playDualTrack for streams wrapped in StreamDecryptor, or playDualTrackLocalFiles for local
 * files, which are either decrypted through LocalFileDecryptor or read directly. Pause, resume,
 * seek and stop act on both players, while position, duration and playing state are read from the
 * active one; the shared isOriginal flag also decides which player's events reach the
 * PlayerListener, and after release initializePlayers must run again before reuse.
 */
package com.pelmezo.tv.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.pelmezo.tv.datasource.LocalFileDecryptorDataSource
import com.pelmezo.tv.decrypt.LocalFileDecryptor
import com.pelmezo.tv.decrypt.StreamDecryptor
import com.pelmezo.tv.utils.AppLogger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * ExoPlayer双轨音频服务
 * 支持原唱/伴唱双轨道
 */
class ExoPlayerAudioService(private val context: Context) {

    /**
     * Logging helpers pass a caller name to AppLogger; calls that omit it, such as the progress
     * loggers, are tagged "unknown".
     */
    companion object {
        private const val TAG = "ExoPlayerAudioService"
        private val AES_KEY = "PLACEHOLDER_AES_KEY"

        private fun debug(message: String, caller: String = "unknown") {
            AppLogger.debug(TAG, "🎵 $message", caller)
        }

        private fun error(message: String, caller: String = "unknown") {
            AppLogger.error(TAG, message, caller)
        }
    }

    // 播放器实例
    private var originalPlayer: ExoPlayer? = null
    /**
     * Both players are built in initializePlayers and set to null in release; every call on them
     * goes through ?., so methods invoked outside that window do nothing rather than throw.
     */
    private var accompanimentPlayer: ExoPlayer? = null

    // 当前播放URL信息
    private var currentOriginalUrl: String? = null
    /**
     * Holds the accompaniment URL for streams or the file path for local playback; of the two URL
     * fields only the original one is read back, by createDecryptedMediaSource.
     */
    private var currentAccompanimentUrl: String? = null
    /**
     * Selects the audible track: true means the original player gets the volume and is the one
     * whose position, duration, playing state and completion are reported; only switchTrack flips
     * it, and release does not reset it.
     */
    private var isOriginal = true
    /**
     * The volume is stored clamped to 0..1 and kept apart from the mute flag, so muting keeps the
     * level and a later unmute or track switch reapplies it.
     */
    private var currentVolume = 1.0f
    private var isMuted = false

    // 流解密器
    private var originalStreamDecryptor: StreamDecryptor? = null
    /**
     * Kept so release can call stopStreaming on them; stop leaves them running.
     */
    private var accompanimentStreamDecryptor: StreamDecryptor? = null

    // 本地文件解密器
    private var originalLocalDecryptor: LocalFileDecryptor? = null
    /**
     * Replaced on each decrypted local play, where the previous pair is stopped, and stopped and
     * cleared again on release.
     */
    private var accompanimentLocalDecryptor: LocalFileDecryptor? = null

    // OkHttp客户端
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    // 主线程Handler
    private val handler = Handler(Looper.getMainLooper())

    // 播放器事件监听器
    interface PlayerListener {
        // onPlaybackStateChanged and onPlaybackCompleted report only the active track,
        // onPlayerError reports either player, and onDecryptionProgress receives only the original
        // track's local decryption progress.
        fun onPlaybackStateChanged(isPlaying: Boolean)
        fun onPlaybackCompleted()
        fun onPlayerError(error: String)
        fun onBufferProgress(progress: Double)
        fun onDecryptionProgress(progress: Double)
    }

    /**
     * May be null; every callback goes through ?., and release clears it so callbacks already
     * posted to the handler become no-ops.
     */
    private var playerListener: PlayerListener? = null

    fun setPlayerListener(playerListener: PlayerListener?) {
        this.playerListener = playerListener
    }

    // 初始化状态
    private var isInitialized = false

    /**
     * 播放双轨音频 - 流式播放，无本地文件
     */
    fun playDualTrack(originalUrl: String, accompanimentUrl: String) {
        // Refused until initializePlayers has finished without throwing; the refusal is only
        // logged and the listener is not told.
        if (!isInitialized) {
            error("播放器未初始化", "playDualTrack")
            return
        }

        try {
            debug("开始播放双轨道音频", "playDualTrack")

            // 先停止当前播放
            stop()

            debug("原唱URL: $originalUrl", "playDualTrack")
            debug("伴唱URL: $accompanimentUrl", "playDualTrack")

            // 保存当前URL
            currentOriginalUrl = originalUrl
            // currentOriginalUrl must be set before createDecryptedMediaSource runs, because that
            // method compares each URL against it to pick the ORIGINAL or ACCOMPANIMENT decryptor
            // slot.
            currentAccompanimentUrl = accompanimentUrl

            // 为原唱创建解密媒体源
            val originalMediaSource = createDecryptedMediaSource(originalUrl)
            
            // 为伴唱创建解密媒体源
            val accompanimentMediaSource = createDecryptedMediaSource(accompanimentUrl)

            // 设置媒体源
            originalPlayer?.setMediaSource(originalMediaSource)
            accompanimentPlayer?.setMediaSource(accompanimentMediaSource)

            // 准备播放
            originalPlayer?.prepare()
            accompanimentPlayer?.prepare()

            // 开始同步播放
            originalPlayer?.play()
            // Streams start right after prepare with no readiness wait, unlike the decrypted local
            // path; each player begins when its own buffer allows.
            accompanimentPlayer?.play()

            debug("双轨道音频播放启动成功", "playDualTrack")

        } catch (e: Exception) {
            // Exceptions are logged and swallowed; no listener callback is made.
            error("播放双轨道音频失败: ${e.message}", "playDualTrack")
        }
    }
    
    /**
     * 播放双轨本地文件音频 - 支持解密和直接播放
     * @param originalPath 原唱文件路径
     * @param accompanimentPath 伴唱文件路径
     * @param useDecryption 是否使用解密，true表示需要解密播放，false表示直接播放
     */
    fun playDualTrackLocalFiles(originalPath: String, accompanimentPath: String, useDecryption: Boolean) {
        if (!isInitialized) {
            error("播放器未初始化", "playDualTrackLocalFiles")
            return
        }

        try {
            debug("开始播放双轨道本地文件: 原唱=$originalPath, 伴奏=$accompanimentPath, 使用解密=$useDecryption", "playDualTrackLocalFiles")

            // 先停止当前播放
            stop()

            // 保存当前路径
            currentOriginalUrl = originalPath
            currentAccompanimentUrl = accompanimentPath

            // With decryption each track gets its own LocalFileDecryptor, and their progress
            // callbacks differ: the original reports to the listener, the accompaniment is only
            // logged.
            if (useDecryption) {
                // 需要解密播放 - 使用LocalFileDecryptor进行边解密边播放
                debug("启动边解密边播模式", "playDualTrackLocalFiles")
                
                // 创建原唱解密器
                val originalDecryptor = LocalFileDecryptor(originalPath, "ORIGINAL") { progress ->
                    reportOriginalDecryptionProgress(progress)
                }
                
                // 创建伴唱解密器
                val accompanimentDecryptor = LocalFileDecryptor(accompanimentPath, "ACCOMPANIMENT") { progress ->
                    logAccompanimentDecryptionProgress(progress)
                }
                
                // 初始化解密器
                if (!originalDecryptor.initialize() || !accompanimentDecryptor.initialize()) {
                    // Both must initialize before either is started; if the original fails, ||
                    // short-circuits so the accompaniment's initialize is never called, and
                    // playback stays stopped.
                    error("解密器初始化失败", "playDualTrackLocalFiles")
                    return
                }
                
                // 启动流式解密
                originalDecryptor.start()
                accompanimentDecryptor.start()
                
                // 保存解密器引用
                originalLocalDecryptor?.stop()
                accompanimentLocalDecryptor?.stop()
                originalLocalDecryptor = originalDecryptor
                accompanimentLocalDecryptor = accompanimentDecryptor
            
                // 使用LocalFileDecryptor创建媒体源
                val originalMediaSource = createLocalDecryptedMediaSource(originalDecryptor, "ORIGINAL")
                val accompanimentMediaSource = createLocalDecryptedMediaSource(accompanimentDecryptor, "ACCOMPANIMENT")
                
                // 设置媒体源
                originalPlayer?.setMediaSource(originalMediaSource)
                accompanimentPlayer?.setMediaSource(accompanimentMediaSource)
                
                debug("使用LocalFileDecryptor播放本地加密文件", "playDualTrackLocalFiles")
                
                // 准备播放
                originalPlayer?.prepare()
                // Players are prepared but not played here; play is issued later on the main
                // looper once both decryptors have enough data or the wait gives up.
                accompanimentPlayer?.prepare()
                
                // 智能等待解密器准备就绪后开始播放（最多等待2秒）
                waitForDecryptionReadyAndPlay(originalDecryptor, accompanimentDecryptor)
            } else {
                // 无需解密，直接播放本地文件
                debug("直接播放本地未加密文件", "playDualTrackLocalFiles")
                
                // 将文件路径转换为URI
                val originalUri = if (originalPath.startsWith("/")) "file://$originalPath" else originalPath
                val accompanimentUri = if (accompanimentPath.startsWith("/")) "file://$accompanimentPath" else accompanimentPath
                
                // 创建媒体源
                val originalMediaSource = ProgressiveMediaSource.Factory(
                    DefaultDataSourceFactory(context, "ExoPlayer")
                ).createMediaSource(MediaItem.fromUri(originalUri))
                
                // Each track gets its own DefaultDataSourceFactory, which serves file, content and
                // network URIs alike.
                val accompanimentMediaSource = ProgressiveMediaSource.Factory(
                    DefaultDataSourceFactory(context, "ExoPlayer")
                ).createMediaSource(MediaItem.fromUri(accompanimentUri))
                
                // 设置媒体源
                originalPlayer?.setMediaSource(originalMediaSource)
                accompanimentPlayer?.setMediaSource(accompanimentMediaSource)
                
                // 准备播放
                originalPlayer?.prepare()
                accompanimentPlayer?.prepare()
                
                // 直接开始播放（文件已存在）
                originalPlayer?.play()
                // Plain files start playing immediately, without the buffered-data wait used for
                // decrypted files.
                accompanimentPlayer?.play()
            }

            debug("双轨道本地文件播放启动成功", "playDualTrackLocalFiles")

        } catch (e: Exception) {
            error("播放双轨道本地文件失败: ${e.message}", "playDualTrackLocalFiles")
        }
    }

    /**
     * 为指定URL创建解密的媒体源
     */
    private fun createDecryptedMediaSource(url: String): ProgressiveMediaSource {
        debug("创建解密媒体源: $url", "createDecryptedMediaSource")

        // 创建流解密器
        val trackType = if (url == currentOriginalUrl) "ORIGINAL" else "ACCOMPANIMENT"
        // Both callbacks come back into this service: buffer progress is forwarded to the listener
        // on the main looper, decryption progress is only logged.
        val streamDecryptor = StreamDecryptor(
            url,
            trackType,
            { progress -> reportBufferProgress(progress) },
            { progress -> reportDecryptionProgress(progress) }
        )

        // 保存解密器引用
        if (url == currentOriginalUrl) {
            originalStreamDecryptor = streamDecryptor
        } else {
            accompanimentStreamDecryptor = streamDecryptor
        }

        // 创建流式数据源工厂
        val dataSourceFactory = DataSource.Factory {
            // The factory builds a new SeekableStreamDecryptorDataSource each time ExoPlayer asks
            // for one, all sharing this track's single StreamDecryptor.
            SeekableStreamDecryptorDataSource(streamDecryptor)
        }

        // 创建渐进式媒体源
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(url))
    }
    
    /**
     * 为LocalFileDecryptor创建媒体源
     */
    private fun createLocalDecryptedMediaSource(decryptor: LocalFileDecryptor, trackType: String): ProgressiveMediaSource {
        debug("创建本地解密媒体源: $trackType", "createLocalDecryptedMediaSource")
        
        // 创建数据源工厂
        val dataSourceFactory = DataSource.Factory {
            LocalFileDecryptorDataSource(decryptor, trackType)
        }
        
        // 创建虚拟URI用于媒体源标识
        val virtualUri = "local://decrypted_$trackType"
        
        // 创建渐进式媒体源
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(virtualUri))
    }

    /**
     * 暂停播放
     */
    fun pause() {
        // Both players are paused and resumed together so the silent track stays at the same point
        // as the audible one.
        originalPlayer?.pause()
        accompanimentPlayer?.pause()
        debug("播放已暂停", "pause")
    }

    /**
     * 恢复播放
     */
    fun resume() {
        originalPlayer?.play()
        accompanimentPlayer?.play()
        debug("播放已恢复", "resume")
    }

    /**
     * 停止播放
     */
    fun stop() {
        try {
            debug("停止ExoPlayer播放", "stop")
            // Media sources and decryptors are left in place; a new play call replaces the media
            // and only release frees the decryptors.
            originalPlayer?.stop()
            accompanimentPlayer?.stop()

            // 注意：不要在这里清理解密器，因为它们需要在释放时才清理

            debug("播放已停止", "stop")
        } catch (e: Exception) {
            error("停止播放失败: ${e.message}", "stop")
        }
    }

    /**
     * 设置音量
     */
    fun setVolume(volume: Float, isMuted: Boolean) {
        try {
            // Example: setVolume(1.5f, false) puts 1.0 on the active player; setVolume(0.7f, true)
            // puts 0 there but still stores 0.7, which a later unmute applies.
            val actualVolume = if (isMuted) 0f else volume.coerceIn(0f, 1f)
            
            currentVolume = volume.coerceIn(0f, 1f)
            this.isMuted = isMuted

            // 根据当前模式设置音量
            if (isOriginal) {
                originalPlayer?.volume = actualVolume
                // The inactive player keeps running at volume 0, so switching tracks is a volume
                // swap with no seek or restart.
                accompanimentPlayer?.volume = 0f
                debug("设置原唱音量: $actualVolume (静音: $isMuted)", "setVolume")
            } else {
                originalPlayer?.volume = 0f
                accompanimentPlayer?.volume = actualVolume
                debug("设置伴奏音量: $actualVolume (静音: $isMuted)", "setVolume")
            }

        } catch (e: Exception) {
            error("设置音量失败: ${e.message}", "setVolume")
        }
    }

    /**
     * 切换音轨
     */
    fun switchTrack() {
        // Before initialization the call returns without flipping the mode.
        if (!isInitialized) return

        // Flipping first and then reapplying the stored volume moves the sound to the newly active
        // player and silences the other.
        isOriginal = !isOriginal
        
        // 切换音轨后重新应用音量设置
        setVolume(currentVolume, isMuted)
        
        debug("切换到${if (isOriginal) "原唱" else "伴唱"}模式", "switchTrack")
    }

    /**
     * 跳转到指定位置
     */
    fun seekTo(position: Long): Boolean {
        debug("ExoPlayer跳转到: ${position}ms", "seekTo")

        try {
            // 两个播放器同时跳转
            originalPlayer?.seekTo(position)
            // Both players seek to the same millisecond position to keep the tracks aligned.
            accompanimentPlayer?.seekTo(position)

            // 延迟通知监听器
            handler.postDelayed({
                playerListener?.onPlaybackStateChanged(isPlaying())
                debug("Seek完成后发送进度更新，当前位置: ${getCurrentPosition()}ms", "seekTo")
            }, 150)

            debug("ExoPlayer双播放器跳转完成: ${position}ms", "seekTo")
            return true

        } catch (e: Exception) {
            error("ExoPlayer跳转失败: ${e.message}", "seekTo")
            return false
        }
    }

    /**
     * 获取当前播放位置
     */
    fun getCurrentPosition(): Long {
        return try {
            // Reads from the active player only; returns 0 when the players are null or the call
            // throws.
            val player = if (isOriginal) originalPlayer else accompanimentPlayer
            player?.currentPosition ?: 0L
        } catch (e: Exception) {
            error("获取播放位置失败: ${e.message}", "getCurrentPosition")
            0L
        }
    }

    /**
     * 获取总时长
     */
    fun getDuration(): Long {
        return try {
            val player = if (isOriginal) originalPlayer else accompanimentPlayer
            val duration = player?.duration ?: 0L
            // ExoPlayer reports C.TIME_UNSET until the duration is known; that and a missing
            // player both map to 0.
            if (duration == C.TIME_UNSET) 0L else duration
        } catch (e: Exception) {
            error("获取总时长失败: ${e.message}", "getDuration")
            0L
        }
    }

    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean {
        return try {
            val player = if (isOriginal) originalPlayer else accompanimentPlayer
            player?.isPlaying ?: false
        } catch (e: Exception) {
            error("检查播放状态失败: ${e.message}", "isPlaying")
            false
        }
    }

    /**
     * 是否为原唱模式
     */
    fun isOriginalMode(): Boolean = isOriginal

    /**
     * 初始化播放器
     */
    fun initializePlayers() {
        try {
            debug("初始化ExoPlayer双轨道播放器", "initializePlayers")

            // 创建原唱播放器
            originalPlayer = ExoPlayer.Builder(context).build()
            
            // 创建伴唱播放器
            accompanimentPlayer = ExoPlayer.Builder(context).build()

            // 设置播放模式
            originalPlayer?.repeatMode = Player.REPEAT_MODE_OFF
            // With repeat off, each player reaches STATE_ENDED at the end of its track, which
            // drives the completion callback.
            accompanimentPlayer?.repeatMode = Player.REPEAT_MODE_OFF

            // 初始化音量
            setVolume(currentVolume, isMuted)

            // 添加播放器监听器
            addPlayerListeners()

            // isInitialized is set only after players, volume and listeners are all in place; if
            // anything throws first, it stays false and play calls are refused.
            isInitialized = true
            debug("ExoPlayer双轨道播放器初始化完成", "initializePlayers")

        } catch (e: Exception) {
            error("初始化ExoPlayer失败: ${e.message}", "initializePlayers")
        }
    }

    /**
     * 添加播放器监听器
     */
    private fun addPlayerListeners() {
        // 原唱播放器监听器
        originalPlayer?.addListener(createPlayerListener("Original"))
        
        // 伴唱播放器监听器
        accompanimentPlayer?.addListener(createPlayerListener("Accompaniment"))
    }

    /**
     * 创建播放器监听器
     */
    private fun createPlayerListener(playerType: String): Player.Listener {
        // Each player gets its own listener tagged by playerType; the isOriginal check runs when
        // the event arrives, so switching tracks changes which player's events pass through.
        return object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_IDLE -> debug("$playerType 播放器空闲", "onPlaybackStateChanged")
                    Player.STATE_BUFFERING -> debug("$playerType 播放器缓冲中", "onPlaybackStateChanged")
                    Player.STATE_READY -> debug("$playerType 播放器准备就绪", "onPlaybackStateChanged")
                    // Only the audible player's end reaches the listener, so onPlaybackCompleted
                    // fires once for the same song.
                    Player.STATE_ENDED -> {
                        debug("$playerType 播放完成", "onPlaybackStateChanged")
                        if ((playerType == "Original" && isOriginal) ||
                            (playerType == "Accompaniment" && !isOriginal)) {
                            playerListener?.onPlaybackCompleted()
                        }
                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                debug("$playerType 播放状态变化: $isPlaying", "onIsPlayingChanged")
                // 只在当前活跃播放器状态变化时通知
                val activePlayer = if (isOriginal) originalPlayer else accompanimentPlayer
                // For example, in accompaniment mode the original player's isPlaying changes are
                // logged but not forwarded.
                if ((playerType == "Original" && isOriginal) || 
                    (playerType == "Accompaniment" && !isOriginal)) {
                    playerListener?.onPlaybackStateChanged(isPlaying)
                }
            }

            /**
             * Errors from either player are forwarded, including the silent one, prefixed with
             * Original or Accompaniment.
             */
            override fun onPlayerError(error: PlaybackException) {
                error("$playerType 播放器错误: ${error.message}", "onPlayerError")
                playerListener?.onPlayerError("$playerType: ${error.message}")
            }
        }
    }

    /**
     * 释放播放器资源
     */
    fun release() {
        try {
            debug("开始释放ExoPlayer资源", "release")

            // 停止播放
            stop()

            // 释放播放器
            originalPlayer?.release()
            accompanimentPlayer?.release()

            // Players are released before the decryptors are stopped; afterwards every player call
            // in this class is a ?. no-op.
            originalPlayer = null
            accompanimentPlayer = null

            // 清理URL信息
            currentOriginalUrl = null
            currentAccompanimentUrl = null

            // 清理流解密器
            originalStreamDecryptor?.stopStreaming()
            // Stream decryptors are stopped only here, since stop leaves them running; the local
            // pair is also stopped when a new decrypted play replaces it.
            accompanimentStreamDecryptor?.stopStreaming()
            originalStreamDecryptor = null
            accompanimentStreamDecryptor = null

            // 清理本地文件解密器
            originalLocalDecryptor?.stop()
            accompanimentLocalDecryptor?.stop()
            originalLocalDecryptor = null
            accompanimentLocalDecryptor = null

            // 清理监听器
            playerListener = null

            // Clearing the listener and the flag means later play calls are refused until
            // initializePlayers runs again; isOriginal, the stored volume and the mute flag are
            // kept.
            isInitialized = false
            debug("ExoPlayer资源已释放", "release")

        } catch (e: Exception) {
            error("释放ExoPlayer资源失败: ${e.message}", "release")
        }
    }

    /**
     * 记录解密进度
     */
    private fun reportDecryptionProgress(progress: Double) {
        // Used for streamed tracks and only logged; the percentage truncates, e.g. 0.456 logs as
        // 45%.
        debug("Decryption progress: ${(progress * 100).toInt()}%")
    }

    
    /**
     * 上报缓冲进度
     */
    private fun reportBufferProgress(progress: Double) {
        // Posted to the main looper so the listener gets buffer progress there, whatever thread
        // the decryptor calls from.
        handler.post {
            playerListener?.onBufferProgress(progress)
        }
    }
    
    /**
     * 智能等待解密器准备就绪后开始播放
     */
    private fun waitForDecryptionReadyAndPlay(originalDecryptor: LocalFileDecryptor, accompanimentDecryptor: LocalFileDecryptor) {
        debug("开始智能等待解密器准备就绪 - 快速起播模式", "waitForDecryptionReadyAndPlay")
        
        // 在后台线程中等待解密器准备就绪
        Thread {
            // Waiting runs on a new thread so the caller is not blocked; only the play calls are
            // posted back to the main looper, matching players built on the main thread, since
            // ExoPlayer must be used from the thread it was built on.
            try {
                val startTime = System.currentTimeMillis()
                val maxWaitTime = 2000L // 最多等待2秒
                // 64 * 1024 = 65536, the offset each decryptor is asked to have data at before
                // play starts.
                val minBufferSize = 64 * 1024L // 至少64KB缓冲即可开始播放
                
                // The 2000 ms limit is checked only at the top of each pass, and a pass spends the
                // time of both waitForDataAtOffset calls plus a 50 ms sleep, so the real wait can
                // run past 2 s.
                while (System.currentTimeMillis() - startTime < maxWaitTime) {
                    // 检查两个解密器是否都有足够的数据准备就绪
                    val originalReady = originalDecryptor.waitForDataAtOffset(minBufferSize.toInt(), 50L)
                    val accompanimentReady = accompanimentDecryptor.waitForDataAtOffset(minBufferSize.toInt(), 50L)
                    
                    // Both tracks must report ready; one ready track alone keeps the loop going.
                    if (originalReady && accompanimentReady) {
                        // 数据已准备就绪，立即开始播放
                        handler.post {
                            playWhenBufferReady()
                        }
                        // Returning here skips the timeout post below.
                        return@Thread
                    }
                    
                    Thread.sleep(50) // 每50ms检查一次
                }
                
                // 超时后强制立即开始播放
                handler.post {
                    // On timeout both players are started anyway, whether or not the data is
                    // there.
                    forcePlayOnTimeout()
                }
                
            } catch (e: Exception) {
                // Any exception, including an interrupt during the sleep, still ends in a play
                // call on the main looper.
                error("等待解密器准备失败: ${e.message}", "waitForDecryptionReadyAndPlay")
                // 发生异常时立即开始播放
                handler.post {
                    forcePlayOnError()
                }
            }
        }.start()
    }
    
    /**
     * 缓冲区准备就绪，立即开始播放（快速起播模式）
     */
    private fun playWhenBufferReady() {
        debug("解密器准备就绪（${65536}字节），立即开始播放", "waitForDecryptionReadyAndPlay")
        // All three outcomes end the same way, starting both players back to back on the main
        // looper.
        originalPlayer?.play()
        accompanimentPlayer?.play()
    }
    
    /**
     * 等待超时后立即开始播放（快速起播模式）- 2秒策略
     */
    private fun forcePlayOnTimeout() {
        debug("等待超时（${2000L}ms），强制立即开始播放", "waitForDecryptionReadyAndPlay")
        // If release ran during the wait, the players are null and these calls do nothing.
        originalPlayer?.play()
        accompanimentPlayer?.play()
    }
    
    /**
     * 发生异常时立即开始播放（快速起播模式）
     */
    private fun forcePlayOnError() {
        debug("出错时强制立即开始播放", "waitForDecryptionReadyAndPlay")
        originalPlayer?.play()
        accompanimentPlayer?.play()
    }
    
    /**
     * 上报原唱解密进度
     */
    private fun reportOriginalDecryptionProgress(progress: Double) {
        // Only the original track's decryption progress reaches the listener, so the callback
        // reports one track rather than interleaving two.
        debug("原唱解密进度: ${(progress * 100).toInt()}%")
        // 通知监听器解密进度
        handler.post {
            playerListener?.onDecryptionProgress(progress)
        }
    }
    
    /**
     * 记录伴奏解密进度
     */
    private fun logAccompanimentDecryptionProgress(progress: Double) {
        // 伴奏解密进度不通知监听器，只记录日志
        debug("伴奏解密进度: ${(progress * 100).toInt()}%")
    }
}
