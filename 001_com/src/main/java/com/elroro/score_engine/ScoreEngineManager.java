/*
 * Runs live singing scoring: it loads a base file into the scoring engine, records audio on a
 * worker thread and sends each valid frame result out as a Map through a callback. Calls go in the
 * order initEngine, then startScoring, then stopScoring, and optionally releaseEngine;
 * releaseEngine must be followed by initEngine before scoring again, and release ends everything.
 * Each result crosses three threads: the scoring thread fills a reused result object, the result
 * thread copies it into a Map under bufferLock, and the main thread calls the callback. Status
 * events such as initialized, error, scoring_started and scoring_stopped go to the callback
 * directly on the calling thread.
 */
package com.elroro.score_engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.pelmezo.ktv.scoreengine2sdk.DifficultyLevel;
import com.pelmezo.ktv.scoreengine2sdk.ScoreEngine2;
import com.pelmezo.ktv.scoreengine2sdk.SongStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Score Engine SDK 管理器
 * 
 * 功能：
 * 1. 封装ScoreEngine SDK的调用流程
 * 2. 管理AudioRecord数据采集
 * 3. 处理评分结果的异步回调
 * 4. 提供资源管理和生命周期控制
 */
public class ScoreEngineManager {
    private static final String TAG = "ScoreEngineManager";
    
    // 核心组件
    private ScoreEngine2 scoreEngine;         // Score Engine SDK
    private AudioRecordProvider audioRecordProvider;  // 音频采集器
    private Handler mainHandler;              // 主线程Handler（用于UI回调）
    private Handler resultHandler;            // 结果处理Handler
    private HandlerThread resultHandlerThread; // 结果处理线程
    private Thread scoringThread;             // 评分处理线程
    
    // 状态管理
    private boolean isInitialized = false;    // 是否已初始化
    /**
     * Written by the caller's thread and read by the scoring loop and sendScoreResult. Clearing it
     * ends the loop at its next check and stops new results from being posted.
     */
    private volatile boolean isScoring = false;  // 是否正在评分（volatile保证可见性）
    /**
     * Reset by startScoring and incremented on the scoring thread once per frame that read audio,
     * whatever code the engine returned. stopScoring reports it as totalFrames.
     */
    private int frameIndex = 0;               // 当前帧索引
    
    // 回调接口
    private ScoreCallback callback;           // 评分结果回调
    
    // 预分配的音频缓冲区
    private final short[] audioBuffer = new short[4096];
    private int bufferEnd = 0;
    /**
     * Held while the engine writes the reused result and spectrum arrays, and while the result
     * thread copies them, so a copy never sees a half-written frame.
     */
    private final Object bufferLock = new Object();  // 缓冲区同步锁
    
    // 对象池，复用ScoreResult对象
    private final ScoreEngine2.ScoreResult[] resultPool = new ScoreEngine2.ScoreResult[3];
    /**
     * Rotates through the three slots, 0, 1, 2, then back to 0. An object handed out comes back
     * again after three more calls, so its user must be done with it by then.
     */
    private int currentPoolIndex = 0;  // 当前使用的对象池索引
    
    // 性能监控
    private long totalScoreCalls = 0;
    private long totalCallbacks = 0;
    private long lastPerformanceLog = 0;
    
    /**
     * 评分回调接口
     */
    public interface ScoreCallback {
        /**
         * 评分结果回调
         * @param result 评分结果Map
         */
        void onScoreResult(Map<String, Object> result);
    }
    
    /**
     * 构造函数
     * @param callback 评分结果回调
     */
    public ScoreEngineManager(ScoreCallback callback) {
        // The result thread started here lives until release(); releaseEngine leaves it running so
        // the manager can be initialised again.
        this.callback = callback;
        this.scoreEngine = new ScoreEngine2();
        this.audioRecordProvider = new AudioRecordProvider();
        this.mainHandler = new Handler(Looper.getMainLooper());
        initResultHandler();
        initObjectPool();
    }
    
    /**
     * 初始化对象池，预创建ScoreResult对象
     */
    private void initObjectPool() {
        for (int i = 0; i < resultPool.length; i++) {
            resultPool[i] = new ScoreEngine2.ScoreResult();
        }
    }
    
    /**
     * 从对象池获取一个ScoreResult对象
     */
    private ScoreEngine2.ScoreResult getPooledResult() {
        ScoreEngine2.ScoreResult result = resultPool[currentPoolIndex];
        currentPoolIndex = (currentPoolIndex + 1) % resultPool.length;
        return result;
    }
    
