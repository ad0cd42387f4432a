/*
 * Java wrapper around the native scoring library, loaded when the class initialises. A caller
 * builds a ScoreEngineConfig and calls initScoreEngine(bytes, config), which passes the whole byte
 * array, a 1024-sample frame size and a 48000 Hz rate to native code. On success, it asks native
 * code for a data offset and parses fixed 32-byte character records from that same array into
 * charEntries. Audio is then fed frame by frame through scoreAudioFrame, which fills a
 * caller-owned ScoreResult and spectrum array, and releaseScoreEngine frees the native side.
 */
package com.pelmezo.ktv.scoreengine2sdk;

import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreEngine2 {
    static {
        // Runs on first use of the class; if the library cannot be loaded, the
        // UnsatisfiedLinkError propagates from class initialisation and the class stays unusable
        // afterwards.
        System.loadLibrary("ts_scoreengine2sdk");
    }
    private static final String TAG = "ScoreEngine2";
    /**
     * Samples per frame: 1024 samples at 48000 Hz is about 21.3 ms of audio, and the short[]
     * overload rejects any other length.
     */
    public static final int AUDIO_FRAME_SIZE = 1024;
    public static final int SAMPLE_RATE = 48000;
    public static final int SPECTRUM_SIZE = 512;

    private long nativeEngineHandle = 0;
    /**
     * Starts empty and is replaced, not appended to, on each successful init; a failed init leaves
     * the previous list in place.
     */
    private List<CharEntry> charEntries = new ArrayList<>();
    /**
     * Passed whole to the native init; createDefault fills only dimensions, style and difficulty,
     * leaving factors and weights null.
     */
    public static class ScoreEngineConfig {
        public int enabledDimensions;
        public SongStyle style;
        public DifficultyLevel difficulty;
        public DifficultyFactors factors;
        public ScoreWeights weights;


        /**
         * 创建默认配置
         * @return 默认配置对象
         */
        public static ScoreEngineConfig createDefault() {
            ScoreEngineConfig config = new ScoreEngineConfig();
            // ALL is 63, that is 1|2|4|8|16|32, so all six scoring dimensions are enabled.
            config.enabledDimensions = ScoreDimension.ALL.getValue();
            config.style = SongStyle.POP;
            config.difficulty = DifficultyLevel.NORMAL;
            return config;
        }
    }

    public static class CharEntry{
        public int startFrame;
        public int endFrame;
        public float energy;
        public float pitch;
        public String text;

        @Override
        public String toString() {
            return "CharEntry{" +
                    "startFrame=" + startFrame +
                    ", endFrame=" + endFrame +
                    ", energy=" + energy +
                    ", pitch=" + pitch +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    /**
     * 打印字符条目日志
     * @param charEntry 字符条目
     */
    public static void logCharEntry(CharEntry charEntry){
        Log.d(TAG,"accept: " + charEntry);
    }

    /**
     * Filled by the native scoreAudioFrame; the two FrameFeature objects are allocated up front so
     * they are never null when read.
     */
    public static class ScoreResult {

        public int scoreFlag ;

        public FrameFeature frameFeature = new FrameFeature();

        public FrameFeature baseFrameFeature = new FrameFeature();

        public int overallScore;

        public int pitchScore;

        public int brightnessScore;

        public int rhythmScore;

        public int emotionScore;

        public int breathScore;

        public int timbreScore;

        public int totalFrames;

        /**
         * 检查评分结果是否有效
         * @return true如果scoreFlag为1，false否则
         */
        public boolean isValid() {
            // Only a flag of exactly 1 counts as valid; 0, 2 or any other value does not.
            return scoreFlag == 1;
        }

        @Override
        public String toString() {
            return "ScoreResult{" +
                    "scoreFlag=" + scoreFlag +
                    ", overallScore=" + overallScore +
                    ", pitchScore=" + pitchScore +
                    ", brightnessScore=" + brightnessScore +
                    ", rhythmScore=" + rhythmScore +
                    ", emotionScore=" + emotionScore +
                    ", breathScore=" + breathScore +
                    ", timbreScore=" + timbreScore +
                    ", totalFrames=" + totalFrames +
                    ", frameFeature=" + frameFeature +
                    ", baseFrameFeature=" + baseFrameFeature +
                    '}';
        }


    }

    /**
     * 帧特征结构体
     */
    public static class FrameFeature {
        /**
         * 帧索引
         */
        public int frameIndex;

        /**
         * 人声活动检测值
         */
        public float vadValue;

        /**
         * 音频能量
         */
        public float energy;

        /**
         * 音频音调
         */
        public float pitch;

        /**
         * 音频亮度
         */
        public float brightness;

        /**
         * 音色特征
         */
        public float timbre;

        @Override
        public String toString() {
            return "FrameFeature{" +
                    "frameIndex=" + frameIndex +
                    ", vadValue=" + vadValue +
                    ", energy=" + energy +
                    ", pitch=" + pitch +
                    ", brightness=" + brightness +
                    ", timbre=" + timbre +
                    '}';
        }
    }

    public ScoreEngine2() {
    }


    public static class ScoreWeights {
        public float pitchWeight;      // 音高权重
        public float brightnessWeight; // 亮度权重
        public float rhythmWeight;      // 节奏权重
        public float emotionWeight;     // 情感权重
        public float breathWeight;      // 气息权重
        public float timbreWeight;      // 音色权重
    }

    public static class DifficultyFactors {
        public float pitchTolerance;    // 音高容错因子
        public float rhythmTolerance;   // 节奏容错因子
        public float otherTolerances;   // 其他指标的通用容错因子
    }

    /**
     * 解析并返回CharEntry列表
     * @param data 配置数据数组
     * @param dataOffset 数据偏移量
     * @return CharEntry列表
     */
    public static List<CharEntry> parseCharEntryList(byte[] data, int dataOffset) {
        List<CharEntry> charEntries = new ArrayList<>();
        
        // Null data, a negative offset or an offset at or past the end yields an empty list rather
        // than null.
        if (data == null || dataOffset < 0 || dataOffset >= data.length) {
            return charEntries;
        }
        
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Fields are read little-endian, so the bytes must have been written in that order.
        buffer.order(ByteOrder.LITTLE_ENDIAN); // 设置字节序为小端
        buffer.position(dataOffset);
        
        // 循环读取所有CharEntry
        while (buffer.remaining() >= 4+4+4+4+16) { // int(4) + int(4) + float(4) + float(4) + char[16](16)
            CharEntry charEntry = new CharEntry();
            charEntry.startFrame = buffer.getInt();
            charEntry.endFrame = buffer.getInt();
            charEntry.energy = buffer.getFloat();
            charEntry.pitch = buffer.getFloat();
            
            // 读取16字节的text
            byte[] textBytes = new byte[16];
            buffer.get(textBytes);
            // Decodes all 16 bytes as UTF-8; trim() strips leading and trailing characters up to
            // U+0020, including NUL padding. A multi-byte character cut at byte 16 becomes a
            // replacement character.
            charEntry.text = new String(textBytes, StandardCharsets.UTF_8).trim();
            
            charEntries.add(charEntry);
        }
        
        return charEntries;
    }
    /**
     * Returns the internal list itself, not a copy.
     */
    public List<CharEntry> getCharEntries() {
        return charEntries;
    }

    /**
     * 初始化评分引擎（JNI实现）
     * @param configData 配置数据数组
     * @param chunkSize 配置数据长度
     * @param frameSize 帧大小
     * @param sampleRate 采样率
     * @param config 评分引擎配置
     * @return 是否初始化成功
     */
    private native boolean initScoreEngine(byte []configData,int chunkSize,int frameSize,int sampleRate,ScoreEngineConfig config);


    /**
     * 释放评分引擎（JNI实现）
     */
    public native void releaseScoreEngine();

    /**
     * 获取引擎版本（JNI实现）
     * @return 引擎版本字符串
     */
    public native String getEngineVersion();

    /**
     * 获取引擎初始化错误码（JNI实现）
     * @return 初始化错误码
     */
    public static native int getInitError();
    public static ErrorCode getInitErrorCode() {
        // Any native init error not listed in ErrorCode comes back as UNKNOWN.
        return ErrorCode.fromValue(getInitError());
    }

    /**
     * 获取数据偏移量（JNI实现）
     * @return 数据偏移量
     */
    public native int getDataOffset();

    /**
     * 初始化评分引擎（Java层封装）
     * @param configData 配置数据数组
     * @param config 评分引擎配置
     * @return 是否初始化成功
     */
    public boolean initScoreEngine(byte[] configData, ScoreEngineConfig config) {
        // Rejected before the native call; otherwise the full array length is passed as the chunk
        // size.
        if (configData == null || configData.length == 0 ) {
            return false;
        }
        boolean result = initScoreEngine(configData, configData.length, AUDIO_FRAME_SIZE, SAMPLE_RATE, config);

        if (result) {
            // 按数据偏移量解析字符条目
            charEntries = parseCharEntryList(configData, getDataOffset());
            // List.forEach needs API 24; on older devices the entries are still parsed, just not
            // logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                charEntries.forEach(ScoreEngine2::logCharEntry);
            }
        }

        return result;
    }


    /**
     * 音频帧评分（JNI实现）
     * @param frame 音频帧数据
     * @param frameLength 音频帧长度
     * @param result 评分结果对象
     * @param spectrum 频谱数据数组
     * @return 评分结果
     */
    public native int scoreAudioFrame(float[] frame, int frameLength, ScoreResult result, float[] spectrum);

    /**
     * 音频帧评分
     * @param frame 音频帧数据
     * @param frameLength 音频帧长度
     * @param result 评分结果对象
     * @param spectrum 频谱数据数组
     * @return 评分结果
     */
    public int scoreAudioFrame(short[] frame, int frameLength, ScoreResult result, float[] spectrum) {
        // A null array or one not exactly 1024 long returns -1, which ErrorCode.fromValue would
        // map to UNKNOWN; frameLength is passed through unchecked and may disagree with the array
        // length.
        if (frame == null || frame.length != AUDIO_FRAME_SIZE) {
            return -1;
        }
        // Allocates a new 1024-float array on every call.
        float[] floatFrame = new float[frame.length];
        for (int i = 0; i < frame.length; i++) {
            // Scales 16-bit PCM to about [-1, 1]; e.g. 16384 becomes 0.50002, and -32768 becomes
            // -1.00003, slightly below -1.
            floatFrame[i] = frame[i] / 32767.0f;
        }
        int result1 = scoreAudioFrame(floatFrame, frameLength, result, spectrum);
        return result1;
    }

    /**
     * 音频帧评分（使用枚举错误码）
     * @param frame 音频帧数据
     * @param frameLength 音频帧长度
     * @param result 评分结果对象
     * @param spectrum 频谱数据数组
     * @return 错误码枚举
     */
    public ErrorCode scoreAudioFrameWithEnum(float[] frame, int frameLength, ScoreResult result, float[] spectrum) {
        int errorCode = scoreAudioFrame(frame, frameLength, result, spectrum);
        // Any raw return value not listed in ErrorCode becomes UNKNOWN.
        return ErrorCode.fromValue(errorCode);
    }
}
