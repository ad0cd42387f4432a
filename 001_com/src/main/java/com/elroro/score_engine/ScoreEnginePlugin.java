/*
 * Connects a Dart caller to ScoreEngineManager over a method channel for commands and an event
 * channel for results. onAttachedToEngine creates both channels and a manager whose callback hands
 * every event map to sendScoreResult. sendScoreResult posts each map to the main thread and gives
 * it to the current event sink, which onListen and onCancel set and clear. Each method-channel
 * command turns the manager's outcome into a success value or an error code, and
 * onDetachedFromEngine unhooks the channels and releases the manager.
 */
package com.elroro.score_engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Score Engine Flutter插件主类
 * 
 * 功能：
 * 1. 实现FlutterPlugin接口，管理插件生命周期
 * 2. 处理Flutter与Android之间的方法调用
 * 3. 管理事件通道，将评分结果回调到Flutter
 * 4. 协调ScoreEngineManager完成具体的评分逻辑
 */
public class ScoreEnginePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    
    // 通道名称定义
    private static final String CHANNEL_NAME = "com.elroro.score_engine/methods";  // 方法通道
    private static final String EVENT_CHANNEL_NAME = "com.elroro.score_engine/events";  // 事件通道
    
    // 核心组件
    private Context context;  // 应用上下文
    private MethodChannel methodChannel;  // 方法通道，处理Flutter -> Android调用
    private EventChannel eventChannel;  // 事件通道，处理Android -> Flutter推送
    /**
     * Set on listen and cleared on cancel. While it is null, every event, including initialized
     * and scoring_started, is dropped.
     */
    private EventChannel.EventSink eventSink;  // 事件接收器，用于向Flutter发送数据
    private ScoreEngineManager scoreManager;  // 评分管理器，核心业务逻辑
    
    /**
     * 插件附加到Flutter引擎时的初始化
     * 设置通道通信和管理器
     */
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        
        // 初始化方法通道
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        methodChannel.setMethodCallHandler(this);
        
        // 初始化事件通道
        eventChannel = new EventChannel(binding.getBinaryMessenger(), EVENT_CHANNEL_NAME);
        eventChannel.setStreamHandler(this);
        
        // 初始化评分管理器，使用中继模式转发结果
        scoreManager = new ScoreEngineManager(new ScoreEngineManager.ScoreCallback() {
            @Override
            public void onScoreResult(Map<String, Object> result) {
                sendScoreResult(result);
            }
        });
    }
    
    /**
     * 插件从Flutter引擎分离时的清理
     * 释放所有资源，防止内存泄漏
     */
    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The handlers are unhooked before release() so no new command reaches a manager that is
        // being torn down.
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        if (scoreManager != null) {
            scoreManager.release();
        }
    }
    
    /**
     * 处理来自Flutter的方法调用
     * 根据方法名路由到相应的处理函数
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            // Each handler catches its own exceptions. This outer catch only reports what escapes
            // the switch itself, as PLUGIN_ERROR.
            switch (call.method) {
                case "initEngine":
                    handleInitEngine(call, result);
                    break;
                case "startScoring":
                    handleStartScoring(result);
                    break;
                case "stopScoring":
                    handleStopScoring(result);
                    break;
                case "pauseScoring":
                    handlePauseScoring(result);
                    break;
                case "resumeScoring":
                    handleResumeScoring(result);
                    break;
                case "releaseEngine":
                    handleReleaseEngine(result);
                    break;
                case "getVersion":
                    handleGetVersion(result);
                    break;
                case "isScoring":
                    handleIsScoring(result);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            result.error("PLUGIN_ERROR", e.getMessage(), null);
        }
    }
    
    /**
     * 处理引擎初始化请求
     * 流程：获取参数 -> 验证数据 -> 初始化评分引擎
     */
    private void handleInitEngine(MethodCall call, MethodChannel.Result result) {
        try {
            // 从Flutter获取基线文件数据
            byte[] baseFileData = call.argument("baseFileData");
            // 获取配置参数
            Map<String, Object> config = call.argument("config");
            
            // Only the data is required. A missing config reaches parseConfig as null, which keeps
            // all the defaults.
            if (baseFileData == null) {
                result.error("INVALID_ARGUMENT", "baseFileData cannot be null", null);
                return;
            }
            
            // 初始化评分引擎
            boolean success = scoreManager.initEngine(baseFileData, config);
            // An engine refusal comes back as a normal false result, not as a channel error.
            result.success(success);
        } catch (Exception e) {
            result.error("INIT_ERROR", e.getMessage(), null);
        }
    }
    
    /**
     * 处理开始评分请求
     * 启动音频采集和评分流程
     */
    private void handleStartScoring(MethodChannel.Result result) {
        try {
            // Throws when the engine is not initialised or recording fails to start, and either
            // case becomes START_ERROR.
            scoreManager.startScoring();
            result.success(null);
        } catch (Exception e) {
            result.error("START_ERROR", e.getMessage(), null);
        }
    }
    
    /**
     * 处理停止评分请求
     * 停止音频采集和评分处理
     */
    private void handleStopScoring(MethodChannel.Result result) {
        try {
            scoreManager.stopScoring();
            result.success(null);
        } catch (Exception e) {
            result.error("STOP_ERROR", e.getMessage(), null);
        }
    }
    
    /**
     * 处理暂停评分请求
     * 暂停评分但保持引擎状态
     */
    private void handlePauseScoring(MethodChannel.Result result) {
        try {
            // When nothing is scoring, pause and resume do nothing and still answer with success.
            scoreManager.pauseScoring();
            result.success(null);
        } catch (Exception e) {
            result.error("PAUSE_ERROR", e.getMessage(), null);
        }
    }
    
    /**
     * 处理恢复评分请求
     * 恢复已暂停的评分
     */
    private void handleResumeScoring(MethodChannel.Result result) {
        try {
            scoreManager.resumeScoring();
            result.success(null);
        } catch (Exception e) {
            result.error("RESUME_ERROR", e.getMessage(), null);
        }
    }
    
    /**
     * 处理释放引擎资源请求
     * 释放所有资源，需要重新初始化
     */
    private void handleReleaseEngine(MethodChannel.Result result) {
        try {
            // releaseEngine catches and logs its own failures, so this nearly always answers with
            // success.
            scoreManager.releaseEngine();
            result.success(null);
        } catch (Exception e) {
            result.error("RELEASE_ERROR", e.getMessage(), null);
        }
    }
    
    /**
     * 获取引擎版本信息
     * @param result Flutter端的结果回调
     */
    private void handleGetVersion(MethodChannel.Result result) {
        try {
            String version = scoreManager.getEngineVersion();
            // The manager already falls back on engine errors. This catch returns the same fixed
            // string if the call throws anyway.
            result.success(version);
        } catch (Exception e) {
            // 如果无法获取版本，返回默认版本号
            result.success("1.0.0-dev");
        }
    }
    
    /**
     * 查询评分状态
     * @param result Flutter端的结果回调
     */
    private void handleIsScoring(MethodChannel.Result result) {
        try {
            boolean scoring = scoreManager.isScoring();
            result.success(scoring);
        } catch (Exception e) {
            result.error("STATUS_ERROR", e.getMessage(), null);
        }
    }
    
    /**
     * 向Flutter发送评分结果
     * 通过主线程Handler转发，确保在主线程调用Flutter通道
     */
    private void sendScoreResult(Map<String, Object> result) {
        // Events are dropped when no Dart listener is attached. The sink is checked here,
        // before posting, and again when the posted task runs.
        if (eventSink != null) {
            // 创建Handler确保在主线程执行
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // A new main-looper Handler is made for each event. Posting keeps every sink call on
            // the main thread, because the manager can call back from other threads.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The field is read once into a local, so a cancel that runs between the check
                    // and the call cannot leave a null sink to be called.
                    EventChannel.EventSink sink = eventSink;
                    if (sink != null) {
                        sink.success(result);
                    }
                }
            });
        }
    }
    
    /**
     * EventChannel.StreamHandler - 当Flutter开始监听事件时调用
     * @param arguments 通道参数
     * @param sink 事件接收器
     */
    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        // Events sent before this point were dropped, not queued.
        this.eventSink = sink;
    }
    
    /**
     * EventChannel.StreamHandler - 当Flutter取消监听事件时调用
     * @param arguments 通道参数
     */
    @Override
    public void onCancel(Object arguments) {
        this.eventSink = null;
    }
}
