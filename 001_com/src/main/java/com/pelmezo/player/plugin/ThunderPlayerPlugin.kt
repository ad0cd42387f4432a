/*
 * Bridges a Flutter app to the PlayerProcess and PlayerStateManager singletons. onMethodCall
 * routes each channel method to a handler that reads its arguments, checks isInitialized, calls
 * the player and answers the Result, while player callbacks are turned into maps and pushed to
 * Dart over the event channel. The isInitialized flag is set by initPlayer(userId, result) on an
 * IO thread, only after both PlayerInitializer steps pass, and most control calls are refused with
 * NOT_INITIALIZED until then. Most handlers work inside pluginScope, whose default dispatcher is
 * Main, and every event goes through mainHandler. While playing, a self-reposting runnable sends
 * PositionChanged every 500 ms: start and onPauseChanged(false) begin it, and pause, stop, reset,
 * completion, errors and cleanup end it.
 */
package com.pelmezo.player.plugin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Surface
import com.pelmezo.player.initialize.PlayerInitializer
import com.pelmezo.player.state.PlayerStateManager
import com.pelmezo.player.track.TrackType
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.view.TextureRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import n2.ListenerWrapper
import n2.PlaybackStateListener
import n2.PlayerEventListener
import n2.PlayerProcess
import n2.SongDownloaderHolder
import n2.SongMedia
import n2.TrackChangeListener

/**
 * 音频播放器 Flutter 插件
 *
 * 实现 Flutter 插件接口，提供音频、视频播放功能
 *
 * 配置字段说明：
 * - videoRoot: 视频播放器资源根目录路径，默认为空字符串
 * - osdResRoot: OSD（On-Screen Display）资源根目录路径，默认为空字符串
 * - language: 语言标识（数字），暂未使用，默认为 0
 * - recordSource: 录音源标识（数字），暂未使用，默认为 0
 * - userId: 用户 ID（字符串），用于下载器初始化，默认为空字符串
 *
 * 方法调用通道：
 * - initPlayer: 基础配置，所有字段可选，有默认值
 *
 * 事件流通道：
 * - EventChannel: 用于发送播放状态变化事件
 */
