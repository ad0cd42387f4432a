/*
 * Central constants shared by the app: service base addresses and request paths, preference key
 * strings, integer codes for player and control actions, and a few mutable static flags that
 * several classes read and write as global state. Nothing here is computed at runtime except
 * AppDir.ROOT, which is built from the external storage directory. The nested classes only group
 * constants by area and hold no instances.
 */
package com.pelmezo.tv.utils;

import android.os.Environment;

public class GlobalValue {

	public final static String DEVICEID_BASE_PATH = "http://box.tvsing.example/deviceid";
	public final static String FILEURL_BASE_PATH = "http://api.tvsing.example/getfileurl";
	public final static String MVURL_BASE_PATH = "http://api.tvsing.example/getmvurl";

	public final static String UPGRADE_CHECK_PATH = "http://v2.service.songbox.example/AgreementService.aspx";
	public final static String API_BASE_PATH = "http://api.songbox.example/";
	public final static String SERVER_BASE_PATH = "http://s.songbox.example/";

	public final static String GetHotSong = "hot?";
	public final static String GetSongInfo = "leike4music?";
	public final static String CHANNEL = "1008";
	public static final String MusicPicPath = "http://media.songbox.example/BzMusic/SingerImage/";
	public static final String STR_MYPREFS = "TDKTV_PREFS";
	public static final String STR_MUSIC_VOLUME = "TDKTV_MUSIC_VOLUME";
	public static final String STR_MIC_VOLUME = "TDKTV_MIC_VOLUME";
	public static final String STR_REVERB_LEVEL = "TDKTV_REVERB_LEVEL";
	public static final String STR_PLAYMODE = "TDKTV_SingMode";
	public static final String STR_SOUNDMODE = "TDKTV_SOUNDMODE";
	/**
	 * Mutable global with no synchronization; a write from one thread is only guaranteed visible
	 * to another through some other synchronization.
	 */
	public static int SINGMODE = 0;
	/**
	 * volatile so a change made on one thread is seen by other threads without further locking.
	 */
	public static volatile boolean ISPLAY = false;
	/**
	 * ORG_SOUND and ACC_SOUND name the two values SOUND_MODE can hold.
	 */
	public static final boolean ORG_SOUND = true;
	public static final boolean ACC_SOUND = false;
	/**
	 * Not initialized, so it starts as false, which equals ACC_SOUND.
	 */
	public static boolean SOUND_MODE;
	/**
	 * Neither this flag nor WaitingForBuffer is volatile, unlike ISPLAY, so cross-thread use needs
	 * its own synchronization.
	 */
	public static boolean isfinalized = false;
	public static boolean WaitingForBuffer = false;
	/**
	 * Not final, so code may change this count at runtime and every reader sees the shared value.
	 */
	public static int TOPMUSICNUM = 50;
	
	public static final class TvWebServiceParam {
		/**
		 * Path strings begin with "/" so they can be appended directly to a server base that has
		 * no trailing slash.
		 */
		public static final String GET_ORDER_LIST = "/getOrderSong";
		public static final String PLAYER_CTRL = "/playerCtrl";
		public static final String ORDER_SONG = "/orderSong";
		public static final String ORDER_SONG_TOP = "/orderSongTop";
		public static final String ORDER_SONG_DELETE = "/orderSongDelete";
		public static final String WEB_HTTP = "http://www.songbox.example/d?type=tvbind&p=";
		public static final String BIND = "/bind";
		public static final String UNBIND = "/unbind";
		public static final String GET_RECOMMEND_SONG_LIST = "/getRecommendSong";
		public static final String PLAYING = "/playing";
		public static final String START_PLAY = "/startPlay";
		/**
		 * Port number that goes with the paths above.
		 */
		public static final int PORT = 8080;
		public static final String CONFIG_PLAY_OVER_LAN = "/lan";
		public static final int NANOHTTPD_PLAYERCTRL_SUCCESS = 257;
		/**
		 * EQ_ codes take 11 to 16 while the TV_ control codes take 1 to 10 and 17, so the two sets
		 * share no value.
		 */
		public static final int EQ_DEFAULT = 11;
		public static final int EQ_ROCK = 12;
		public static final int EQ_JAZZ = 13;
		public static final int EQ_POP = 14;
		public static final int EQ_CLASSIC = 15;
		public static final int EQ_DANCE = 16;
		public static final int TV_PLAY = 1; // 播放/暂停
		public static final int TV_NEXT = 2; // 下一首
		public static final int TV_ORIGINAL = 3; // 原唱/伴唱
		public static final int TV_SOUND_PLUS = 4; // 音乐+
		public static final int TV_SOUND_REDUCTION = 5; // 音乐-
		public static final int TV_TUNE_PLUS = 6; // 升key
		public static final int TV_TUNE_REDUCTION = 7; // 降key
		public static final int TV_MICROPHONE_PLUS = 8; // 麦克风+
		public static final int TV_MICROPHONE_REDUCTION = 9; // 麦克风-
		public static final int TV_REPLAY = 10; // 重唱
		public static final int TV_START_PLAY = 17; // 开始点歌
	}

	public static final class HttpParam {