    /**
     * 初始化结果处理Handler
     */
    private void initResultHandler() {
        resultHandlerThread = new HandlerThread("ScoreResultThread");
        // start() has to come before getLooper(), which only gives a looper once the thread is
        // running.
        resultHandlerThread.start();
        resultHandler = new Handler(resultHandlerThread.getLooper());
    }
    
    /**
     * 初始化评分引擎
     * @param baseFileData 基线文件数据
     * @param configMap 配置参数
     * @return 是否初始化成功
     */
    public boolean initEngine(byte[] baseFileData, Map<String, Object> configMap) {
        // Bad config values end up in the catch. A non-number gives a ClassCastException and a key
        // mapped to null gives a NullPointerException; either way an error event is sent and false
        // is returned.
        try {
            // 转换配置
            ScoreEngine2.ScoreEngineConfig config = parseConfig(configMap);
            // releaseEngine drops the recorder; a new init brings one back.
            if (audioRecordProvider == null) {
                // Rebuilt here because releaseEngine sets the recorder to null.
                audioRecordProvider = new AudioRecordProvider();
            }
            
            // 初始化引擎（加载基线文件数据）
            boolean ret = scoreEngine.initScoreEngine(baseFileData, config);
            // When the engine returns false, no event is sent and only the false return value
            // reports the failure.
            isInitialized = ret;
            
            if (ret && callback != null) {
                Map<String, Object> result = new HashMap<>();
                result.put("type", "initialized");
                result.put("success", true);
                callback.onScoreResult(result);
            }
            
            return ret;
        } catch (Exception e) {
            isInitialized = false;
            if (callback != null) {
                Map<String, Object> result = new HashMap<>();
                result.put("type", "error");
                // getMessage() can be null, so the map may carry a null message.
                result.put("message", e.getMessage());
                callback.onScoreResult(result);
            }
            return false;
        }
    }
    
    /**
     * 开始评分
     * 流程：启动录音 -> 循环获取音频 -> 调用评分算法 -> 返回结果
     * @throws Exception 如果未初始化或启动失败
     */
    public void startScoring() throws Exception {
        if (!isInitialized) {
            throw new Exception("Engine not initialized");
        }
        
        if (isScoring) {
            Log.w(TAG, "评分已在进行中");
            return;
        }
        
        // 启动音频采集
        if (!audioRecordProvider.start()) {
            throw new Exception("Failed to start audio recording");
        }
        
        // The flag is set before the thread starts so the loop's first check already sees true.
        isScoring = true;
        frameIndex = 0;
        
        // 启动评分处理线程
        scoringThread = new Thread(this::scoringLoop);
        scoringThread.start();
        
        // 通知开始
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("type", "scoring_started");
            result.put("sampleRate", audioRecordProvider.getSampleRate());
            // The fixed 1024 matches the length of the buffer that scoringLoop reads into.
            result.put("frameSize", 1024);
            callback.onScoreResult(result);
        }
        