class ThunderPlayerPlugin : FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler,
    PlayerStateManager.PlayerStateChangedListener, ListenerWrapper,
    PlaybackStateListener, PlayerEventListener, TrackChangeListener {
    /**
     * Integer codes shared with the Dart side: STATE_* values fill the state, oldState and
     * newState fields, TRACK_MODE_* fill trackMode, and the two channel names must match the names
     * the Dart code opens.
     */
    companion object {
        private const val TAG = "ThunderPlayerPlugin"
        private const val METHOD_CHANNEL = "thunder_player"
        private const val EVENT_CHANNEL = "thunder_player/events"

        // 播放器状态常量
        private const val STATE_IDLE = 0
        private const val STATE_INITIALIZING = 1
        private const val STATE_PREPARING = 2
        private const val STATE_PREPARED = 3
        private const val STATE_PLAYING = 4
        private const val STATE_PAUSED = 5
        private const val STATE_STOPPED = 6
        private const val STATE_COMPLETED = 7
        /**
         * Only getPlayerState reports this, when reading the player throws; the error callback
         * sends its own Error event type instead.
         */
        private const val STATE_ERROR = 8

        // 轨道模式常量
        private const val TRACK_MODE_ORIGINAL = 0
        /**
         * Every TrackType other than ORIGINAL is reported as accompaniment, which is also the
         * fallback when reading the track fails.
         */
        private const val TRACK_MODE_ACCOMPANIMENT = 1
    }

    private lateinit var methodChannel: MethodChannel
    private lateinit var eventChannel: EventChannel

    // 插件作用域协程 (用于所有与播放器交互的操作)
    private val pluginScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    
    // 主线程 Handler (用于 UI 更新和 Flutter 通道通信)
    private val mainHandler = Handler(Looper.getMainLooper())
    
    /**
     * Non-null only between onListen and onCancel; events sent while it is null are dropped, not
     * queued.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Set from the application context in onAttachedToEngine and read by initPlayer(userId,
     * result); if that runs before attach, the uninitialized access throws and is answered with
     * code 8.
     */
    lateinit var context: Context
    private lateinit var textureRegistry: TextureRegistry

    // 视频相关
    private var videoSurface: Surface? = null
    /**
     * Paired with videoSurface: the Surface wraps this entry's SurfaceTexture, so
     * createThunderPlayerTexture replaces both together and cleanup releases the Surface first.
     */
    private var videoTexture: TextureRegistry.SurfaceTextureEntry? = null
    /**
     * Becomes true only in initPlayer(userId, result) after setup and listener registration, and
     * false again in cleanup; destroyPlayer leaves it unchanged.
     */
    var isInitialized = false

    // 播放器状态同步
    private var periodicSyncRunnable: java.lang.Runnable? = null
    /**
     * Makes startPeriodicStateSync return early while a chain is running, and the runnable stops
     * reposting once it turns false.
     */
    private var isSyncTimerRunning = false



    /**
     * Stores the application context and texture registry that initPlayer and
     * createThunderPlayerTexture read later, then registers this object on both channels; it must
     * run before any channel traffic.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        textureRegistry = flutterPluginBinding.textureRegistry

        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, METHOD_CHANNEL)
        methodChannel.setMethodCallHandler(this)

        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, EVENT_CHANNEL)
        eventChannel.setStreamHandler(this)

        LogUtil.d(TAG, "ThunderPlayerPlugin attached to engine")
    }

    /**
     * Both channel handlers are cleared first so no new call or listen arrives while cleanup
     * releases video resources, removes listeners and stops the player.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        cleanup()
        LogUtil.d(TAG, "ThunderPlayerPlugin detached from engine")
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Each channel method name maps to one private handler that receives the raw call and
        // result; any other name is answered with notImplemented.
        when (call.method) {
            "initPlayer" -> initPlayer(call, result)
            "isLogEnabled" -> isLogEnabled(call, result)
            "setLogEnabled" -> setLogEnabled(call, result)
            "createPlayer" -> createPlayer(call, result)
            "destroyPlayer" -> destroyPlayer(call, result)
            "createThunderPlayerTexture" -> createThunderPlayerTexture(call, result)
            "setThunderPlayerSurface" -> setThunderPlayerSurface(call, result)
            "setThunderPlayerDisplayMode" -> setThunderPlayerDisplayMode(call, result)
            "isVideoRunning" -> isVideoRunning(call, result)
            "getPlayerState" -> getPlayerState(call, result)
            "getCurrentPosition" -> getCurrentPosition(call, result)
            "getDuration" -> getDuration(call, result)
            "getTrackType" -> getTrackType(call, result)
            "prepare" -> prepare(call, result)
            "start" -> start(call, result)
            "pause" -> pause(call, result)
            "stop" -> stop(call, result)
            "reset" -> reset(call, result)
            "replay" -> replay(call, result)
            "seekTo" -> seekTo(call, result)
            "setVolume" -> setVolume(call, result)
            "switchTrack" -> switchTrack(call, result)
            "setDataSource" -> setDataSource(call, result)
            else -> result.notImplemented()
        }
    }

    /**
     * Keeps the sink for sendEvent; a later listen replaces the previous sink.
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
        LogUtil.d(TAG, "Event stream started")
    }

    /**
     * From here on, sendEvent and sendPositionUpdate find a null sink and send nothing.
     */
    override fun onCancel(arguments: Any?) {
        eventSink = null
        LogUtil.d(TAG, "Event stream cancelled")
    }

    //实现 PlayerEventListener 的接口
    override fun onPlayerRunning(media: SongMedia) {
        // A started song is reported as two events in order: Prepared, with the current duration
        // converted by toInt, and then StateChanged from PREPARED to PLAYING. Both use the fixed
        // playerId 0, and this callback does not start the position timer.
        LogUtil.d(TAG, "onPlayerRunning: $media")
        
        // 发送播放准备完成事件
        sendEvent(
            mapOf(
                "type" to "Prepared",
                "playerId" to 0,
                "duration" to PlayerProcess.getInstance().duration.toInt(),
                "timestamp" to System.currentTimeMillis()
            )
        )
        
        // 发送状态变化事件
        sendEvent(
            mapOf(
                "type" to "StateChanged",
                "playerId" to 0,
                "oldState" to STATE_PREPARED,
                "newState" to STATE_PLAYING,
                "timestamp" to System.currentTimeMillis()
            )
        )
    }

    /**
     * The timer is ended before Completed is sent, so no PositionChanged follows it. A Completed
     * event can also come from sendPositionUpdate when the position reaches the duration, so Dart
     * may get one from either path.
     */
    override fun onPlayerCompletion(media: SongMedia) {
        LogUtil.d(TAG, "onPlayerCompletion: $media")
        
        // 停止定时同步
        stopPeriodicStateSync()
        
        // 发送完成事件
        sendEvent(
            mapOf(
                "type" to "Completed",
                "playerId" to 0,
                "timestamp" to System.currentTimeMillis()
            )
        )
    }

    /**
     * media may be null here. The error map uses what as its code, while code appears only in the
     * message text; for example, what=3 and code=7 give code 3 and a message naming both.
     */
    override fun onPlayerError(media: SongMedia?, what: Int, code: Int) {
        LogUtil.d(TAG, "onPlayerError: media=$media, what=$what, code=$code")
        
        // 停止定时同步
        stopPeriodicStateSync()
        
        // 发送错误事件
        sendEvent(
            mapOf(
                "type" to "Error",
                "playerId" to 0,
                "error" to mapOf(
                    "code" to what,
                    "message" to "播放错误: what=$what, code=$code"
                ),
                "timestamp" to System.currentTimeMillis()
            )
        )
    }

    /**
     * Reported as a fixed PLAYING to STOPPED transition, whatever state the player was in, after
     * the timer is ended.
     */
    override fun onPlayerStopped(media: SongMedia) {
        LogUtil.d(TAG, "onPlayerStopped: $media")
        
        // 停止定时同步
        stopPeriodicStateSync()
        
        // 发送状态变化事件
        sendEvent(
            mapOf(
                "type" to "StateChanged",
                "playerId" to 0,
                "oldState" to STATE_PLAYING,
                "newState" to STATE_STOPPED,
                "timestamp" to System.currentTimeMillis()
            )
        )
    }

    //实现 PlaybackStateListener 的接口
    override fun onPauseChanged(isPaused: Boolean) {
        // The timer is restarted only when it is not running. The event's old and new states
        // mirror each other: isPaused true gives oldState 4 and newState 5, and false gives 5 then
        // 4.
        LogUtil.d(TAG, "onPauseChanged: $isPaused")
        
        // 暂停时停止定时同步，恢复播放时重新启动
        if (isPaused) {
            stopPeriodicStateSync()
        } else {
            if (!isSyncTimerRunning) {
                startPeriodicStateSync()
            }
        }
        
        sendEvent(
            mapOf(
                "type" to "StateChanged",
                "playerId" to 0,
                "oldState" to if (isPaused) STATE_PLAYING else STATE_PAUSED,
                "newState" to if (isPaused) STATE_PAUSED else STATE_PLAYING,
                "timestamp" to System.currentTimeMillis()
            )
        )
    }

    /**
     * Unlike the player events, this map holds only type and muted, with no playerId or timestamp.
     */
    override fun onMuteChanged(isMuted: Boolean) {
        LogUtil.d(TAG, "onMuteChanged: $isMuted")
        
        // 发送静音状态变化事件
        sendEvent(
            mapOf(
                "type" to "muteChanged",
                "muted" to isMuted
            )
        )
    }

    //实现TrackChangeListener 的接口
    override fun onTrackChanged(trackType: TrackType) {
        // Same shape as muteChanged: type plus trackMode, where ORIGINAL gives 0 and any other
        // track type gives 1.
        LogUtil.d(TAG, "onTrackChanged: $trackType")
        
        // 发送轨道模式变化事件
        sendEvent(
            mapOf(
                "type" to "trackChanged",
                "trackMode" to if (trackType == TrackType.ORIGINAL) TRACK_MODE_ORIGINAL else TRACK_MODE_ACCOMPANIMENT
            )
        )
    }

    /**
     * 初始化播放器
     *
     * 配置字段（均为可选字段，有默认值）：
     * @param videoRoot 视频播放器资源根目录路径，默认为空字符串
     * @param osdResRoot OSD（On-Screen Display）资源根目录路径，默认为空字符串
     * @param language 语言标识（数字），暂未使用，默认为 0
     * @param recordSource 录音源标识（数字），暂未使用，默认为 0
     * @param userId 用户 ID（字符串），用于下载器初始化，默认为空字符串
     */
    private fun initPlayer(call: MethodCall, result: Result) {
        try {
            // 读取可选字段，提供默认值
            val videoRoot = call.argument<String>("videoRoot") ?: ""
            val osdResRoot = call.argument<String>("osdResRoot") ?: ""
            val language = call.argument<Int>("language") ?: 0
            val recordSource = call.argument<Int>("recordSource") ?: 0
            // An empty userId, which is also the default, skips setUserId in initPlayer(userId,
            // result) but is still passed to the downloader init.
            val userId = call.argument<String>("userId") ?: ""

            LogUtil.d(
                TAG,
                "Initializing player with videoRoot: $videoRoot, osdResRoot: $osdResRoot, userId: $userId"
            )

            // 在后台线程执行初始化操作
            pluginScope.launch(Dispatchers.IO) {
                try {
                    // A repeated initPlayer answers 7 without registering the listeners again,
                    // which avoids every event being delivered twice.
                    if (isInitialized) {
                        // Switches to Main so the repeated-init reply reaches Flutter on the main
                        // thread; the overload does the same by posting to mainHandler.
                        withContext(Dispatchers.Main) {
                            ResultRunnable(7, result).run()
                        }
                        LogUtil.d(TAG, "Player already initialized")
                        return@launch
                    }

                    // The licence and auth path of the player library; it answers with a reply code.
                    initPlayer(userId, result)
                } catch (e: Exception) {
                    // Answers false on the main thread. Exceptions inside the overload are caught
                    // there and answered with code 8, so they do not reach this block.
                    LogUtil.e(TAG, "Error initializing player", e)
                    withContext(Dispatchers.Main) {
                        result.success(false)
                    }
                }
            }
        } catch (e: Exception) {
            // Covers failures before the coroutine starts, such as reading the arguments; it
            // answers directly on the calling thread.
            LogUtil.e(TAG, "Error in initPlayer", e)
            result.success(false)
        }
    }

    /**
     * Answers the shared LogUtil flag and needs no initialization, so it works before initPlayer.
     */
    private fun isLogEnabled(call: MethodCall, result: Result) {
        try {
            val logEnabled = LogUtil.isLogEnabled
            result.success(logEnabled)
            LogUtil.d(TAG, "Log enabled status: $logEnabled")
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error getting log enabled status", e)
            result.success(false)
        }
    }

    private fun setLogEnabled(call: MethodCall, result: Result) {
        try {
            // A missing enabled argument turns logging on rather than leaving it unchanged.
            val enabled = call.argument<Boolean>("enabled") ?: true
            LogUtil.isLogEnabled = enabled
            result.success(true)
            // Logged after the change, so turning logging off suppresses this line too.
            LogUtil.d(TAG, "Log enabled set to: $enabled")
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error setting log enabled", e)
            result.success(false)
        }
    }

    private fun createPlayer(call: MethodCall, result: Result) {
        // Nothing is created here, because PlayerProcess is reached through getInstance. The call
        // only reports whether initPlayer has completed, as true or as NOT_INITIALIZED.
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }
            result.success(true)
            LogUtil.d(TAG, "Player created successfully (using PlayerProcess singleton)")
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error creating player", e)
            result.success(false)
        }
    }

    /**
     * There is no initialization check. It stops the player and the timer but keeps the listeners
     * registered and isInitialized unchanged, so later calls still pass the guard.
     */
    private fun destroyPlayer(call: MethodCall, result: Result) {
        try {
            // 在协程中销毁播放器
            pluginScope.launch {
                try {
                    PlayerProcess.getInstance().stop()
                    stopPeriodicStateSync()
                    // The reply is posted, so Dart gets it on a later main-loop turn, after this
                    // coroutine body has finished.
                    mainHandler.post {
                        result.success(true)
                    }
                    LogUtil.d(TAG, "Player destroyed")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error destroying player", e)
                    mainHandler.post {
                        result.success(false)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in destroyPlayer", e)
            result.success(false)
        }
    }

    private fun createThunderPlayerTexture(call: MethodCall, result: Result) {
        // There is no initialization check, so a texture can be made before initPlayer;
        // setThunderPlayerSurface later hands its Surface to the player.
        try {
            LogUtil.d(TAG, "创建视频纹理")

            // 必须在主线程上创建 SurfaceTexture
            mainHandler.post {
                try {
                    // 创建 SurfaceTexture
                    videoSurface?.release()
                    videoSurface = null
                    videoTexture?.release()
                    videoTexture = textureRegistry.createSurfaceTexture()
                    val surfaceTexture = videoTexture!!.surfaceTexture()

                    // 创建 Surface
                    videoSurface = Surface(surfaceTexture)

                    // id() is a Long; toInt keeps the value for IDs within Int range.
                    val textureId = videoTexture!!.id()
                    LogUtil.d(TAG, "视频纹理创建成功, ID: $textureId")

                    // 返回纹理 ID
                    result.success(textureId.toInt())
                } catch (e: Exception) {
                    LogUtil.e(TAG, "创建视频纹理失败", e)
                    // Failure is answered with null rather than a channel error, so Dart must
                    // treat a null ID as meaning no texture.
                    result.success(null)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "创建视频纹理异常", e)
            result.success(null)
        }
    }

    private fun setThunderPlayerSurface(call: MethodCall, result: Result) {
        try {
            // textureId only chooses the reply when no Surface exists; when one exists, it is sent
            // to the player whatever ID was passed.
            val textureId = call.argument<Int>("textureId")
            
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中设置 Surface
            pluginScope.launch {
                try {
                    // pluginScope runs on Main, so result is answered directly here instead of
                    // through mainHandler.
                    if (videoSurface != null) {
                        // 设置视频 Surface 到播放器
                        PlayerProcess.getInstance().setVideoSurface(videoSurface!!)
                        LogUtil.d(TAG, "视频Surface设置到播放器成功")
                        result.success(true)
                    } else if (textureId != null && textureId > 0) {
                        LogUtil.d(TAG, "请求设置 Surface，纹理ID: $textureId")
                        LogUtil.w(TAG, "当前没有可用的视频Surface，等待纹理创建完成")
                        result.success(true)
                    } else {
                        LogUtil.e(TAG, "无效的纹理ID或Surface尚未创建: $textureId")
                        result.success(false)
                    }
                } catch (e: Exception) {
                    LogUtil.e(TAG, "设置Surface到播放器失败", e)
                    result.success(false)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "设置视频Surface异常", e)
            result.success(false)
        }
    }

    private fun setThunderPlayerDisplayMode(call: MethodCall, result: Result) {
        try {
            // Only logs the mode (default normal) and config (default empty map) and answers true;
            // no player call is made.
            val mode = call.argument<String>("mode") ?: "normal"
            val config = call.argument<Map<String, Any>>("config") ?: emptyMap()

            LogUtil.d(TAG, "设置视频显示模式: $mode, 配置: $config")

            result.success(true)
            LogUtil.d(TAG, "视频显示模式设置成功")
        } catch (e: Exception) {
            LogUtil.e(TAG, "设置视频显示模式异常", e)
            result.success(false)
        }
    }

    private fun isVideoRunning(call: MethodCall, result: Result) {
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中检查视频运行状态
            pluginScope.launch {
                try {
                    // Dart gets false both when the player reports no video and when the query
                    // throws, so it cannot tell the two apart.
                    val isRunning = PlayerProcess.getInstance().isVideoRunning()
                    mainHandler.post {
                        result.success(isRunning)
                    }
                    LogUtil.d(TAG, "检查视频运行状态: $isRunning")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "检查视频运行状态失败", e)
                    mainHandler.post {
                        result.success(false)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "检查视频运行状态异常", e)
            result.success(false)
        }
    }

    private fun getPlayerState(call: MethodCall, result: Result) {
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中获取播放器状态
            pluginScope.launch {
                try {
                    val playerProcess = PlayerProcess.getInstance()
                    val currentPosition = playerProcess.currentPosition.toInt()
                    val duration = playerProcess.duration.toInt()
                    val isPlaying = playerProcess.isPlaying
                    val isPaused = playerProcess.isPaused
                    
                    // 记录状态信息，用于调试
                    LogUtil.d(TAG, "getPlayerState - isPlaying: $isPlaying, isPaused: $isPaused, position: ${currentPosition}ms, duration: ${duration}ms")
                    
                    // 根据播放器状态确定实际状态值
                    val actualState = when {
                        // The flags win first, and otherwise position decides. For example,
                        // position 30000 with duration 240000 gives PLAYING, 240000 with 240000
                        // gives COMPLETED, and position 0 or duration 0 gives IDLE.
                        isPlaying -> STATE_PLAYING
                        isPaused -> STATE_PAUSED
                        currentPosition > 0 && duration > 0 && currentPosition < duration -> STATE_PLAYING
                        currentPosition > 0 && duration > 0 && currentPosition >= duration -> STATE_COMPLETED
                        else -> STATE_IDLE  // 初始状态 - 默认为 idle
                    }
                    
                    LogUtil.d(TAG, "Determined actual state: $actualState")
                    
                    // volume is musicVolume divided by 100, so 80 becomes 0.8; playbackSpeed,
                    // pitch, isBuffering and error are fixed values in this map.
                    val state = mapOf(
                        "state" to actualState,
                        "currentPosition" to currentPosition,
                        "duration" to duration,
                        "volume" to (PlayerStateManager.getInstance().musicVolume / 100.0),
                        "trackMode" to if (PlayerStateManager.getInstance().trackType == TrackType.ORIGINAL) TRACK_MODE_ORIGINAL else TRACK_MODE_ACCOMPANIMENT,
                        "playbackSpeed" to 1.0,  // 暂不支持变速
                        "pitch" to 0.0,          // 暂不支持音调调整
                        "isBuffering" to false,
                        "error" to null
                    )
                    mainHandler.post {
                        result.success(state)
                    }
                    LogUtil.d(TAG, "getPlayerState called")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error getting player state", e)
                    // A failed read still gives Dart a full map, with state 8 and the exception
                    // message, rather than a channel error; volume 1.0 here is a fixed default,
                    // not read from the player.
                    val errorState = mapOf(
                        "state" to STATE_ERROR,  // 错误状态
                        "currentPosition" to 0,
                        "duration" to 0,
                        "volume" to 1.0,
                        "trackMode" to TRACK_MODE_ACCOMPANIMENT,
                        "playbackSpeed" to 1.0,
                        "pitch" to 0.0,
                        "isBuffering" to false,
                        "error" to e.message
                    )
                    mainHandler.post {
                        result.success(errorState)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in getPlayerState", e)
            // Failures before launch answer an empty map, so Dart must handle a state map with no
            // keys.
            result.success(emptyMap<String, Any>())
        }
    }

    private fun getCurrentPosition(call: MethodCall, result: Result) {
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中获取当前播放位置
            pluginScope.launch {
                try {
                    // A failed read answers 0, which is the same value as a real start position.
                    val position = PlayerProcess.getInstance().currentPosition.toInt()
                    mainHandler.post {
                        result.success(position)
                    }
                    LogUtil.d(TAG, "getCurrentPosition: $position")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error getting current position", e)
                    mainHandler.post {
                        result.success(0)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in getCurrentPosition", e)
            result.success(0)
        }
    }

    private fun getDuration(call: MethodCall, result: Result) {
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中获取音频总时长
            pluginScope.launch {
                try {
                    // A failed read answers 0, the value that getPlayerState's state rules and
                    // sendPositionUpdate's end checks treat as no known duration.
                    val duration = PlayerProcess.getInstance().duration.toInt()
                    mainHandler.post {
                        result.success(duration)
                    }
                    LogUtil.d(TAG, "getDuration: $duration")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error getting duration", e)
                    mainHandler.post {
                        result.success(0)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in getDuration", e)
            result.success(0)
        }
    }

    private fun getTrackType(call: MethodCall, result: Result) {
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中获取轨道类型
            pluginScope.launch {
                try {
                    // Read from PlayerStateManager, the same source getPlayerState uses for
                    // trackMode.
                    val trackType = PlayerStateManager.getInstance().trackType
                    val mode = if (trackType == TrackType.ORIGINAL) TRACK_MODE_ORIGINAL else TRACK_MODE_ACCOMPANIMENT
                    mainHandler.post {
                        result.success(mode)
                    }
                    LogUtil.d(TAG, "getTrackType: $trackType (mode: $mode)")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error getting track type", e)
                    mainHandler.post {
                        result.success(TRACK_MODE_ACCOMPANIMENT)  // 默认伴奏模式
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in getTrackType", e)
            result.success(TRACK_MODE_ACCOMPANIMENT)
        }
    }

    private fun prepare(call: MethodCall, result: Result) {
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中准备播放器（无实际操作，直接返回成功）
            pluginScope.launch {
                // Only answers true after the initialization check; no player call is made.
                try {
                    mainHandler.post {
                        result.success(true)
                    }
                    LogUtil.d(TAG, "Prepare called")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error preparing player", e)
                    mainHandler.post {
                        result.success(false)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in prepare", e)
            result.success(false)
        }
    }

    private fun start(call: MethodCall, result: Result) {
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中开始播放
            pluginScope.launch {
                try {
                    // 使用 PlayerProcess 的播放和暂停控制方法
                    if (PlayerProcess.getInstance().isPaused) {
                        PlayerProcess.getInstance().resume()
                    } else {
                        PlayerProcess.getInstance().play()
                    }
                    
                    // 启动定期播放状态同步（主线程）
                    if (!isSyncTimerRunning) {
                        // Together with startPeriodicStateSync's own guard, this keeps a single
                        // timer chain when onPauseChanged(false) also tries to start it.
                        startPeriodicStateSync()
                    }
                    
                    mainHandler.post {
                        result.success(true)
                    }
                    LogUtil.d(TAG, "Start called")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error starting player", e)
                    mainHandler.post {
                        result.success(false)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in start", e)
            result.success(false)
        }
    }

    private fun pause(call: MethodCall, result: Result) {
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中暂停播放
            pluginScope.launch {
                try {
                    // The timer is stopped here and again if onPauseChanged(true) arrives; the
                    // second stop does nothing because the flag is already false.
                    PlayerProcess.getInstance().pause()
                    
                    // 停止定期播放状态同步
                    stopPeriodicStateSync()
                    
                    mainHandler.post {
                        result.success(true)
                    }
                    LogUtil.d(TAG, "Pause called")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error pausing player", e)
                    mainHandler.post {
                        result.success(false)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in pause", e)
            result.success(false)
        }
    }

    private fun stop(call: MethodCall, result: Result) {
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中停止播放
            pluginScope.launch {
                try {
                    // Any StateChanged event for this comes only from the onPlayerStopped
                    // callback, not from the handler.
                    PlayerProcess.getInstance().stop()
                    
                    // 停止定期播放状态同步
                    stopPeriodicStateSync()
                    
                    mainHandler.post {
                        result.success(true)
                    }
                    LogUtil.d(TAG, "Stop called")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error stopping player", e)
                    mainHandler.post {
                        result.success(false)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in stop", e)
            result.success(false)
        }
    }

    private fun replay(call: MethodCall, result: Result) {
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中重播
            pluginScope.launch {
                try {
                    // Leaves the position timer as it is; if it was stopped, only start or
                    // onPauseChanged(false) begins it again.
                    PlayerProcess.getInstance().replay()
                    mainHandler.post {
                        result.success(true)
                    }
                    LogUtil.d(TAG, "Replay called successfully")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error replaying", e)
                    mainHandler.post {
                        result.success(false)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in replay", e)
            result.success(false)
        }
    }

    private fun reset(call: MethodCall, result: Result) {
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中重置播放器
            pluginScope.launch {
                try {
                    // Runs the same steps as stop: it stops the player, then the timer.
                    PlayerProcess.getInstance().stop()
                    
                    // 停止定期播放状态同步
                    stopPeriodicStateSync()
                    
                    mainHandler.post {
                        result.success(true)
                    }
                    LogUtil.d(TAG, "Reset called")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error resetting player", e)
                    mainHandler.post {
                        result.success(false)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in reset", e)
            result.success(false)
        }
    }

    private fun seekTo(call: MethodCall, result: Result) {
        try {
            // Read before the initialization check; a missing position seeks to 0.
            val position = call.argument<Int>("position") ?: 0
            
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            LogUtil.d(TAG, "SeekTo called, position: ${position}ms")
            
            // Unlike most handlers, this runs directly on the calling thread, so the seek returns
            // before the event and reply. SeekComplete carries the requested position, not one
            // read back from the player.
            val playerProcess = PlayerProcess.getInstance()
            
            // 同步操作
            playerProcess.seekTo(position)
            
            // 发送seek完成事件
            sendEvent(
                mapOf(
                    "type" to "SeekComplete",
                    "playerId" to 0,
                    "position" to position,
                    "timestamp" to System.currentTimeMillis()
                )
            )
            
            // The reply goes out now, while the posted SeekComplete event follows on a later
            // main-loop turn.
            result.success(true)
            LogUtil.d(TAG, "SeekTo completed successfully, position: ${position}ms")
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in seekTo", e)
            result.success(false)
        }
    }

    private fun setVolume(call: MethodCall, result: Result) {
        try {
            // Not clamped below zero here: -0.5 passes -50, unlike the public setVolume overload,
            // which coerces to 0..100.
            val volume = call.argument<Double>("volume") ?: 1.0
            
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中设置音量
            pluginScope.launch {
                try {
                    // toInt truncates toward zero (0.999 is 99); the state manager caps the value
                    // at 100 and sets it on the active player. A missing volume argument gives 100.
                    PlayerStateManager.getInstance().setMusicVolume((volume * 100).toInt(), false)
                    mainHandler.post {
                        result.success(true)
                    }
                    LogUtil.d(TAG, "SetVolume called, volume: $volume")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error setting volume", e)
                    mainHandler.post {
                        result.success(false)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in setVolume", e)
            result.success(false)
        }
    }

    private fun switchTrack(call: MethodCall, result: Result) {
        try {
            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中切换轨道
            pluginScope.launch {
                try {
                    // Takes no target mode; the resulting mode reaches Dart through onTrackChanged
                    // or getTrackType.
                    PlayerProcess.getInstance().switchTrack()
                    mainHandler.post {
                        result.success(true)
                    }
                    LogUtil.d(TAG, "Track switched successfully")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error switching track", e)
                    mainHandler.post {
                        result.success(false)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in switchTrack", e)
            result.success(false)
        }
    }

    private fun setDataSource(call: MethodCall, result: Result) {
        try {
            // Missing arguments default to 0 or empty and are not rejected, so a call without
            // songId still builds a SongMedia with songId 0.
            val songId = call.argument<Int>("songId") ?: 0
            val songName = call.argument<String>("songName") ?: ""
            val acc = call.argument<Int>("acc") ?: 0
            val org = call.argument<Int>("org") ?: 0

            if (!isInitialized) {
                result.error("NOT_INITIALIZED", "Player not initialized", null)
                return
            }

            // 在协程中设置数据源
            pluginScope.launch {
                try {
                    val media = SongMedia().apply {
                        this.songId = songId
                        this.songName = songName
                        this.acc = acc
                        this.org = org
                    }

                    // Nothing here starts the position timer; that happens in start.
                    PlayerProcess.getInstance().setMedia(media)
                    mainHandler.post {
                        result.success(true)
                    }
                    LogUtil.d(TAG, "Data source set: songId=$songId, songName=$songName")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "Error setting data source", e)
                    mainHandler.post {
                        result.success(false)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error in setDataSource", e)
            result.success(false)
        }
    }

    /**
     * Posting keeps EventSink on the main thread even when called from a background thread. The
     * sink is read when the post runs, so an event queued before onCancel is dropped.
     */
    private fun sendEvent(event: Map<String, Any>) {
        // 确保在主线程发送事件
        mainHandler.post {
            eventSink?.success(event)
        }
    }

    /**
     * 发送播放进度更新事件
     *
     * 用于定时更新 UI 进度条
     */
    private fun sendPositionUpdate() {
        try {
            // Called from the timer runnable on the main thread; both early returns skip the
            // player reads when nothing should receive an update.
            if (!isInitialized) {
                LogUtil.d(TAG, "sendPositionUpdate: Player not initialized")
                return
            }

            if (eventSink == null) {
                LogUtil.d(TAG, "sendPositionUpdate: EventSink is null, no Dart listener")
                return
            }

            val playerProcess = PlayerProcess.getInstance()
            val position = playerProcess.currentPosition.toInt()
            val duration = playerProcess.duration.toInt()

            // With duration 200000, position 200400 is skipped as out of range, 200000 sends
            // Completed with position set to the duration and ends the timer, and 150000 sends
            // PositionChanged. A duration of 0 skips both checks.
            if (duration > 0 && position > duration) {
                LogUtil.w(TAG, "检测到异常进度: position=$position > duration=$duration，跳过此次更新")
                return
            }

            if (duration > 0 && position >= duration) {
                LogUtil.d(TAG, "播放完成: position=$position >= duration=$duration")
                
                sendEvent(
                    mapOf(
                        "type" to "Completed",
                        "playerId" to 0,
                        "position" to duration,
                        "duration" to duration,
                        "timestamp" to System.currentTimeMillis()
                    )
                )
                
                // run still reposts itself once after this returns, but that tick sees the flag
                // false and does nothing more.
                stopPeriodicStateSync()
                return
            }

            LogUtil.d(TAG, "sendPositionUpdate: position=$position, duration=$duration")

            sendEvent(
                mapOf(
                    "type" to "PositionChanged",
                    "playerId" to 0,
                    "position" to position,
                    "duration" to duration,
                    "timestamp" to System.currentTimeMillis()
                )
            )
        } catch (e: Exception) {
            // Exceptions are only logged, and the runnable reposts after this returns, so a
            // failing read does not end the loop.
            LogUtil.e(TAG, "Error in sendPositionUpdate", e)
        }
    }

    /**
     * 启动定期播放状态同步
     *
     * 每 500ms 同步一次播放进度到 Dart 层
     */
    private fun startPeriodicStateSync() {
        // Returning here means a second start while running adds no runnable.
        if (isSyncTimerRunning) {
            LogUtil.d(TAG, "Periodic state sync already running, skipping start")
            return
        }

        LogUtil.d(TAG, "Starting periodic state sync")
        isSyncTimerRunning = true

        // The runnable reposts itself every 500 ms only while both isInitialized and the flag
        // hold, and the first tick comes 500 ms after start, not at once.
        periodicSyncRunnable = object : java.lang.Runnable {
            override fun run() {
                if (isInitialized && isSyncTimerRunning) {
                    sendPositionUpdate()
                    // 每 500ms 同步一次
                    mainHandler.postDelayed(this, 500)
                }
            }
        }

        // 启动定时器
        mainHandler.postDelayed(periodicSyncRunnable!!, 500)
    }

    /**
     * 停止定期播放状态同步
     */
    private fun stopPeriodicStateSync() {
        // Does nothing when not running, so handlers and callbacks call it without checking.
        // removeCallbacks drops the pending tick, and clearing the field lets a later start build
        // a fresh runnable.
        if (isSyncTimerRunning) {
            LogUtil.d(TAG, "Stopping periodic state sync")
            isSyncTimerRunning = false

            // 停止定时器
            periodicSyncRunnable?.let {
                mainHandler.removeCallbacks(it)
            }
            periodicSyncRunnable = null
        }
    }

    /**
     * The timer is stopped before the scope is cancelled, each later step sits in its own try so
     * one failure does not skip the rest, and isInitialized is cleared last. Cancelling
     * pluginScope is final: coroutines launched on it afterwards do not run their bodies.
     */
    private fun cleanup() {
        // 停止定期播放状态同步
        stopPeriodicStateSync()
        
        // 取消协程作用域
        pluginScope.cancel()
        
        // The Surface is released before the texture entry whose SurfaceTexture it wraps.
        try {
            // 清理视频资源
            videoSurface?.release()
            videoSurface = null
            videoTexture?.release()
            videoTexture = null
            LogUtil.d(TAG, "视频纹理资源清理完成")
        } catch (e: Exception) {
            LogUtil.e(TAG, "清理视频纹理资源失败", e)
        }

        // 移除所有监听器
        try {
            // Mirrors the five registrations made in initPlayer(userId, result).
            PlayerStateManager.getInstance().removePlayerStateChangedListener(this)
            SongDownloaderHolder.getInstance().removeOnPlayerRunningEvent(this)
            SongDownloaderHolder.getInstance().removeOnPlayerCompletionEvent(this)
            SongDownloaderHolder.getInstance().removeOnPlayerErrorEvent(this)
            SongDownloaderHolder.getInstance().removeOnPlayerStopEvent(this)
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error removing listeners", e)
        }

        // 停止播放
        try {
            PlayerProcess.getInstance().stop()
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error stopping player", e)
        }

        isInitialized = false
        LogUtil.d(TAG, "Plugin cleanup completed")
    }

    /**
     * Runs on Dispatchers.IO from the channel initPlayer and answers by posting ResultRunnable to
     * mainHandler with code 5 when init(context) fails, 6 when initialize() fails, 7 after full
     * setup and 8 when a step throws. Both PlayerInitializer steps must pass before PlayerProcess
     * is set up, so codes 5 and 6 leave isInitialized false and no listener registered.
     */
    fun initPlayer(userId:String, result: MethodChannel.Result) {
        try {
            // 设置用户ID到PlayerParameterProvider
            if (!userId.isEmpty()) {
                // An empty userId leaves FlutterPlayerParameterProvider untouched, so any value
                // from an earlier call stays.
                FlutterPlayerParameterProvider.setUserId(userId)
                LogUtil.d("ThunderPlayerPlugin", "Set userId to PlayerParameterProvider: $userId")
            }
            var success = PlayerInitializer.getInstance().init(context)
            LogUtil.d("ThunderPlayerPlugin", "PlayerInitializer.init result: $success")
            if (!success) {
                mainHandler.post(
                    ResultRunnable(
                        5,
                        result
                    )
                )
                LogUtil.e("ThunderPlayerPlugin", "PlayerInitializer.init failed")
                return
            }
            success = PlayerInitializer.getInstance().initialize()
            LogUtil.d("ThunderPlayerPlugin", "PlayerInitializer.initialize result: $success")
            if (!success) {
                mainHandler.post(
                    ResultRunnable(
                        6,
                        result
                    )
                )
                LogUtil.e("ThunderPlayerPlugin", "PlayerInitializer.initialize failed")
                return
            }
            PlayerProcess.getInstance().setCacheDir(context.filesDir.absolutePath)
            // applicationContext is cast to Application; the cast throws for any other context
            // type, and that is answered with 8.
            PlayerProcess.getInstance().init(context.applicationContext as android.app.Application)
            // Registration comes after PlayerProcess is initialized, so its callbacks reach this
            // plugin only once setup has gone that far.
            PlayerStateManager.getInstance().addPlayerStateChangedListener(this)
            SongDownloaderHolder.getInstance().addOnPlayerRunningEvent(this)
            SongDownloaderHolder.getInstance().addOnPlayerCompletionEvent(this)
            SongDownloaderHolder.getInstance().addOnPlayerErrorEvent(this)
            SongDownloaderHolder.getInstance().addOnPlayerStopEvent(this)
            // This is set before the downloader init. From here on the other methods accept calls.
            isInitialized = true
            // 初始化下载器
            SongDownloaderHolder.initSong(null, userId)
            // Posted last, after initSong has returned, so Dart gets 7 only once the downloader
            // init is done.
            mainHandler.post(ResultRunnable(7, result))
            LogUtil.d("ThunderPlayerPlugin", "Player initialized successfully")
        } catch (e: Exception) {
            // A throw after isInitialized was set, for example from initSong, answers 8 while the
            // flag stays true and the listeners stay registered.
            LogUtil.e("ThunderPlayerPlugin", "Error initializing player", e)
            mainHandler.post(
                ResultRunnable(
                    8,
                    result
                )
            )
        }
    }

    // 根据textureId设置播放器的视频Surface，textureId为null时切换为音频模式
    fun setThunderPlayerSurface(textureId: Int?, result: MethodChannel.Result) {
        // There is no initialization check. A null textureId detaches video and answers 21, a
        // non-null ID with no Surface answers 20 without touching the player, an existing Surface
        // answers 21, and any exception answers 22.
        try {
            val player = PlayerProcess.getInstance()

            if (textureId == null) {
                // 音频模式：设置surface为null，不需要视频输出
                LogUtil.d("ThunderPlayerPlugin", "设置播放器为音频模式，禁用视频Surface")
                player.setVideoSurface(null)

                LogUtil.d("ThunderPlayerPlugin", "音频模式设置完成，视频已禁用但音频继续播放")
            } else {
                // 视频模式：设置Surface到播放器
                if (videoSurface == null) {
                    LogUtil.w("ThunderPlayerPlugin", "视频Surface为空，需要先创建纹理")
                    mainHandler.post(
                        ResultRunnable(
                            20,
                            result
                        )
                    )
                    return
                }

                LogUtil.d("ThunderPlayerPlugin", "设置视频Surface到播放器, textureId: $textureId")
                // isValid is only logged; an invalid Surface is still handed to the player.
                LogUtil.d(
                    "ThunderPlayerPlugin",
                    "视频Surface状态: " + (if (videoSurface!!.isValid) "有效" else "无效")
                )

                player.setVideoSurface(videoSurface)

                LogUtil.d("ThunderPlayerPlugin", "视频Surface设置完成，视频渲染已启用")
            }

            // Both the null branch and the Surface branch fall through to this single success
            // reply.
            mainHandler.post(ResultRunnable(21, result))
            LogUtil.d("ThunderPlayerPlugin", "视频Surface设置成功")
        } catch (e: Exception) {
            LogUtil.e("ThunderPlayerPlugin", "设置视频Surface失败", e)
            mainHandler.post(
                ResultRunnable(
                    22,
                    result
                )
            )
        }
    }

    /**
     * Clamps after scaling: 1.5 gives 150 and then 100, -0.2 gives 0, and 0.555 gives 55 because
     * toInt truncates. It passes true as the second argument where the channel handler passes
     * false, has no initialization check, and answers 23 on success or 24 on a throw.
     */
    fun setVolume(volume: Double, result: MethodChannel.Result) {
        try {
            val volumeInt = (volume * 100).toInt().coerceIn(0, 100)
            PlayerStateManager.getInstance().setMusicVolume(volumeInt, true)
            mainHandler.post(ResultRunnable(23, result))
            LogUtil.d("ThunderPlayerPlugin", "setVolume: $volumeInt")
        } catch (e: Exception) {
            LogUtil.e("ThunderPlayerPlugin", "Error setting volume", e)
            mainHandler.post(ResultRunnable(24, result))
        }
    }

}
