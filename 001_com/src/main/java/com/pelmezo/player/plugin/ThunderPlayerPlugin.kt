package com.pelmezo.player.plugin

import com.pelmezo.player.initialize.PlayerInitializer
import com.pelmezo.player.state.PlayerStateManager

import io.flutter.plugin.common.MethodChannel

import engine.PlayerEngine
import engine.SongDownloaderHolder

class ThunderPlayerPlugin{

    fun initPlayer(userId:String, result: MethodChannel.Result) {
        try {
            // 设置用户ID到PlayerParameterProvider
            if (!userId.isEmpty()) {
                FlutterPlayerParameterProvider.setUserId(userId)
                LogUtil.d("ThunderPlayerPlugin", "Set userId to PlayerParameterProvider: $userId")
            }
            // init must succeed before initialize runs. Each step that fails posts its own code
            // (5, then 6) and returns before any listener is registered or isInitialized is set.
            var success = PlayerInitializer.getInstance().init(context)
            LogUtil.d("ThunderPlayerPlugin", "PlayerInitializer.init result: $success")
            if (!success) {
                // Replies are posted through mainHandler so the Flutter result is answered on the
                // main thread.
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
            // Listeners are registered only after both steps succeed, and isInitialized is set
            // last, after they are in place.
            PlayerEngine.getInstance().setCacheDir(context.filesDir.absolutePath)
            PlayerStateManager.getInstance().addPlayerStateChangedListener(this)
            SongDownloaderHolder.getInstance().addOnPlayerRunningEvent(this)
            SongDownloaderHolder.getInstance().addOnPlayerCompletionEvent(this)
            SongDownloaderHolder.getInstance().addOnPlayerErrorEvent(this)
            SongDownloaderHolder.getInstance().addOnPlayerStopEvent(this)
            isInitialized = true
            mainHandler.post(ResultRunnable(7, result))
            LogUtil.d("ThunderPlayerPlugin", "Player initialized successfully")
        } catch (e: Exception) {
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
        try {
            val player = PlayerEngine.getInstance()

            // A null textureId means audio mode: the surface is cleared and the call still replies
            // with success code 21.
            if (textureId == null) {
                // 音频模式：设置surface为null，不需要视频输出
                LogUtil.d("ThunderPlayerPlugin", "设置播放器为音频模式，禁用视频Surface")
                player.setSurface(null)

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
                LogUtil.d(
                    "ThunderPlayerPlugin",
                    "视频Surface状态: " + (if (videoSurface!!.isValid) "有效" else "无效")
                )

                player.setSurface(videoSurface)

                LogUtil.d("ThunderPlayerPlugin", "视频Surface设置完成，视频渲染已启用")
            }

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

    fun setVolume(volume: Double, result: MethodChannel.Result) {
        try {
            // The volume is scaled and clamped to 0..100 with truncation: 0.75 gives 75, 0.999
            // gives 99, 1.5 gives 100, and -0.2 gives 0.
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
