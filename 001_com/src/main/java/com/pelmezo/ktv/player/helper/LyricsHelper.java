/*
 * Fetches the current lyrics rule file and hands it to LyricsRuleLoader, keeping one copy on disk
 * between runs. The single instance builds its HTTP helper and service once. loadLyricsNewRules
 * then requests rule info on an IO thread. If a stored file's name matches the URL's file name it
 * reuses that file; otherwise it downloads into the cache directory. On success it records the
 * file path in SharedPreferences under one key, deletes the previous file and loads the new one.
 * setLocalLyricsRulePath skips all of this and loads a given path directly.
 */
package com.pelmezo.ktv.player.helper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;

import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelmezo.android.stb.util.http.HttpDownloadHelper;
import com.pelmezo.android.stb.util.http.URLConstant;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.android.stb.util.model.KeyValuePair;
import com.pelmezo.android.stb.util.string.StringUtil;
import com.pelmezo.ktv.LyricsRuleLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LyricsHelper {
    private HttpDownloadHelper<LyricsHttpService> httpDownloadHelper;
    private LyricsHttpService service;
    private String ruleDir = null;
    private SharedPreferences sp = null;
    /**
     * Key in the "lyricRule" preferences holding the absolute path of the last rule file; both the
     * flatMap step and onNext read it.
     */
    private static final String NOSIEFILE = "noiseFile";

    public static LyricsHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Runs once from the private constructor, so service is set before any loadLyricsNewRules
     * call; that method returns early while service is null.
     */
    private void init() {
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "getallmusicfile");
        params.put("depot", "0");
        params.put("musictype", "24");
        params.put("linkzip", "0");

        httpDownloadHelper = new HttpDownloadHelper<>(URLConstant.BASE_URL_LYRIC, LyricsHttpService.class, params);
        service = httpDownloadHelper.getService();
    }

    private boolean isFileExist(String path){
        File file = new File(path);
        return  file.exists();
    }

    /**
     * True only when the file name StringUtil extracts from the URL equals the local file's name;
     * if getUrlFileName yields "a.dat" and the stored file is named "a.dat", the cached copy is
     * reused instead of downloading.
     */
    private boolean isUrlAndFileSameName(String url, File file) {
        String fileName = StringUtil.getUrlFileName(url);
        if (TextUtils.isEmpty(url)) {
            return  false;
        }
        return fileName.equals(file.getName());
    }

    @SuppressLint("CheckResult")
    public void loadLyricsNewRules(Context context) {
        if (service == null) {
            Logger.error("load rules failed!! LyricsHttpService is null!");
            return;
        }

        if (context == null) {
            Logger.error("Error! context is null!!");
            return;
        }

        // The cache directory is resolved on the first call and kept for later calls.
        if (TextUtils.isEmpty(ruleDir)) {
            ruleDir = context.getCacheDir().getAbsolutePath() + "/lyrics/rule";
            SharedPreferences sp = context.getSharedPreferences("lyricRule", 0);
        }

        // sp must be set before subscribing, because both the flatMap function and onNext read the
        // stored path from it.
        if (sp == null) {
            sp = context.getSharedPreferences("lyricRule", 0);
        }

        // There is no observeOn, so the Observer's callbacks run on whichever thread emits, not on
        // the caller's thread.
        service.loadRules()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<LyricRuleInfo, ObservableSource<KeyValuePair<String, String>>>() {
                    @Override
                    public ObservableSource<KeyValuePair<String, String>> apply(LyricRuleInfo lyricRuleInfo) throws Exception {
                        // Throwing here ends the stream in onError, which only prints the stack
                        // trace; nothing is loaded and the stored path is untouched.
                        if (lyricRuleInfo == null) {
                            throw new Exception("load lyrics rule info failed! lyricRuleInfo is null");
                        }

                        if (!"OK".equals(lyricRuleInfo.msg) || TextUtils.isEmpty(lyricRuleInfo.result)) {
                            throw new Exception("lyrics rule info state error! " + lyricRuleInfo.toString());
                        }

                        String url = lyricRuleInfo.result;
                        // Path of the previously stored rule file, read to decide whether a
                        // download is needed.
                        String oldNoiseFile = sp.getString(NOSIEFILE, "");
                        File file = new File(oldNoiseFile);
                        // 本地已有同名规则文件时直接使用，否则重新下载
                        if (file.exists() && isUrlAndFileSameName(url, file)) {
                            // Emits the same (URL, local path) pair shape expected from
                            // downloadFile, so onNext handles a reused file and a fresh download
                            // the same way.
                            return Observable.just(new KeyValuePair<>(url, file.getAbsolutePath()));
                        } else {
                            return httpDownloadHelper.downloadFile(ruleDir, url);
                        }
                    }
                })
                .subscribe(new Observer<KeyValuePair<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(KeyValuePair<String, String> keyValuePair) {
                        // An empty value marks a failed download; it is logged with the URL, and
                        // the old file and stored path are kept.
                        if (TextUtils.isEmpty(keyValuePair.getValue())) {
                            Logger.error("Download url failed:" + keyValuePair.getKey());
                            return;
                        }

                        String oldNoiseFile = sp.getString(NOSIEFILE, "");
                        File oldFile = new File(oldNoiseFile);
                        File newFile = new File(keyValuePair.getValue());
                        // Only when the path changes is the old file deleted and the preference
                        // rewritten. editor.clear() wipes every key in "lyricRule" before the new
                        // path is stored, and commit writes synchronously. A reused file has an
                        // equal path, so nothing is written.
                        if (!oldFile.getAbsolutePath().equals(newFile.getAbsolutePath())){
                            if (oldFile.exists()) {
                                oldFile.delete();
                            }
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.putString(NOSIEFILE, newFile.getAbsolutePath());
                            editor.commit();
                        }

                        // Runs on every successful emission, including when the cached file was
                        // reused.
                        LyricsRuleLoader.loadRuleFile(newFile.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads a caller-given path without touching the preferences, the cache directory or the
     * network.
     */
    public void setLocalLyricsRulePath(String path) {
        LyricsRuleLoader.loadRuleFile(path);
    }

    private LyricsHelper() {
        init();
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    public static class LazyHolder {
        private static final LyricsHelper INSTANCE = new LyricsHelper();

        private LazyHolder() {}
    }
}