		/**
		 * Request parameter names, kept here so sender and receiver spell each key the same way.
		 */
		public static final String HTTP_SERVER_URL = "httpserverurl";
		public static final String DEVICE_ID = "deviceid";
		public static final String BOX_INFO = "boxinfo";
		public static final String SYSTEM_VERSION = "systemversion";
		public static final String SIGN = "sign";
		public static final String TIME = "time";
	}

	public static final class PlayerMessage {
		/**
		 * Each value in this class is distinct, so a switch over them can tell every player action
		 * apart.
		 */
		public static final int HTTP_CANCELLED = 0xff01;
		public static final int HTTP_CALL_BACK_ERROR = 0xff02;
		public static final int START = 0xff03; // 开始播放
		public static final int PLAY = 0xff04; // 播放/暂停
		public static final int PAUSE = 0xff05; // 播放/暂停
		public static final int NEXT = 0xff06; // 下一首
		public static final int REPLAY = 0xff07; // 重唱
		public static final int SWITCH_SOUND_TRACK = 0xff08; // 原唱/伴唱
		public static final int MENU_TUNING = 0xff09; // 音效设置
		public static final int FINISH_PLAY = 0xff10;
		public static final int ORDER_DIALOG = 0xff12;
		public static final int MENU_SEARCH = 0xff11;
		public static final int MENU_CLARITY = 0xff13;
	}

	public static final class HandlerMessage {
		/**
		 * ORDER and COUNT are distinct, so one handler can tell the two messages apart.
		 */
		public final static int ORDER = 0xa001;
		public final static int COUNT = 0xaa01;
	}

	public static final class SettingParam {
		/**
		 * Keys for individual settings; each value is distinct within this class.
		 */
		public final static int KEY_MUSIC_VOLUME = 0xaa0101;
		public final static int KEY_MIC_VOLUME = 0xaa0201;
		public final static int KEY_MIX_VOLUME = 0xaa0301;
		public final static int KEY_EP_TYPE = 0xaa0401;
	}

	public static class WebServices {

		/** 数据详情类的URL的前缀 */
		private static final String PREFIX = "http://api.tv.songbox.example/tvapp/";

		/**
		 * Each endpoint is PREFIX followed by a path segment; both parts are compile-time
		 * constants, so the full string is fixed when the code is compiled.
		 */
		public static final String LOGIN = PREFIX + "tvapplogin";
		public static final String SEARCH_SONG = PREFIX
				+ "searchsong";
		public static final String GET_HOT_LIST = PREFIX + "gethotlist";
		public static final String GET_HIT_SONGS = PREFIX + "gethitsong";
		public static final String GET_RECOMMEND_SONGS = PREFIX
				+ "getrecsong";
		public static final String GET_IMAGE_LIST = PREFIX
				+ "getimagelist";
		public static final String SEARCH_SINGER = PREFIX
				+ "searchsinger";
		public static final String GET_RECOMMEND_SINGERS = PREFIX
				+ "getrecsinger";
		public static final String GET_SINGER_LIST = PREFIX
				+ "getsingerlist";
		public static final String GET_ALBUM_TYPE = PREFIX
				+ "getalbumtype";
		public static final String GET_ALBUM_LIST = PREFIX
				+ "getalbumlist";
		/**
		 * Holds the same base as PREFIX, so endpoints built from either prefix share one host and
		 * path root.
		 */
		private static final String APP_INFO_PREFIX = "http://api.tv.songbox.example/tvapp/";
		public static final String CHECK_UPDATE = PREFIX
				+ "getversion";
		
		/** 获取歌曲真实URL的URL */
		public static final String GET_SONG_URL = APP_INFO_PREFIX
				+ "getsongurl";
				
		/** 获取主页数据 */
		public static final String GET_MAIN_PAGE = APP_INFO_PREFIX
				+ "mainpage";
				
		/** 获取歌曲详情 */
		public static final String GET_SONG_BY_NO = APP_INFO_PREFIX
				+ "getsonginfo";	
		
		/** 获取歌手详情 */
		public static final String GET_SINGER_BY_NO = APP_INFO_PREFIX
				+ "getsingerinfo";	
				
		/** 获取专辑里的歌曲 */
		public static final String GET_ALBUM_SONG = PREFIX
				+ "getalbumsong";
		/** 获取排行榜里的歌曲 */
		public static final String GET_HOT_LIST_SONGS = PREFIX
				+ "gethotlistsong";
		/** T9搜索歌曲 */
		public static final String SEARCH_SONG_T9_N_STROKE = APP_INFO_PREFIX
				+ "othersearch";
		/** 保存点歌记录 */
		public static final String SAVE_HISTORY_ORDER = PREFIX
				+ "savehistoryorder";

		private static final String MUSIC_PREFIX = "http://api.tv.songbox.example/tvapp/";
	}


	/**
	 * ROOT is evaluated once, when AppDir is first initialized; concatenating the returned File
	 * with a String uses the File's path text, and "/tstv" is appended to it.
	 */
	public static final class AppDir {

		/** 应用的SD卡根目录 */
		public static final String ROOT = Environment
				.getExternalStorageDirectory() + "/tstv";
	}

}
