/*
 * Turns a song JSON and a DownloadBean into a song download, or into download info only, depending
 * on DownloadSwitch. download() checks player authorization and the inputs, then finds, reuses or
 * creates a DownloadController before asking ThunderAuth to fetch the download info. The reply
 * comes back through onDownloadData, which parses the bean and the info and reports any failure to
 * both the listener and ErrorReporter. It then either hands the info to an IDownloadInfoListener
 * or starts DownloadService on the resolved URL. uploadDownloadInfo posts a download log record
 * unless config() has set forbidHttp, so config should run before downloads start.
 */
package com.pelmezo.ktv.player.mediaplayer.video;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelmezo.android.stb.util.download.DownloadController;
import com.pelmezo.android.stb.util.download.IDownloadController;
import com.pelmezo.android.stb.util.helper.NetworkUtil;
import com.pelmezo.android.stb.util.http.HttpManager;
import com.pelmezo.android.stb.util.http.URLConstant;
import com.pelmezo.android.stb.util.interfaces.DownloadListener;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.android.stb.util.model.DownloadParams;
import com.pelmezo.android.stb.util.string.StringUtil;
import com.pelmezo.ktv.ErrorReporter;
import com.pelmezo.ktv.common.biz.bean.ThunderResponse;
import com.pelmezo.ktv.player.download.IDownloadInfoListener;
import com.pelmezo.ktv.player.utils.JackSonUtils;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.download.DownloadInfo;
import com.pelmezo.player.download.DownloadService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class SongDownloader {
    /**
     * Shared across all callers; createController increments before reading, so the first
     * controller gets id 1, the next 2, and so on.
     */
    public static final AtomicLong idSequence = new AtomicLong(0);
    private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * One shared Jackson mapper reads songJson into DownloadParams, and reads the returned JSON
     * into DownloadBean and DownloadInfo.
     */
    public static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Used only by onDownloadData, to start the actual transfer once a download URL is known.
     */
    public DownloadService downloadService = new DownloadService();
    /**
     * False until config reads the FORBID_HTTP meta-data flag; when true, uploadDownloadInfo
     * returns before building or posting anything.
     */
    public boolean forbidHttp;

    public static SongDownloader getInstance() {
        return SongDownloaderHolder.INSTANCE;
    }

    /**
     * 配置
     */
    public void config(Context context) {
        // A null context or a missing package leaves forbidHttp at whatever value it already had.
        if (context == null) {
            Logger.debug("SongDownloader", "config context is null");
            return;
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in from the manifest.
            appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo == null) {
            Logger.debug("SongDownloader", "config appInfo is null");
            return;
        }
        // The catch also covers an app with no meta-data, where metaData is null; an absent key
        // yields the default false.
        try {
            forbidHttp = appInfo.metaData.getBoolean("FORBID_HTTP", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("SongDownloader", "forbid HTTP " + forbidHttp);
    }

    /**
     * Returns the controller for the song, or null when authorization fails or when DownloadSwitch
     * is off; callback-type and missing-field errors are thrown instead.
     */
    public IDownloadController download(String songJson, DownloadBean downloadBean, DownloadListener iDownloadInfoListener) throws Exception {
        if (downloadBean == null) {
            throw new Exception("bean is null!Please input correct bean");
        }
        DownloadController downloadController = null;
        PlayerInitInfo.ConfigInfo configInfo = ThunderAuth.getInstance().configure();
        // An authorization failure is reported through onFail as a local error rather than thrown,
        // so callers must handle a null return.
        if (configInfo.code() != PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_SUCCESS.code()) {
            Logger.error("SongDownloader", "Download error! Please check if you have init player sdk successfully! Error message:" + configInfo.message());
            iDownloadInfoListener.onFail(downloadBean.songNo, ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_LOCAL,
                    configInfo.code(), configInfo.message());
            return null;
        }
        // With the switch on, this class drives the file transfer itself, so it needs a plain
        // DownloadListener (not an IDownloadInfoListener) and a download directory.
        if (DownloadSwitch.isEnabled()) {
            if (iDownloadInfoListener instanceof IDownloadInfoListener) {
                throw new Exception("Please pass in the correct callback parameters !!!");
            }
            if (TextUtils.isEmpty(downloadBean.songName)) {
                throw new Exception(" Please input real song name !!!");
            }
            if (TextUtils.isEmpty(downloadBean.downloadDir)) {
                throw new Exception("downloadDir is empty, Please set!");
            }
            DownloadParams downloadParams = null;
            try {
                downloadParams = mapper.readValue(songJson, DownloadParams.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Locking here makes the lookup and the creation one step, so two concurrent calls for
            // the same params cannot both miss and create two controllers.
            synchronized (this) {
                DownloadController controller = DownloadController.getDownloadController(downloadParams);
                // 1、原来下载的是这首歌曲
                if (controller != null && controller.isDownloading()) {
                    // The listener is replaced, so only the latest caller receives callbacks from
                    // the running download.
                    controller.setListener(iDownloadInfoListener);
                    Logger.info("SongDownloader", "" + downloadParams + " is already downloading, reuse controller");
                    return controller;
                }

                // 2、播放的是这首歌的时候，下载相同歌曲
                if (downloadParams.equals(DownloadController.getPlayingParams())) {
                    iDownloadInfoListener.onFail(downloadBean.songNo, ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_INVALID_OPERATION,
                            ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_INVALID_OPERATION,
                            "Error! Invalid Operation: Download the same song which is playing now, songId:" + downloadBean.songNo);
                    return controller;
                }

                // createController also stamps downloadBean.id, and that same bean is passed on to
                // downloadSong below.
                downloadController = createController(downloadBean, downloadParams, iDownloadInfoListener);
            }
        } else {
            //获取下载地址
            if (!(iDownloadInfoListener instanceof IDownloadInfoListener)) {
                throw new Exception("Please pass in the correct callback parameters !!!");
            }
            if (TextUtils.isEmpty(downloadBean.songName)) {
                throw new Exception(" Please input real song name !!!");
            }
        }

        // When a controller exists, its own listener receives the download callbacks so that
        // progress runs through the controller; otherwise the caller's listener is used directly.
        ThunderAuth.getInstance().downloadSong(this, downloadController == null ? iDownloadInfoListener :
                downloadController.getDownloadListener(), songJson, downloadBean, new DownloadResultCallback(iDownloadInfoListener, downloadBean));

        return downloadController;
    }

    public void onDownloadData(byte[] body, String beanJson, ThunderResponse response, Object callbackObj, String playUrl) {
        // callbackObj must be a DownloadListener; it is the listener handed to downloadSong above.
        DownloadListener iDownloadInfoListener = (DownloadListener) callbackObj;

        String data = new String(body).trim();
        DownloadBean downloadBean = null;
        try {
            downloadBean = mapper.readValue(beanJson, DownloadBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Error codes used below: -30001 for an unparsable bean, -10001 for an empty URL and
            // -30002 for any exception while handling the info; other failures pass the server's
            // own code through.
            iDownloadInfoListener.onFail("", ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_LOCAL, -30001, e.getMessage());
            ErrorReporter.getInstance().report("", ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_LOCAL + "",
                    "-30001", e.toString(), "parse Download Bean error, beanJson:" + beanJson);
            return;
        }

        String songNo = downloadBean.songNo;
        // An empty body or a response other than LOCAL_OK is forwarded as-is, with the response's
        // type, code and message.
        if (TextUtils.isEmpty(data) || !ThunderResponse.ThunderResponseCode.compareThunderResponse(response,
                ThunderResponse.ThunderResponseCode.LOCAL_OK)) {
            Logger.error("get download info error" + response.toString());
            iDownloadInfoListener.onFail(songNo, response.getResponseType(), response.getResponseCode(), response.getResponseMsg());
            ErrorReporter.getInstance().report(songNo, response.getResponseType() + "", response.getResponseCode() + "",
                    response.getResponseMsg(), "local error! data:" + data + ", response:" + response);
            return;
        }

        DownloadInfo downloadInfo = null;
        try {
            downloadInfo = mapper.readValue(data, DownloadInfo.class);
            // The full DownloadInfo is logged only at log level 999.
            if (Logger.getLogLevel() == 999) {
                Logger.debug("SongDownloader", "get DownloadInfo  : " + downloadInfo);
            }

            // A server code of 200 means success; it is rewritten to 0 before the info reaches the
            // listener or DownloadInfoCallback.
            if (downloadInfo.getCode() == 200) {
                downloadInfo.setCode(0);
                Logger.debug("SongDownloader", "id:" + downloadBean.id);
                if (TextUtils.isEmpty(downloadInfo.url)) {
                    iDownloadInfoListener.onFail(songNo, ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_SERVICE,
                            -10001, downloadInfo.getMsg());
                    ErrorReporter.getInstance().report(songNo, ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_SERVICE + "",
                            "-10001", downloadInfo.getMsg(), "download url is empty, downloadInfo:" + downloadInfo);
                    return;
                }
                // The switch is checked again here: when it is off, the info goes only to an
                // IDownloadInfoListener, and any other listener gets no callback at all.
                if (!DownloadSwitch.isEnabled()) {
                    if (iDownloadInfoListener instanceof IDownloadInfoListener) {
                        ((IDownloadInfoListener) iDownloadInfoListener).getDownloadInfo(downloadInfo);
                    }
                    return;
                }
                // Lets a task that was stopped after the request was sent end here, matched by the
                // id that createController assigned.
                if (DownloadController.needStop(downloadBean.id)) return;

                String url = downloadInfo.url;

                // The URL is rewritten through changeToURLPort before it is downloaded.
                url = URLConstant.changeToURLPort(url);

                // DownloadInfoCallback receives this instance, the listener, the info, playUrl and
                // the song name, so it has what it needs to carry the download through.
                downloadService.startDownload(url, downloadBean, new DownloadInfoCallback(this, iDownloadInfoListener,
                        downloadInfo, playUrl, downloadBean.songName));
            } else {
                Logger.debug("SongDownloader", "downloadInfo error, code:" + downloadInfo.getCode() +
                        ", msg:" + downloadInfo.getMsg());
                iDownloadInfoListener.onFail(songNo, ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_SERVICE,
                        downloadInfo.getCode(), downloadInfo.getMsg());
                ErrorReporter.getInstance().report(songNo, ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_SERVICE + "",
                        downloadInfo.getCode() + "", downloadInfo.getMsg(), "downloadInfo.getCode != 200, downloadInfo:" + downloadInfo);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            iDownloadInfoListener.onFail(songNo, ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_LOCAL, -30002, e.getMessage());
            ErrorReporter.getInstance().report(songNo, ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_LOCAL + "",
                    "-30002", e.toString(), "deal downloadInfo catch Exception:" + e.toString());
            return;
        }
    }

    /**
     * Mutates the caller's bean so that the id travels with it; the atomic increment makes ids
     * unique across instances.
     */
    public final synchronized DownloadController createController(DownloadBean downloadBean, DownloadParams params, DownloadListener downloadListener) {
        downloadBean.id = idSequence.incrementAndGet();
        return new DownloadController(downloadBean, params, downloadListener);
    }

    /**
     * Static, but it reads the instance's forbidHttp. Fields missing from data, blank, or
     * unparsable fall back to the defaults: for data {"musicno":"","resolution":"720"}, musicno
     * stays "0000000" and resolution becomes "720".
     */
    public static void uploadDownloadInfo(SongDownloader songDownloader, DownloadInfo downloadInfo, String data, String downloadDir) {

        if (songDownloader.forbidHttp) {
            return;
        }

        String musicno = "0000000";
        String resolution = "480";
        Logger.debug("SongDownloader", "uploadDownloadInfo doPost songInfo = " + data);

        if (StringUtil.isNotNull(data)) {
            JsonNode downloadConfig = null;
            try {
                downloadConfig = JackSonUtils.parseObject(data);
                // JSON that is not an object, such as an array, keeps both defaults.
                if (downloadConfig.isObject()) {

                    if (downloadConfig.has("musicno")) {
                        musicno = downloadConfig.get("musicno").asText();
                        if (!StringUtil.isNotNull(musicno)) {
                            musicno = "0000000";
                        }
                    }

                    if (downloadConfig.has("resolution")) {
                        resolution = downloadConfig.get("resolution").asText();
                        if (!StringUtil.isNotNull(resolution)) {
                            resolution = "480";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //上传下载的日志
        String clientId = ThunderAuth.getInstance().getAppId();
        // Date-only pattern, so start_time, day, task_btime and downfileaddtime all hold the same
        // yyyy-MM-dd string, while hour and time carry the clock hour and minute.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        // LinkedHashMap keeps insertion order, so the JSON fields are written in the order they
        // are put below.
        AbstractMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("appid", FactoryMediaPlayer.getInstance().getUploadId());
        map.put("song_no", musicno);
        // song_name carries the downloadDir argument; concatenating with "" turns a null into the
        // text "null" instead of a JSON null.
        map.put("song_name", downloadDir + "");
        map.put("song_url", downloadInfo.getUrl() + "");
        map.put("song_size", 1000000);
        map.put("song_type", 0);
        map.put("down_trigger", 2);
        map.put("down_type", 0);
        map.put("song_resolution", resolution);
        map.put("client_id", clientId + "");
        map.put("start_time", formatter.format(Calendar.getInstance().getTime()));
        map.put("end_time", 0);
        map.put("day", formatter.format(Calendar.getInstance().getTime()));
        map.put("hour", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        map.put("time", Calendar.getInstance().get(Calendar.MINUTE));
        map.put("uniqueno", "JMK");
        map.put("extension", "ts");
        map.put("isp2p", 0);
        map.put("task_btime", formatter.format(Calendar.getInstance().getTime()));
        map.put("queuenum", 0);
        // roomip and box_mac both hold the hardware address, and outip holds the eth0 address.
        map.put("roomip", NetworkUtil.getHardwareAddress() + "");
        map.put("downfileaddtime", formatter.format(Calendar.getInstance().getTime()));
        map.put("outip", NetworkUtil.getEth0Address() + "");
        map.put("version", "6.2.5.06271943");
        map.put("local_song", 0);
        map.put("local_web_song", 0);
        map.put("local_web_box", 0);
        map.put("box_mac", NetworkUtil.getHardwareAddress() + "");

        String logData = JackSonUtils.writeValueAsString(map);
        try {
            // A failure to post is only printed; LogUploadCallback handles the HTTP result.
            HttpManager.doPost(URLConstant.LOG_DOWNLOAD_URL, logData, new LogUploadCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