        Log.i(TAG, "评分开始");
    }
    
    /**
     * 停止评分
     * 流程：停止评分循环 -> 停止录音 -> 等待评分线程结束
     * 未在评分时仅记录警告并返回
     */
    public void stopScoring() throws Exception {
        if (!isScoring) {
            Log.w(TAG, "评分未在进行中");
            return;
        }
        
        // Cleared first so the loop exits and no new results are posted. Only then is the recorder
        // stopped under it.
        isScoring = false;
        
        // 停止音频采集
        audioRecordProvider.stop();
        
        // 等待评分线程结束
        if (scoringThread != null) {
            try {
                // The wait is bounded. If the thread is still alive, the interrupt makes its
                // Thread.sleep throw, and the loop breaks on that.
                scoringThread.join(1000); // 最多等待1秒
                if (scoringThread.isAlive()) {
                    Log.w(TAG, "评分线程未能正常结束");
                    scoringThread.interrupt();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            scoringThread = null;
        }
        
        // 通知停止
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("type", "scoring_stopped");
            // Read after the join, so it holds the final count whenever the thread has ended.
            result.put("totalFrames", frameIndex);
            callback.onScoreResult(result);
        }
        
        Log.i(TAG, "评分停止");
    }
    
    /**
     * 暂停评分
     * 暂停录音但保持引擎状态
     */
    public void pauseScoring() {
        // Only the recorder is paused. isScoring stays true and the scoring thread keeps polling
        // read().
        if (isScoring && audioRecordProvider != null) {
            audioRecordProvider.pause();
            Log.i(TAG, "评分暂停");
        }
    }
    
    /**
     * 恢复评分
     * 恢复录音和评分处理
     */
    public void resumeScoring() {
        if (isScoring && audioRecordProvider != null) {
            audioRecordProvider.resume();
            Log.i(TAG, "评分恢复");
        }
    }
    
    /**
     * 检查是否正在评分
     * @return true表示正在评分
     */
    public boolean isScoring() {
        return isScoring;
    }
    
    /**
     * 评分处理主循环
     * 核心算法：循环读取音频数据 -> 调用评分 -> 异步发送结果
     */
    private void scoringLoop() {
        // These three are allocated once per run and reused for every frame, so each score call
        // overwrites the previous frame's values.
        short[] buffer = new short[1024];  // 本地缓冲区
        ScoreEngine2.ScoreResult result = new ScoreEngine2.ScoreResult();
        // 使用固定大小512的spectrumData
        float[] spectrumData = new float[512];
        
        Log.i(TAG, "评分线程开始运行");
        
        while (isScoring) {
            try {
                // 每次循环休眠1毫秒
                Thread.sleep(1);
                
                // 读取一帧音频数据
                int readSize = audioRecordProvider.read(buffer);
                if (readSize <= 0) {
                    // A read that returns no samples is neither scored nor counted in frameIndex.
                    continue; // 没有新数据，继续等待
                }
                
                // 执行评分算法
                long startTime = System.currentTimeMillis();
                int ret;
                synchronized (bufferLock) {
                    ret = scoreEngine.scoreAudioFrame(buffer, readSize, result, spectrumData);
                }
                // The count includes frames where the engine returned an error code.
                frameIndex++;
                long callTime = System.currentTimeMillis() - startTime;
                
                if (callTime > 20) {
                    // 如果调用超时（>20ms），记录警告
                    Log.w(TAG, "评分耗时过长: " + callTime + " ms");
                }
                
                // Only a zero return with a valid result is forwarded. A zero return with an
                // invalid result is dropped without a log, and a non-zero return is only logged.
                if (ret == 0 && result.isValid()) {
                    // 发送结果到主线程（避免在评分线程调用Flutter）
                    sendScoreResult(result, spectrumData);
                } else if (ret != 0) {
                    Log.e(TAG, "评分错误，错误码: " + ret);
                }
                
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                // Any other exception is logged and the loop goes on with the next frame.
                Log.e(TAG, "评分循环异常", e);
            }
        }
        
        Log.i(TAG, "评分线程结束");
    }
    
    /**
     * 发送评分结果
     * 注意：此方法在评分线程中调用，先在结果处理线程构建结果，再通过Handler转发到主线程
     */
    private void sendScoreResult(ScoreEngine2.ScoreResult result, float[] spectrumData) {
        // The flag is checked when the task is posted. Tasks already queued before stopScoring
        // still run and still deliver.
        if (callback != null && isScoring) {
            resultHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, Object> resultMap = new HashMap<>();
                        // The copy uses the shared objects as they are when this task runs, which
                        // can already be a later frame than the one that posted it. The lock only
                        // stops a score call from changing them during the copy.
                        synchronized (bufferLock) {
                        resultMap.put("type", "score_result");
                        resultMap.put("scoreFlag", result.scoreFlag);
                        resultMap.put("overallScore", result.overallScore);
                    resultMap.put("pitchScore", result.pitchScore);
                    resultMap.put("brightnessScore", result.brightnessScore);
                    resultMap.put("rhythmScore", result.rhythmScore);
                    resultMap.put("emotionScore", result.emotionScore);
                    resultMap.put("breathScore", result.breathScore);
                    resultMap.put("timbreScore", result.timbreScore);
                    resultMap.put("totalFrames", result.totalFrames);
                    
                    // 序列化帧特征
                    Map<String, Object> frameFeature = new HashMap<>();
                    frameFeature.put("frameIndex", result.frameFeature.frameIndex);
                    frameFeature.put("vadValue", result.frameFeature.vadValue);
                    frameFeature.put("energy", result.frameFeature.energy);
                    frameFeature.put("pitch", result.frameFeature.pitch);
                    frameFeature.put("brightness", result.frameFeature.brightness);
                    frameFeature.put("timbre", result.frameFeature.timbre);
                    resultMap.put("frameFeature", frameFeature);
                    
                    // 序列化基线帧特征
                    Map<String, Object> baseFeature = new HashMap<>();
                    baseFeature.put("frameIndex", result.baseFrameFeature.frameIndex);
                    baseFeature.put("vadValue", result.baseFrameFeature.vadValue);
                    baseFeature.put("energy", result.baseFrameFeature.energy);
                    baseFeature.put("pitch", result.baseFrameFeature.pitch);
                    baseFeature.put("brightness", result.baseFrameFeature.brightness);
                    baseFeature.put("timbre", result.baseFrameFeature.timbre);
                    resultMap.put("baseFrameFeature", baseFeature);
                    
                    // 添加频谱数据（如果需要）
                    if (spectrumData != null && spectrumData.length > 0) {
                        List<Double> spectrumList = new ArrayList<>();
                        // With the fixed 512-entry spectrum, every result carries 512 boxed
                        // doubles.
                        for (int i = 0; i < spectrumData.length; i++) {
                            spectrumList.add((double) spectrumData[i]);
                        }
                        resultMap.put("spectrum", spectrumList);
                    }
                    }
                    
                    // 添加时间戳
                    resultMap.put("timestamp", System.currentTimeMillis());
                    
                    // 回调到Flutter（在主线程）
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread because release() may have cleared
                            // the callback after this task was posted.
                            if (callback != null) {
                                callback.onScoreResult(resultMap);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "处理评分结果异常", e);
                }
            }
        });
    }
    }
    
    /**
     * 解析配置Map
     * @param configMap Flutter传入的配置
     * @return ScoreEngineConfig对象
     */
    private ScoreEngine2.ScoreEngineConfig parseConfig(Map<String, Object> configMap) {
        // Keys that are missing keep the engine defaults. A null map gives the defaults unchanged.
        ScoreEngine2.ScoreEngineConfig config = ScoreEngine2.ScoreEngineConfig.createDefault();
        
        if (configMap != null) {
            if (configMap.containsKey("style")) {
                // Going through Number accepts both Integer and Long values from the caller.
                config.style = SongStyle.fromValue(((Number) configMap.get("style")).intValue());
            }
            if (configMap.containsKey("difficulty")) {
                config.difficulty = DifficultyLevel.fromValue(((Number) configMap.get("difficulty")).intValue());
            }
            if (configMap.containsKey("enabledDimensions")) {
                config.enabledDimensions = ((Number) configMap.get("enabledDimensions")).intValue();
            }
        }
        
        return config;
    }
    
    /**
     * 释放评分引擎资源
     * 警告：调用后需要重新初始化才能使用
     */
    public void releaseEngine() {
        try {
            if (isScoring) {
                // Scoring is stopped first so the scoring thread has finished reading the recorder
                // before it is released.
                stopScoring();
            }
            
            if (audioRecordProvider != null) {
                audioRecordProvider.release();
                // Setting this to null makes the next initEngine create a new recorder.
                // startScoring before that throws, because isInitialized is false.
                audioRecordProvider = null;
            }
            
            if (scoreEngine != null) {
                scoreEngine.releaseScoreEngine();
            }
            
            isInitialized = false;
            Log.i(TAG, "引擎资源释放完成");
        } catch (Exception e) {
            Log.e(TAG, "释放引擎资源异常", e);
        }
    }
    
    /**
     * 释放所有资源
     * 在插件销毁时调用
     */
    public void release() {
        releaseEngine();
        
        // 释放Handler线程
        if (resultHandlerThread != null) {
            // quitSafely lets result tasks already queued run before the looper ends, and the join
            // waits at most 500 ms for that.
            resultHandlerThread.quitSafely();
            try {
                resultHandlerThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            resultHandlerThread = null;
            resultHandler = null;
        }
        
        // 清除回调引用
        callback = null;
        
        Log.i(TAG, "所有资源释放完成");
    }
    
    /**
     * 获取引擎版本
     * @return 版本字符串
     */
    public String getEngineVersion() {
        try {
            // A fixed fallback string is returned when there is no engine or the engine call
            // throws.
            return scoreEngine != null ? scoreEngine.getEngineVersion() : "1.0.0-dev";
        } catch (Exception e) {
            return "1.0.0-dev";
        }
    }
    
    /**
     * 获取当前帧索引
     * @return 当前帧索引
     */
    public int getCurrentFrameIndex() {
        return frameIndex;
    }
}
