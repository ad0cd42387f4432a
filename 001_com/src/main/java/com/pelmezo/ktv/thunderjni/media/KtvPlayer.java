/*
 * Wraps one native KTV media player per instance: the instance methods forward to native calls
 * keyed by the integer PlayerID that PlayerCreate returns, and native events come back through the
 * static postEventFromNative, which turns them into Messages for an EventHandler on a
 * HandlerThread each instance starts for itself. The handler passes those messages to the
 * registered listeners and also keeps state shared with the public methods: the per-stream
 * AduioInfo list, the lyric buffer, the climax-point array and a flag that holds back the running
 * callback until a climax seek completes. Static settings such as audio mixing and the HTTP cache
 * size are kept in static fields and pushed to native by native_init. The usual order is a
 * setDataSource variant, then prepare or prepareAsync, then start, with reset clearing the
 * Java-side song state before the native reset.
 */
package com.pelmezo.ktv.thunderjni.media;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pelmezo.android.stb.util.http.UrlParse;
import com.pelmezo.android.stb.util.interfaces.AduioInfo;
import com.pelmezo.android.stb.util.interfaces.PushMsgtoAudioTrackPlayerListener;
import com.pelmezo.android.stb.util.interfaces.VideoWindow;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.android.stb.util.string.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KtvPlayer {

	public static final int CAMERATYPE_USB = 0;
	public final static int CAMERATYPE_HDMI = 1;

	private String TAG = "KtvPlayer";
	public static final int AUDIO_CHANNEL_STEREO = 0;
	public static final int AUDIO_CHANNEL_LEFT = 1;
	public static final int AUDIO_CHANNEL_RIGHT = 2;
	public static final int AUDIO_CHANNEL_STEREO_MIX = 3;
	public static final int CVBS_RANGE_TYPE = 1;
	public static final int HDMI_RANGE_TYPE = 0;

	public static final int KTVPLAYER_AUDIOCHANNEL_STATUS_ORIGINAL = 0;
	public static final int KTVPLAYER_AUDIOCHANNEL_STATUS_ACCOMPANY = 1;
	public static final int KTVPLAYER_AUDIOCHANNEL_STATUS_DAOCHANG = 3;
	public static final int KTVPLAYER_AUDIOCHANNEL_STATUS_RANDOM = 2;
	public static final int KTVPLAYER_TYPE_NONE = 0;
	public static final int KTVPLAYER_TYPE_VIDEO = 1;
	public static final int KTVPLAYER_TYPE_AUDIO = 2;
	public final static int AUDIOTYPE_LOCAL = 0;// 本地
	public final static int AUDIOTYPE_NET = 1;// 网络
	public final static int NETVIDEO_SOURCETYPE_HTTP = 0;// 网络流HTTP
	public final static int NETVIDEO_SOURCETYPE_RTSP = 1;// 网络流rtsp
	public static final int EXTRA_ERROR_UNKNOW = -101;// 未知错误
	public static final int EXTRA_ERROR_NOSONG = -102;// 本地没有该歌曲
	public static final int EXTRA_ERROR_NET = -103;// 网络异常
	public static final int EXTRA_ERROR_RECORD = -104;// 录音机启动异常
	public static final int EXTRA_ERROR_RECORDPLAY = -105;// 混音播放启动异常
	public static final int EXTRA_ERROR_LOCAL_AUDIO = -106;// 本地音频文件播放错误
	public static final int EXTRA_ERROR_NET_AUDIO = -107;// 网络音频文件播放错误
	public static final int EXTRA_ERROR_USB_OPEN = -108;// USB设备打开错误
	public static final int EXTRA_ERROR_USB_START = -109;// USB设备启动错误
	public static final int EXTRA_ERROR_USB_STOP = -110;// USB设备停止错误
	public static final int EXTRA_ERROR_USB_CLOSE = -111;// USB设备关闭错误
	public static final int EXTRA_ERROR_HDMI_OPEN = -112;// HDMI设备打开错误
	public static final int EXTRA_ERROR_HDMI_START = -113;// HDMI设备启动错误
	public static final int EXTRA_ERROR_HDMI_STOP = -114;// HDMI设备停止错误
	public static final int EXTRA_ERROR_HDMI_CLOSE = -115;// HDMI设备关闭错误
	private final int defaultVol = 90;
	/**
	 * Shared by all instances and only incremented, so each player's HandlerThread gets a distinct
	 * name suffix: the first player's thread is "KtvPlayer1", the second's "KtvPlayer2".
	 */
	private static AtomicInteger atomicInteger = new AtomicInteger(0);
	/**
	 * Handle returned by the native PlayerCreate in initPlayer; every per-player native call
	 * passes it, and finalize hands it to PlayerDestroy.
	 */
	private int PlayerID;
	private EventHandler mEventHandler;
	private HandlerThread mHandlerThread;
	private OnPreparedListener mOnPreparedListener;
	private OnErrorListener mOnErrorListener;
	private OnCompletionListener mOnCompletionListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnVideoRunningListener mOnVideoRunningLisener;
	private OnVideoStoppedListener mOnVideoStoppedLisener;
	private OnInfoListener onInfoListener;
	private Object mContext;
	protected VideoWindow VGAWindow;
	protected VideoWindow TVWindow;
	/**
	 * Climax points copied in by the setDataSource overloads that take an array. Only element 0 is
	 * read here: when it is non-zero, the handler seeks to it on MEDIA_VIDEO_RUNNING, and reset
	 * zeroes all five.
	 */
	public int[] iClimaxPoint = new int[5];
	private List<AduioInfo> aduioInfos;
	/**
	 * Running total of the PCM bytes delivered in MEDIA_AUDIOWRITEDATA messages, reset to 0 by
	 * prepareAsync.
	 */
	int wavsize = 0;
	private AudioLyric audioLyric;
	/**
	 * Last channel passed to setAudioChannel, returned by getAudioChannel without asking native.
	 */
	private int audioChannel = 0;

	private List<CurPlayerStatus> mCurPlayerStatus = new ArrayList<CurPlayerStatus>();
	private int playerType;
	private int decoderID;

	public KtvPlayer() {
		initPlayer(1);
	}

	public KtvPlayer(int nWidthHeight) {
		initPlayer(90, nWidthHeight, -1);
	}

	public KtvPlayer(int nWidthHeight, int decoderID, Object mContext) {
		initPlayer(90, nWidthHeight, decoderID);
		this.mContext = mContext;
	}

	public KtvPlayer(int nSuccessRate, int decoderID) {
		initPlayer(nSuccessRate, 1, decoderID);
	}

	/**
	 * 设置音轨
	 */
	public boolean setAudioChannelMode(int audioChannelMode) {
		// The caller's 1-based mode is shifted to 0-based before the native call, so 1..3 become
		// 0..2. A value outside that range is only logged and is still forwarded: mode 4 logs and
		// sends 3.
		if ((audioChannelMode - 1) < 0 || (audioChannelMode - 1) > 2 ) {
			Logger.debug(TAG, "wrong mode,mode is " + audioChannelMode);
		}
		return _setAudioChannelMode(PlayerID, decoderID, audioChannelMode - 1);
	}

	public List<AduioInfo> getAduioInfos() {
		return aduioInfos;
	}

	public byte[] getAudioLyrics() {
		// Returns whatever the last MEDIA_AUDIOLYRICBUFFER message stored, or null after reset.
		return audioLyric.getLyricBuffer();
	}

	public int getAudioStreamCount() {
		return _getAudioStreamCount(this.PlayerID, this.decoderID);
	}

	public int getAudioVolume() {
		return _getAudioVolume(this.PlayerID);
	}

	public Object getContext() {
		return this.mContext;
	}

	public long getCurPosition() {
		return _getCurPosition(this.PlayerID);
	}

	/**
	 * 獲取進度條總時間
	 */
	public long getDuration() {
		return _getDuration(this.PlayerID);
	}

	public boolean getIsLoop() {
		return _getIsLoop(this.PlayerID);
	}

	public String getLyricString() {
		return audioLyric.getLyricString();
	}

	public int getPlayerID() {
		return PlayerID;
	}

	public String getPlayerInfoByJson(String name) {
		return _getPlayerInfoByJson(this.PlayerID, name);
	}

	public String getPlayingSongServerIp() {
		// Keeps only the first path segment of the native string. "/host/path" splits to ["",
		// "host", "path"] and, because it starts with "/", yields "host"; "host/path" yields
		// "host" from index 0. A lone "/" splits to an empty array and gives "". When
		// StringUtil.isNotNull rejects the value, it is returned unchanged.
		String serverIp = _getPlayingSongServerIp(this.PlayerID);
		Logger.debug(TAG, "serverip is " + serverIp);
		if (StringUtil.isNotNull(serverIp)) {
			String[] spilt2 = serverIp.split("/");
			if (serverIp.startsWith("/")) {
				if (spilt2.length > 1) {
					serverIp = spilt2[1];
				} else {
					serverIp = "";
				}
			} else {
				if (spilt2.length > 0) {
					serverIp = spilt2[0];
				} else {
					serverIp = "";
				}
			}// end else
			Logger.debug(TAG, "serverip spilt is " + serverIp);
		} // end if

		return serverIp;
	}

	public VideoWindow getTVWindow() {
		return TVWindow;
	}

	public VideoWindow getVGAWindow() {
		return VGAWindow;
	}

	/**
	 * 获得系统音量
	 */
	public int getVolume() {
		// Returns the cached field written by setVolume and initPlayer, not a native query, so
		// after stop it reads 0.
		return volume;
	}

	public boolean isMute() {
		return _isMute(this.PlayerID);
	}

	public boolean isPaused() {
		return _isPaused(this.PlayerID);
	}

	public boolean isPlayAudio() {
		return _getPlayerType(PlayerID) == KTVPLAYER_TYPE_AUDIO;
	}

	public boolean isPlayVideo() {
		return _getPlayerType(PlayerID) == KTVPLAYER_TYPE_VIDEO;
	}

	public boolean isPlaying() {
		return _isPlaying(this.PlayerID);
	}

	public boolean isVideoRunning() {
		return _isVideoRunning(this.PlayerID);
	}

	public boolean pause() {
		boolean nRet = _pause(this.PlayerID);
		Logger.debug("KtvPlayer", "pause ret " + nRet);
		return nRet;
	}

	public void prepare() {
		int nRet = _prepare(this.PlayerID);
		Logger.debug("KtvPlayer", "prepare ret " + nRet);
		if (nRet < 0) {
			// A negative native result is turned into a MEDIA_ERROR message on this player's own
			// handler (arg1 MEDIA_ERROR_PREPAREASYNC, arg2 1), so the error listener runs later on
			// the handler thread rather than inside this call; if it does not report the error as
			// handled, the completion listener fires too.
			postEventFromNative(new WeakReference<KtvPlayer>(this), MEDIA_ERROR, MEDIA_ERROR_PREPAREASYNC, 1, null);
		}
	}

	public void prepareAsync() {
		// Clears the byte counter so it only counts audio written for the source now being
		// prepared.
		wavsize = 0;
		int nRet = _prepareAsync(this.PlayerID);
		Logger.debug("KtvPlayer", "prepare ret " + nRet);
		if (nRet < 0) {
			postEventFromNative(new WeakReference<KtvPlayer>(this), MEDIA_ERROR, MEDIA_ERROR_PREPAREASYNC, 1, null);
		}
	}

	public void replay() {
		// stop also sets the volume to 0, and the sequence here does not set it again before
		// start.
		stop();
		KtvPlayer.this.prepare();
		KtvPlayer.this.start();
	}

	public void reset() {
		// Java-side song state is cleared before the native reset; zeroing iClimaxPoint matters
		// because a non-zero element 0 left from the previous song would make the handler seek on
		// the next MEDIA_VIDEO_RUNNING.
		aduioInfos.clear();
		audioLyric.setLyricBuffer(null);
		Arrays.fill(iClimaxPoint, 0);
		int nRet = _reset(this.PlayerID);
		Logger.debug("KtvPlayer", "reset ret " + nRet);
	}

	public void resume() {
		int nRet = _resume(this.PlayerID);
		Logger.debug("KtvPlayer", "resume ret " + nRet);
	}

	public void seek(float sec) {
		int nRet = _seek(this.PlayerID, sec);
		Logger.debug(TAG, "seek ret" + nRet);
	}

	public boolean selectAudioStream(int nIndex) {
		return _selectAudioStream(this.PlayerID, this.decoderID, nIndex);
	}

	public int setAudioChannel(int audioChannnel) {
		return setAudioChannel(audioChannnel, false);
	}

	/**
	 * 设置音轨
	 * @param audioChannel
	 */
	public int setAudioChannel(int audioChannel, boolean isSaveSettings) {
		int nRet = _setAudioChannel(this.PlayerID, audioChannel, isSaveSettings);
		Logger.debug(TAG, "changeAudioChannel channelid " + nRet);
		this.audioChannel = audioChannel;
		return nRet;
	}

	public void setAudioDataNum(int audioDateNum) {
		_setAudioDataNum(this.PlayerID, audioDateNum);

	}

	/**
	 * 设置参数里面的音量，最大为90
	 * 
	 * @param vol
	 */
	public void setAudioVolume(int vol){
		int tmpvol=vol;
		// Only the upper bound is clamped: 120 becomes 90, while negative values pass through
		// unchanged.
		if(tmpvol>90){
			tmpvol = 90;
		}
		_setAudioVolume(this.PlayerID, tmpvol);
	}

	public void setDataSource(int screenID, int trackID, String mediaID) {
		Logger.debug("KtvPlayer", "setDataSource PlayerID " + this.PlayerID + " group " + screenID + " mediaID " + trackID + " serialNo " + mediaID);
		// Passes a null climax array and leaves this.iClimaxPoint untouched, so climax points from
		// an earlier source stay in effect until reset.
		int nRet = _setDataSource(this.PlayerID, screenID, trackID, mediaID, null);
	}

	public void setDataSource(int screenID, int trackID, String mediaID, int[] iClimaxPoint) {
		Logger.debug("KtvPlayer", "setDataSource PlayerID " + this.PlayerID + " group " + screenID + " mediaID " + trackID + " serialNo " + mediaID);
		if (iClimaxPoint != null) {
			// Copies at most the five slots held here: a 3-element array fills slots 0..2 and
			// leaves slots 3 and 4 as they were, and a 7-element array copies only its first 5.
			System.arraycopy(iClimaxPoint, 0, this.iClimaxPoint, 0, iClimaxPoint.length < this.iClimaxPoint.length ? iClimaxPoint.length :
					this.iClimaxPoint.length);
		}
		_setDataSource(this.PlayerID, screenID, trackID, mediaID, iClimaxPoint);
	}

	/**
	 * 
	 * @param freqID
	 *            广播端口
	 * @param source
	 *            广播IP
	 */
	public void setDataSource(int freqID, String source) {
		Logger.debug("KtvPlayer", "setDataSource PlayerID " + this.PlayerID + " bcPort " + freqID + " bcIp " + source);
		// The broadcast address is encoded with the platform default charset; a null source throws
		// here.
		int nRet = _setDataSource(this.PlayerID, freqID, source.getBytes());
	}

	public void setDataSource(String url) {
		// Starts as 1, the value mp3 keeps. The value is only tested for being negative, which
		// decides whether the URL goes straight to the file-stream path.
		int mediaType = 1;
		if (TextUtils.isEmpty(url)) {
			Logger.error("url is null!");
			return;
		}
		// The suffix is taken after the last '.' of the host-and-path string UrlParse returns.
		// With no dot, or nothing after the dot, control falls to the file-stream call at the end.
		String urlHostAndPath = UrlParse.getUrlHostAndPath(url);
		int lastIndexOf = urlHostAndPath.lastIndexOf('.');
		if (lastIndexOf >= 0) {
			String suffix = urlHostAndPath.substring(lastIndexOf + 1);
			if (!TextUtils.isEmpty(suffix)) {
				String lowerSuffix = suffix.toLowerCase();
				switch (lowerSuffix) {
					case "ts":
						mediaType = 0;
						break;
					case "mp3":
						break;
					case "mpg":
						mediaType = 2;
						break;
					case "wav":
						mediaType = 3;
						break;
					case "mpeg":
						mediaType = 4;
						break;
					default:
						mediaType = -1;
						break;
				}
				// 未知后缀且不含"ls"时按文件流处理
				if (mediaType < 0 && !lowerSuffix.contains("ls")) {
					// For example "/mnt/a.xyz" gives suffix "xyz", type -1 and no "ls", so it is
					// opened as a file stream. A known suffix, or an unknown one that contains
					// "ls", goes on to the scheme checks below.
					setDataSourceFileStream(url);
					return;
				}
				// The scheme decides the path: "http" (which also matches "https") goes to the
				// list overload as a one-element list, a leading "/" to the private file loader,
				// "rtsp" to setDataSourceNet, "vsp" to the byte-path overload. Any other prefix
				// makes no native call. The list overload does not send an http URL back here,
				// because it only redirects single entries that start with "/".
				if (url.startsWith("http")) {
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(url);
					setDataSource(urls, null);
					return;
				}
				if (url.startsWith("/")) {
					setDataSourceFile(url);
					return;
				}
				if (url.startsWith("rtsp")) {
					setDataSourceNet(url);
					return;
				}
				if (url.startsWith("vsp")) {
					setDataSource(url, false);
				}
				return;
			}
		}
		setDataSourceFileStream(url);
	}

	public void setDataSource(String url, boolean searchAllServer) {
		// Default-charset bytes, unlike setDataSourceGBK, which sends the same kind of path
		// encoded as GBK.
		byte[] tmp = url.getBytes();
		Logger.debug("KtvPlayer", "setDataSource PlayerID " + this.PlayerID + " url " + url + " searchAllServer " + searchAllServer);
		_setDataSource(this.PlayerID, tmp, searchAllServer);
	}

	public void setDataSource(ArrayList<String> listvideoRelativeServerPaths, int[] iClimaxPoint) {
		Logger.debug("KtvPlayer", "setDataSource PlayerID " + this.PlayerID + " urls " + listvideoRelativeServerPaths);
		// A single absolute path is routed through setDataSource(String), which returns before the
		// climax array is copied, so iClimaxPoint is ignored in that case.
		if (listvideoRelativeServerPaths.size() == 1 && listvideoRelativeServerPaths.get(0).startsWith("/")) {
			setDataSource(listvideoRelativeServerPaths.get(0));
			return;
		}
		ArrayList<byte[]> abytes = new ArrayList<byte[]>();
		for (String str : listvideoRelativeServerPaths) {
			abytes.add(str.getBytes());
		}
		if (iClimaxPoint != null) {
			System.arraycopy(iClimaxPoint, 0, this.iClimaxPoint, 0, iClimaxPoint.length < this.iClimaxPoint.length ? iClimaxPoint.length :
					this.iClimaxPoint.length);
		}
		int nRet = _setDataSourceUrls(this.PlayerID, abytes.toArray(new byte[0][]), iClimaxPoint);
	}

	public void setDataSource(String videoRelativePath, int videoType, int videoProgram, int subProgram, int[] iClimaxPoint) {

		byte[] tmp = null;
		// A null path throws inside the try and is caught, so the native call still runs with a
		// null byte array.
		try {
			tmp = videoRelativePath.getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (iClimaxPoint != null) {
			System.arraycopy(iClimaxPoint, 0, this.iClimaxPoint, 0, iClimaxPoint.length < this.iClimaxPoint.length ? iClimaxPoint.length :
					this.iClimaxPoint.length);
		}

		// A video type of 0 is sent to native as 10; every other value is passed unchanged.
		if (videoType == 0) {
			videoType = 10;
		}
		Logger.debug("KtvPlayer", "setDataSource PlayerID " + this.PlayerID + ",videoRelativePath " + videoRelativePath);
		int nRet = _setDataSource(this.PlayerID, tmp, videoType, videoProgram, subProgram, iClimaxPoint);
	}

	public void setDataSourceAudio(int mStyle, String AudioPath) {
		Logger.debug("KtvPlayer", "setDataSource PlayerID " + this.PlayerID + "  " + AudioPath);
		byte[] chars = null;
		// Only AUDIOTYPE_LOCAL and AUDIOTYPE_NET convert the path; any other style reaches native
		// with a null path.
		switch (mStyle) {
			case AUDIOTYPE_LOCAL:
				if (AudioPath != null)
					chars = AudioPath.getBytes();
				break;
			case AUDIOTYPE_NET:
				if (AudioPath != null)
					chars = AudioPath.getBytes();
				break;
		}
		int nRet = _setDataSourceAudio(this.PlayerID, mStyle, chars);
	}

	public void setDataSourceAudio(String AudioPath, boolean Overlay) {
		Logger.debug("KtvPlayer", "setDataSource PlayerID " + this.PlayerID + "  " + AudioPath);
		_setDataSourceAudio(this.PlayerID, AudioPath == null ? null : AudioPath.getBytes(), Overlay);
	}

	public void setDataSourceCamera(int mStyle){
		Logger.debug("KtvPlayer", "setDataSource PlayerID " + this.PlayerID);
		int nRet = _setDataSourceCamera(this.PlayerID, mStyle);
	}

	public void setDataSourceFile(String AudioPath, int databasevolume, int nOriginalChannel, int nAccompannyChannel) {
		setDataSourceFile(AudioPath, databasevolume, nOriginalChannel, nAccompannyChannel, 0, null, null, null, false);
	}

	public void setDataSourceFile(String AudioPath, int databasevolume, int nOriginalChannel, int nAccompannyChannel, int nScore, String mSingerName) {
		setDataSourceFile(AudioPath, databasevolume, nOriginalChannel, nAccompannyChannel, nScore, mSingerName, null, null, false);
	}

	/**
	 * The path and the sing URL are encoded as GBK, while the coding type uses the default
	 * charset. If GBK encoding fails, the exception is printed and native gets null for that
	 * argument. The public overloads fix nScore at 0 or pass it through, with null URL and coding
	 * type and bTempCoding false.
	 */
	private void setDataSourceFile(String AudioPath, int databasevolume, int nOriginalChannel, int nAccompannyChannel, int nScore, String mSingerName,
								   String sgingurl, String strCodingType, boolean bTempCoding) {
		byte[] aduioByte = null;
		if (AudioPath != null) {
			try {
				aduioByte = AudioPath.getBytes("GBK");
			} catch (UnsupportedEncodingException Ex) {
				Ex.printStackTrace();
			}
		}
		byte[] sgingurlByte = null;
		if (sgingurl != null) {
			try {
				sgingurlByte = sgingurl.getBytes("GBK");
			} catch (UnsupportedEncodingException Ex) {
				Ex.printStackTrace();
			}
		}
		byte[] tmpCodingType = null;
		if (strCodingType != null) {
			tmpCodingType = strCodingType.getBytes();
		}
		Logger.debug("KtvPlayer", "setDataSourceFile PlayerID " + this.PlayerID + " path: " + AudioPath + " databasevolume: " + databasevolume +
				" nOriginalChannel:" + nOriginalChannel + " nAccompannyChannel: " + nAccompannyChannel);
		int nRet = _setDataSourceFile(this.PlayerID, aduioByte, databasevolume, nOriginalChannel, nAccompannyChannel, nScore, mSingerName, sgingurlByte,
				tmpCodingType, bTempCoding);
	}

	public void setDataSourceFileStream(String aStrPath) {
		// The path is sent in the default charset; a null path throws before the native call.
		int nRet = _setDataSourceFileStream(this.PlayerID, aStrPath.getBytes());
	}

	public void setDataSourceGBK(String videoAbPath, boolean second) {
		byte[] tmp = null;
		try {
			tmp = videoAbPath.getBytes("GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Logger.debug("KtvPlayer", "setDataSource PlayerID " + this.PlayerID + " url " + videoAbPath + " searchAllServer " + second);
		int nRet = _setDataSource(this.PlayerID, tmp, second);
	}

	public void setDataSourceNet(int sourceType, String ipsPath) {
		byte[] tmp = null;
		try {
			// A null path or a failed encoding leaves tmp null, and the method returns below
			// without calling native.
			tmp = ipsPath.getBytes("GBK");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		if (tmp == null) {
			return;
		}
		// The caller's sourceType is passed as is, while this second type comes from the scheme:
		// "http" gives NETVIDEO_SOURCETYPE_HTTP (0), "rtsp" gives NETVIDEO_SOURCETYPE_RTSP (1),
		// anything else -1.
		int sourceType2 = -1;
		if (ipsPath.startsWith("http")) {
			sourceType2 = NETVIDEO_SOURCETYPE_HTTP;
		} else if (ipsPath.startsWith("rtsp")) {
			sourceType2 = NETVIDEO_SOURCETYPE_RTSP;
		}
		Logger.debug("KtvPlayer", "setDataSource PlayerID " + this.PlayerID + " url " + ipsPath);
		int nRet = _setDataSourceNet(this.PlayerID, sourceType, tmp, sourceType2);
	}

	public void setDataSourceNet(String ipsPath) {
		setDataSourceNet(-1, ipsPath);
	}

	public void setICurPlayerStatus(CurPlayerStatus curPlayerStatus) {
		// Appends without checking for duplicates, so registering the same object twice stores it
		// twice.
		mCurPlayerStatus.add(curPlayerStatus);
	}

	public boolean setIsLoop(boolean bIsLoop) {
		return _setIsLoop(this.PlayerID, bIsLoop);
	}

	/**
	 * @param bSuccessRate
	 *            是否开启静音
	 */
	public boolean setMute(boolean bSuccessRate) {
		return setMute(bSuccessRate, false);
	}

	public boolean setMute(boolean last, boolean muteAll) {
		int nRet = -1;
		// Native gets 1 or 0. A negative result is logged and reported as false; otherwise the
		// result is true only when native returned non-zero, so a return of 0 also reads as false.
		nRet = _setMute(this.PlayerID, last ? 1 : 0, muteAll);
		if(nRet>=0){
			return nRet!=0;
		} else {
			Logger.debug(TAG, "set mute failed!!!");
		}
		return false;
	}

	public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		mOnCompletionListener = onCompletionListener;
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		mOnErrorListener = onErrorListener;
	}

	public void setOnInfoListener(OnInfoListener onInfoListener) {
		this.onInfoListener = onInfoListener;
	}

	public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
		mOnPreparedListener = onPreparedListener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
		mOnSeekCompleteListener = onSeekCompleteListener;
	}

	public void setOnVideoRunningListener(OnVideoRunningListener onVideoRunningLisener) {
		mOnVideoRunningLisener = onVideoRunningLisener;
	}

	public void setOnVideoStoppedListener(OnVideoStoppedListener onVideoStoppedLisener) {
		mOnVideoStoppedLisener = onVideoStoppedLisener;
	}

	public void setPushMsgtoAudioTrackPlayerListener(PushMsgtoAudioTrackPlayerListener pushMsgtoAudioTrackPlayerListener, int m) {
		// The guard only rejects an index above the size. m equal to the size, or a negative m,
		// reaches get and is caught as IndexOutOfBoundsException. Listeners attached here are lost
		// when MEDIA_AUDIOPREPARED rebuilds the list with new AduioInfo objects, so they must be
		// set after that message.
		if(aduioInfos.size()<m){
			return ;
		}
		try {
			aduioInfos.get(m).pushMsgtoAudioTrackPlayerListener = pushMsgtoAudioTrackPlayerListener;
		} catch(IndexOutOfBoundsException ie) {
			ie.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void setTVWindow(int nleft, int ntop, int nwidth, int nheight, boolean bvisual, int narea, int nrotation) {
		// The Java copy is updated before the native call, whatever its result, and is what
		// updateTVWindow replays later.
		TVWindow.x = nleft;
		TVWindow.y = ntop;
		TVWindow.w = nwidth;
		TVWindow.h = nheight;
		TVWindow.visable = bvisual;
		TVWindow.zOrder = narea;
		TVWindow.rotation = nrotation;
		int nRet = _setTVWindow(this.PlayerID, nleft, ntop, nwidth, nheight, bvisual, narea, nrotation);
		Logger.debug("KtvPlayer", "setTVWindow ret " + nRet + " x " + nleft + " y " + ntop + " w " + nwidth + " h " + nheight);
	}

	public void setTVWindowZOrder(int narea) {
		int nRet = _setTVWindowZOrder(PlayerID, narea);
		Logger.debug("KtvPlayer", "setTVWindowZOrder ret " + nRet);
	}
	
	public int setToneValue(int nTone) {
		return _setToneByVol(PlayerID, nTone);
	}

	public void setVGAWindow(int nleft, int ntop, int nwidth, int nheight, boolean bvisual, int narea, int nrotation) {
		// Cached the same way as the TV window, so updateVGAWindow can push these values again
		// without the caller repeating them.
		VGAWindow.x = nleft;
		VGAWindow.y = ntop;
		VGAWindow.w = nwidth;
		VGAWindow.h = nheight;
		VGAWindow.visable = bvisual;
		VGAWindow.zOrder = narea;
		VGAWindow.rotation = nrotation;
		int nRet = _setVGAWindow(this.PlayerID, nleft, ntop, nwidth, nheight, bvisual, narea, nrotation);
		Logger.debug("KtvPlayer", "setVGAWindow ret " + nRet + VGAWindow);
	}

	public void setVGAWindowZorder(int narea) {
		int nRet = _setVGAWindowZOrder(this.PlayerID, narea);
		Logger.debug("KtvPlayer", "setVGAWindowZorder ret " + nRet);
	}

	public boolean setVideoDecoderIDUsed(int nId) {

		return _setVideoDecoderID(this.PlayerID, nId);
	}

	private int volume;

	/**
	 * 修改系统音量
	 * 
	 * @param volume
	 */
	public void setVolume(int volume) {
		// The field is updated before the native call and keeps the value even if native returns
		// an error.
		this.volume = volume;
		int nRet = _setVolume(this.PlayerID, volume);
		Logger.debug(TAG, "setVolume:" + volume + ", return value is :" + nRet);
	}

	public void start() {
		int nRet = _start(this.PlayerID);
		Logger.debug("KtvPlayer", "start ret " + nRet);
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		// Locks on the same monitor as the MEDIA_PREPARED branch of the handler, so stop cannot
		// run while onPrepared is being delivered.
		synchronized(this) {
			int nRet = _stop(PlayerID);
			setVolume(0);
			Logger.debug("KtvPlayer", "set volume 0,stop ret " + nRet);
		}
	}

	public void toMusic() {
		toMusic(false);
	}

	public void toMusic(boolean isSaveSettings) {
		// Accompaniment is channel 1 (KTVPLAYER_AUDIOCHANNEL_STATUS_ACCOMPANY), and toSound uses 0
		// for the original track; both go through setAudioChannel, which records the channel.
		setAudioChannel(KtvPlayer.KTVPLAYER_AUDIOCHANNEL_STATUS_ACCOMPANY, isSaveSettings);

	}

	public void toSound() {
		toSound(false);
	}

	public void toSound(boolean isSaveSettings) {
		setAudioChannel(KtvPlayer.KTVPLAYER_AUDIOCHANNEL_STATUS_ORIGINAL, isSaveSettings);

	}

	public void updateVGAWindow() {
		// Pushes the cached VGAWindow fields to native, so a caller can change those fields
		// directly and then call this to apply them.
		int nRet = _setVGAWindow(this.PlayerID, VGAWindow.x, VGAWindow.y, VGAWindow.w, VGAWindow.h, VGAWindow.visable, VGAWindow.zOrder,
				VGAWindow.rotation);
	}

	private OnAudioCompleteListener mOnAudioCompleteListener;

	public void setOnAudioCompleteListener(OnAudioCompleteListener onAudioCompleteListener) {
		this.mOnAudioCompleteListener = onAudioCompleteListener;
	}

	/**
	 * Values of Message.what posted by native and by prepare/prepareAsync;
	 * EventHandler.handleMessage branches on them.
	 */
	private static final int MEDIA_NOP = 0; // interface test message
	private static final int MEDIA_PREPARED = 1;
	private static final int MEDIA_PLAYBACK_COMPLETE = 2;
	private static final int MEDIA_BUFFERING_UPDATE = 3;
	private static final int MEDIA_SEEK_COMPLETE = 4;
	private static final int MEDIA_SET_VIDEO_SIZE = 5;
	private static final int MEDIA_STARTED = 6;
	private static final int MEDIA_PAUSED = 7;
	private static final int MEDIA_STOPPED = 8;
	private static final int MEDIA_SKIPPED = 9;
	private static final int MEDIA_VIDEO_RUNNING = 10;
	private static final int MEDIA_AUDIO_COMPLETE = 20;

	private static final int MEDIA_ERROR = 100;

	private static final int MEDIA_INFO = 200;

	private static final int MEDIA_SUBTITLE_DATA = 201;
	private static final int MEDIA_AUDIOPREPARED = 300;
	private static final int MEDIA_AUDIOWRITEDATA = 301;
	private static final int MEDIA_AUDIOLYRICBUFFER = 302;

	/**
	 * Set once by native_init and shared by every instance; setAudioFixedChannelMode checks it to
	 * decide whether the mix setting can go to native now or must wait for init.
	 */
	private static boolean isInit = false;

	private static final int MEDIA_INFO_DATA_LOADED = 1702;
	private static final int MEDIA_INFO_DATA_UNDERLOADED = 1701;

	public static final int MEDIA_ERROR_IO = -1004;
	public static final int MEDIA_ERROR_MALFORMED = -1007;
	public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
	public static final int MEDIA_ERROR_PLAYING = 2;
	public static final int MEDIA_ERROR_PREPAREASYNC = 1;
	/**
	 * Media server died.
	 */
	public static final int MEDIA_ERROR_SERVER_DIED = 100;
	public static final int MEDIA_ERROR_TIMED_OUT = -110;
	/**
	 * Unspecified media player error.
	 */
	public static final int MEDIA_ERROR_UNKNOWN = 1;

	public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
	/**
	 * Static settings held until native is ready: native_init pushes both. Only the channel mode
	 * is also pushed on later changes.
	 */
	private static int fixedAudioChannelMode = 0;

	private static int maxHttpCacheSize = 0;

	private native static long _getBitrate(String url);

	public static long getBitrate(String url) {
		return _getBitrate(url);
	}

	public static Rect getDisplayRange(int index) {
		Rect rect = new Rect();
		// The native array is read as left, top, right, bottom in that order and must hold at
		// least four entries.
		int[] r = _getDisplayRange(index);
		rect.set(r[0], r[1], r[2], r[3]);
		return rect;
	}

	private native static int[] _getDisplayRange(int index);

	public static long getTotalTime(int type) {
		return _getTotalTime(type);
	}

	private native static long _getTotalTime(int type);

	public int getAudioChannel() {
		return audioChannel;
	}

	private native static void _native_init();

	private void getAudioInfobyJson(String audiojson) {

		// The list is emptied first, so a null JSON leaves no stream entries. If a JSONException
		// stops the loop midway, the entries parsed before it stay; each element needs all four
		// integer keys to be added.
		aduioInfos.clear();
		Logger.info(TAG, "get jsonbytes = " + audiojson);
		try {
			if (audiojson != null) {

				JSONObject jsonobject = new JSONObject(audiojson);
				JSONArray jsonarrary = jsonobject.getJSONArray("AudioInfoList");

				for (int i = 0; i < jsonarrary.length(); i++) {
					JSONObject object = jsonarrary.getJSONObject(i);
					AduioInfo info = new AduioInfo();
					info.SamplesRate = object.getInt("SamplesRate");
					info.SamplesBits = object.getInt("SamplesBits");
					info.Channels = object.getInt("Channels");
					info.dbVolume = object.getInt("dbVolume");
					aduioInfos.add(info);

				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		} finally {
			for (AduioInfo info : aduioInfos) {
				Logger.info(TAG, "aduioInfos == " + info);
			}
		}

	}

	private void initPlayer(int nSuccessRate, int nWidthHeight, int decoderID) {
		this.playerType = KTVPLAYER_TYPE_NONE;
		this.decoderID = decoderID;
		// The first constructor argument becomes the cached volume; it reaches native only in the
		// nWidthHeight == 1 branch below.
		this.volume = nSuccessRate;// 设置播放的声音
		String name = TAG + atomicInteger.incrementAndGet();
		HandlerThread hT = new HandlerThread(name);
		hT.start();
		mHandlerThread = hT;
		Logger.d("create handlerThread " + TAG);
		// getLooper waits until the new thread has prepared its looper. The current and main
		// loopers are used only if it returns null; with no looper at all, mEventHandler stays
		// null and postEventFromNative drops every event.
		Looper mLooper = hT.getLooper();
		if (mLooper != null) {
			mEventHandler = new EventHandler(this, mLooper);
		} else {
			mLooper = Looper.myLooper();
			if (mLooper != null) {
				mEventHandler = new EventHandler(this, mLooper);
			} else {
				mLooper = Looper.getMainLooper();
				if (mLooper != null) {
					mEventHandler = new EventHandler(this, mLooper);
				} else {
					mEventHandler = null;
				}
			}
		}
		// Native receives a weak reference, so it never keeps this player alive; it hands the
		// reference back with each event to postEventFromNative.
		PlayerID = PlayerCreate(new WeakReference<KtvPlayer>(this), nWidthHeight, decoderID);// 创建native播放器并返回ID
		VGAWindow = new VideoWindow(0, 0, 0, 0, false, 0, Rotation.rotation_0.getValue());
		TVWindow = new VideoWindow(0, 0, 0, 0, false, 0, Rotation.rotation_0.getValue());
		// Only when nWidthHeight is 1 (the value the no-argument constructor and the two-int
		// constructor use) are a hidden zero-size VGA window and the volume pushed to native;
		// otherwise the volume is only cached.
		if (nWidthHeight == AUDIOTYPE_NET) {
			setVGAWindow(0, 0, 0, 0, false, 0, Rotation.rotation_0.getValue());
			setVolume(nSuccessRate);
		}
		/* 创建对象 begin */
		aduioInfos = Collections.synchronizedList(new ArrayList<AduioInfo>(2));// 多线程
		audioLyric = new AudioLyric(this);
		/* 创建对象 end */

	}

	private native static void _setAudioDataNum(int audioPlayID, int audioDataNum);

	private native static void _setAudioPassThrough(boolean bAC3);

	private void initPlayer(int nWidthHeight) {
		initPlayer(90, nWidthHeight, -1);
	}

	/**
	 * _native_init must run first; after it, the mix mode stored by setAudioFixedChannelMode and a
	 * positive cache size from setHttpMaxCacheSize are pushed to native, so both should be set
	 * before this call.
	 */
	public static void native_init() {
		_native_init();
		isInit = true;
		setMixAudioInner();
		setHttpMaxCacheSizeInner();
	}

	/**
	 * 由native层回调，把事件转发到EventHandler
	 */
	private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
		// The reference is weak, so a player already collected simply drops the event; the message
		// is delivered asynchronously on the player's handler thread.
		KtvPlayer mp = (KtvPlayer) ((WeakReference) mediaplayer_ref).get();
		if (mp == null) {
			return;
		}
		if (mp.mEventHandler != null) {
			Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			mp.mEventHandler.sendMessage(m);
		}
	}

	public static void setAudioFixedChannelMode(int channelMode) {
		fixedAudioChannelMode = channelMode;
		// Before native_init the mode is only stored; native_init applies it later.
		if (isInit) {
			setMixAudioInner();
		}
	}

	public static void setAudioPassThrough(boolean bAC3) {
		_setAudioPassThrough(bAC3);
	}

	private void setDataSourceFile(String aStrPath) {
		int nRet = _setDataSourceFile(this.PlayerID, aStrPath.getBytes());

	}

	public static int setDisplayRange(int index, Rect displayRange) {
		if (displayRange == null) {
			return -1;
		}
		return _setDisplayRange(index, displayRange.left, displayRange.top, displayRange.right, displayRange.bottom);
	}

	public static int setHDMIMuted(int nErrorType) {
		return _setHDMIMuted(nErrorType);
	}

	public static void setHttpMaxCacheSize(int maxCacheSize) {
		// Only stored; it reaches native in native_init, and only when it is greater than 0, so a
		// value set after init has no effect here.
		maxHttpCacheSize = maxCacheSize;
	}

	private static void setHttpMaxCacheSizeInner() {
		if (maxHttpCacheSize > 0) {
			_setHttpMaxCacheSize(maxHttpCacheSize);
		}
	}

	private static void setMixAudioInner() {
		// Mixing is on only for AUDIO_CHANNEL_STEREO_MIX (3); any other stored mode turns it off.
		if (fixedAudioChannelMode == KtvPlayer.AUDIO_CHANNEL_STEREO_MIX) {
			_setMixAudio(true);
		} else {
			_setMixAudio(false);
		}
	}

	public static void setMyIP(String myIP) {
		_setMyIP(myIP);
	}

	public static int startScreenCast() {
		return _startScreenCast();
	}

	public static int startScreenCastTVToVga() {
		return _startScreenCastTVToVga();
	}

	public static int stopScreenCast() {
		return _stopScreenCast();
	}

	public static int stopScreenCastTVToVga() {
		return _stopScreenCastTVToVga();
	}

	private void updateTVWindow() {
		int nRet = _setTVWindow(this.PlayerID, TVWindow.x, TVWindow.y, TVWindow.w, TVWindow.h, TVWindow.visable, TVWindow.zOrder, TVWindow.rotation);
	}

	@Override
	public void finalize() throws Throwable {
		// Frees the native player and stops this instance's handler thread when the object is
		// collected.
		PlayerDestroy(this.PlayerID);
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
		super.finalize();
	}

	private native int PlayerCreate(Object mediaplayer_this, int nWidthHeight, int decoderID);

	private native void PlayerDestroy(int nPlayerID);

	private native int _getAudioStreamCount(int nPlayerID, int decoderID);

	private native int _getAudioVolume(int nPlayerID);

	private native long _getCurPosition(int nPlayerID);

	private native long _getDuration(int nPlayerID);

	private native boolean _getIsLoop(int nPlayerID);

	private native String _getPlayerInfoByJson(int nPlayerID, String jsonName);

	private native int _getPlayerType(int nPlayerID);

	private native String _getPlayingSongServerIp(int nPlayerID);

	private native int _getVolume(int nPlayerID);

	private native boolean _isMute(int nPlayerID);

	private native boolean _isPaused(int nPlayerID);

	private native boolean _isPlaying(int nPlayerID);

	private native boolean _isVideoRunning(int nPlayerID);

	private native boolean _pause(int nPlayerID);

	private native int _prepare(int nPlayerID);

	private native int _prepareAsync(int nPlayerID);

	private native int _reset(int nPlayerID);

	private native int _resume(int nPlayerID);

	private static native int _saveDisplayRange(int index);

	private native int _seek(int nPlayerID, float nSeconds);

	private native boolean _selectAudioStream(int nPlayerID, int nDecoderID, int nIndex);

	private native int _setAudioChannel(int nPlayerID, int nChannelID, boolean saveto);

	private native boolean _setAudioChannelMode(int nPlayerID, int nDecoderID, int mode);

	private native int _setAudioVolume(int nPlayerID, int nVolume);

	private native int _setDataSource(int nPlayerID, int nGroup, int nMediaID, String serialNo, int[] iClimaxPoint);

	private native int _setDataSource(int nPlayerID, int source_bc_port, byte[] source_bc_ip);

	private native int _setDataSource(int nPlayerID, byte[] aStrPath, boolean searchAllServer);

	private native int _setDataSource(int nPlayerID, byte[] aStrPath, int videoType, int videoProgram, int subProgram, int[] iClimaxPoint);

	private native int _setDataSource(int nPlayerID, byte[] aStrPath, int nAudioChannel, int nVideoChannel, int nVideoSubChannel, boolean sourceType,
			int[] iClimaxPoint);

	private native int _setDataSourceAudio(int nPlayerID, int AudioType, byte[] AudioPath);
	private native int _setDataSourceAudio(int nPlayerID, byte[] AudioPath, boolean Overlay);

	private native int _setDataSourceCamera(int nPlayerID, int cameraType);

	private native int _setDataSourceFile(int nPlayerID, byte[] aStrPath);

	private native int _setDataSourceFile(int nPlayerID, byte[] aStrPath, int aDatabasevolume, int nOriginalChannel, int nAccompannyChannel,
			int nScore, String singerName, byte[] sgingurl, byte[] codingType, boolean bTempCoding);

	private native int _setDataSourceFileStream(int nPlayerID, byte[] aStrPath);

	private native int _setDataSourceNet(int nPlayerID, int userId, byte[] audioPath, int netAudioFileType);

	private native int _setDataSourceUrls(int nPlayerID, byte[][] bytes, int[] iClimaxPoint);

	private static native int _setDisplayRange(int index, int left, int top, int right, int bottom);

	private static native int _setHDMIMuted(int nErrorType);

	private static native void _setHttpMaxCacheSize(int http_max_cache_size);

	private native boolean _setIsLoop(int nPlayerID, boolean bIsLoop);

	private static native void _setMixAudio(boolean isMixAudio);

	private native int _setMute(int nPlayerID, int nIsMute, boolean muteAll);

	private static native void _setMyIP(String myIP);

	private native int _setTVWindow(int nPlayerID, int nleft, int ntop, int nwidth, int nheight, boolean bVisable, int narea, int nrotation);

	private native int _setTVWindowZOrder(int nPlayerID, int narea);

	private native int _setToneByVol(int PlayerID, int nTone);

	private native int _setVGAWindow(int nPlayerID, int nleft, int ntop, int nwidth, int nheight, boolean bVisable, int narea, int nrotation);

	private native int _setVGAWindowZOrder(int nPlayerID, int narea);

	private native boolean _setVideoDecoderID(int nPlayerID, int nId);

	private native int _setVolume(int nPlayerID, int volume);

	private native int _start(int nPlayerID);

	private static native int _startScreenCast();

	private static native int _startScreenCastTVToVga();

	private native int _stop(int nPlayerID);

	private static native int _stopScreenCast();

	private static native int _stopScreenCastTVToVga();

	/**
	 * Runs on the looper chosen in initPlayer and turns each native event into a listener
	 * callback, so listeners are called on that thread, not on the thread that called into the
	 * player.
	 */
	public class EventHandler extends Handler {
		public final KtvPlayer player;
		/**
		 * Set when a MEDIA_VIDEO_RUNNING triggers the climax seek, so the next MEDIA_SEEK_COMPLETE
		 * is reported as running and not as a seek completion.
		 */
		public boolean seekPending = false;

		public EventHandler(KtvPlayer mp, Looper looper) {
			super(looper);
			this.player = mp;
		}

		@Override
		public void handleMessage(Message msg) {
			// Write-data messages are not logged because they arrive once per audio buffer.
			if (msg.what != MEDIA_AUDIOWRITEDATA) {
				Logger.info(TAG, "msg (" + msg.what + "," + msg.arg1 + "," + msg.arg2 + ")");
			}
			if (msg.what == MEDIA_NOP) {

			} else if (msg.what == MEDIA_PREPARED) {
				synchronized (KtvPlayer.this) {
					if (mOnPreparedListener != null)
						mOnPreparedListener.onPrepared(player);
					Logger.debug(TAG, "received onPrepared event!>>>>>>>>>>>>>>>>>>>>>>>");
				}
			} else if (msg.what == MEDIA_PLAYBACK_COMPLETE) {
				{
					// After the player-level listener, the same Message is forwarded to every
					// per-stream audio listener, under the list's lock so the handler cannot
					// change the list during the loop.
					if (mOnCompletionListener != null)
						mOnCompletionListener.onCompletion(player);
					synchronized (aduioInfos) {
					if (aduioInfos.size() > 0) {
						for (AduioInfo info : aduioInfos) {
							PushMsgtoAudioTrackPlayerListener pushMsgtoAudioTrackPlayerListener = info.pushMsgtoAudioTrackPlayerListener;
							if (pushMsgtoAudioTrackPlayerListener != null) {
								pushMsgtoAudioTrackPlayerListener.pushMsgtoAudioTrackPlayer(msg);
							}

						}

					}
					}
					Logger.debug(TAG, "received onCompletion event!>>>>>>>>>>>>>>>>>>>>>>>");
				}
			} else if (msg.what == MEDIA_SEEK_COMPLETE) {
				Logger.debug(TAG, "received MEDIA_SEEK_COMPLETE event!>>>>>>>>>>>>>>>>>>>>>>>");

				// 跳转到高潮点完成后才通知running
				if (KtvPlayer.this.iClimaxPoint[0] != 0 && seekPending == true) {
					// The first seek completion after the climax seek is taken as that seek,
					// whoever issued it; later completions go to mOnSeekCompleteListener again.
					seekPending = false;
					if (mOnVideoRunningLisener != null) {
						mOnVideoRunningLisener.onVideoRunning(player);
					}
				} else {
					if (KtvPlayer.this.mOnSeekCompleteListener != null) {
						KtvPlayer.this.mOnSeekCompleteListener.onSeekComplete(KtvPlayer.EventHandler.this.player);
					}
				}
			} else if (msg.what == MEDIA_AUDIO_COMPLETE) {
				if (mOnAudioCompleteListener != null) {
					mOnAudioCompleteListener.onAudioComplete(player);
				}
			} else if (msg.what == MEDIA_ERROR) {
				Logger.error(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
				// When there is no error listener or it returns false, the completion listener is
				// called, so callers that only listen for completion still learn that playback
				// ended.
				boolean error_was_handled = false;
				if (mOnErrorListener != null) {
					error_was_handled = mOnErrorListener.onError(player, msg.arg1, msg.arg2);
				}
				if (mOnCompletionListener != null && !error_was_handled) {
					mOnCompletionListener.onCompletion(player);
				}
			} else if (msg.what == MEDIA_AUDIOPREPARED) {
				// msg.obj carries the JSON with the "AudioInfoList" array; the rebuilt list
				// decides which indices MEDIA_AUDIOWRITEDATA can route to.
				getAudioInfobyJson((String) msg.obj);
			} else if (msg.what == MEDIA_AUDIOWRITEDATA) {

				// 把数据推送到AudioTrackPlayer播放

				synchronized (aduioInfos) {
				if (!aduioInfos.isEmpty()) {

					// msg.arg1 picks the stream index, and obj holds its byte[] data. The loop
					// only matches that one index, so data for an index outside the list is not
					// counted in wavsize and is dropped.
					for (int nCount = 0; nCount < aduioInfos.size(); nCount++) {

						if (nCount == msg.arg1) {

							wavsize += ((byte[]) msg.obj).length;
							PushMsgtoAudioTrackPlayerListener pushMsgtoAudioTrackPlayerListener = aduioInfos.get(nCount).pushMsgtoAudioTrackPlayerListener;
							if (pushMsgtoAudioTrackPlayerListener != null) {
								pushMsgtoAudioTrackPlayerListener.pushMsgtoAudioTrackPlayer(msg);
							}

						}

					}
				}
				}
			} else if (msg.what == MEDIA_AUDIOLYRICBUFFER) {

				// Stores the buffer as sent, null included, replacing any earlier lyrics; the log
				// decodes it with the default charset.
				audioLyric.setLyricBuffer((byte[]) msg.obj);
				if (audioLyric.getLyricBuffer() != null) {
					Logger.info(TAG, "MEDIA_AUDIOLYRICBUFFER " + " length " + audioLyric.getLyricBuffer().length + "    " + new String(audioLyric.getLyricBuffer()));
				}

			} else if (msg.what == MEDIA_VIDEO_RUNNING) {
				// 有高潮点时先跳转，跳转完成后再通知running
				if (KtvPlayer.this.iClimaxPoint[0] != 0) {

					// Climax points count 1/10000 of a second: 452000 becomes a seek to 45.2
					// seconds. onVideoRunning is held back until the seek completes.
					float mnsec  = (float)KtvPlayer.this.iClimaxPoint[0] / 10000;
					Logger.debug(TAG,"seek !start : >>>>>>>>>>>>>>>>>>>>>>>" +mnsec);

					KtvPlayer.this.seek(mnsec);
					seekPending = true;
				} else {
					if (mOnVideoRunningLisener != null)
						mOnVideoRunningLisener.onVideoRunning(player);
				}
			} else if (msg.what == MEDIA_STOPPED) {
				if (mOnVideoStoppedLisener != null) {
					mOnVideoStoppedLisener.onVideoStopped(player);
				}
			} else if (msg.what == MEDIA_INFO_DATA_LOADED || msg.what == MEDIA_INFO_DATA_UNDERLOADED) {
				if (onInfoListener != null) {
					// arg2 and the String in obj are passed on with the what code; arg1 is not
					// used.
					onInfoListener.onInfo(player, msg.what, msg.arg2, (String) msg.obj);
				}
			} else {
				// Any other code, including the declared MEDIA_STARTED, MEDIA_PAUSED and
				// MEDIA_INFO values, lands here and is only logged.
				Logger.error(TAG, "Unknown message type " + msg.what);
			}
		}
	}//end eventhandler

	public static enum Rotation {

		/**
		 * Constants are built in declaration order: rotation_0 stores 0 and sets
		 * RotationSequence.next to 1, so rotation_90 gets 1, rotation_180 gets 2 and rotation_270
		 * gets 3.
		 */
		rotation_0(0),
		rotation_90,
		rotation_180,
		rotation_270;

		private int rotation;

		// 未指定值的枚举取上一个值加一
		Rotation() {
			this(RotationSequence.next);
		}

		Rotation(int r) {
			this.rotation = r;
			RotationSequence.next = r + 1;
		}

		public int getValue() {
			return this.rotation;
		}

	}
}//end class
