package com.pelmezo.vlcplayer;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelmezo.player.MediaPlayer;
import com.pelmezo.player.initialize.PlayerInitializer;
import com.pelmezo.tv.application.DataService;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.PlayHistorySongBean;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.fragment.OrderDialogFragment;
import com.pelmezo.tv.fragment.SimpleSearchFragment;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.popupwindow.ClarityFragment;
import com.pelmezo.tv.popupwindow.ToneTuningPopupWindow;
import com.pelmezo.tv.usb.HardwareVolume;
import com.pelmezo.tv.utils.GlobalValue;
import com.pelmezo.tv.utils.ToneHelper;
import com.pelmezo.tv.webservice.TvWebService;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The karaoke player screen. Started with no extras, it plays the head of OrderSongManager's queue
 * through the player library, with its URL from HttpService.getSongUrl. The menu (MENU key), the
 * in-player dialogs and the phone remote (through TvWebService) reach it as Handler messages or
 * PlayerCtrlListener calls. At a song's end the queue moves on and the song goes to the sung list
 * and the play history.
 */
public class PlayerActivity extends FragmentActivity implements PlayerCtrlListener {

    /** true: accompaniment track, false: original track. */
    public static boolean comTrack = false;

    private FrameLayout mRoot;
    private SurfaceView mSurfaceView;
    private PlayerPrompt mPlayerPrompt;
    private MediaPlayer mPlayer;
    private ToneHelper mToneHelper;
    private SongBean mCurrSong;
    private long mStartPlayTime;
    private boolean mPaused;

    private int mVolume;
    private int mMicVolume;
    private int mMixVolume;
    private int mEqType;
    private int mTone;

    private TvWebService mWebService;
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mWebService = ((TvWebService.MyBinder) service).getService();
            mWebService.addPlayCtrlListener(PlayerActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mWebService = null;
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GlobalValue.PlayerMessage.PAUSE:
                    ctrlPlay();
                    break;
                case GlobalValue.PlayerMessage.NEXT:
                    ctrlNext();
                    break;
                case GlobalValue.PlayerMessage.REPLAY:
                    ctrlRePlay();
                    break;
                case GlobalValue.PlayerMessage.SWITCH_SOUND_TRACK:
                    ctrlOriginal();
                    break;
                case GlobalValue.PlayerMessage.MENU_TUNING:
                    new ToneTuningPopupWindow(PlayerActivity.this, mHandler)
                            .showAtLocation(mRoot, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
                    break;
                case GlobalValue.PlayerMessage.MENU_SEARCH: {
                    // On the back stack, so that SimpleSongItemFragment's pop closes it.
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(null);
                    SimpleSearchFragment.newInstance(mHandler).show(ft, SimpleSearchFragment.TAG);
                    break;
                }
                case GlobalValue.PlayerMessage.ORDER_DIALOG:
                    OrderDialogFragment.newInstance(mHandler).show(getSupportFragmentManager(), "order");
                    break;
                case GlobalValue.PlayerMessage.MENU_CLARITY: {
                    ClarityFragment clarity = new ClarityFragment(PlayerActivity.this);
                    clarity.setOnClarityTypeChangeListener(new ClarityFragment.OnClarityTypeChangeListener() {
                        @Override
                        public void onClarityTypeChange(int clarityType) {
                            playSong(mCurrSong);
                        }
                    });
                    clarity.show(getSupportFragmentManager(), "clarity");
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The menus shown over the player are not restored: they need this screen's handler,
        // which only a new menu is given, and they close themselves when left idle anyway.
        super.onCreate(null);
        mRoot = new FrameLayout(this);
        mSurfaceView = new SurfaceView(this);
        mRoot.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayerPrompt = new PlayerPrompt(this, null);
        mRoot.addView(mPlayerPrompt, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mRoot);

        mToneHelper = new ToneHelper(this);
        mVolume = mToneHelper.getMusicVolume();
        mMicVolume = mToneHelper.getMicVolume();
        mMixVolume = mToneHelper.getMixVolume();
        String eq = DataService.obtain().getParam(GlobalValue.SettingParam.KEY_EP_TYPE);
        mEqType = TextUtils.isEmpty(eq) ? ToneTuningPopupWindow.EQ_DEFAULT : Integer.parseInt(eq);

        // The player library needs its service set up once before a player is made.
        PlayerInitializer initializer = PlayerInitializer.getInstance();
        if (initializer.init(this) && !initializer.initialized) {
            initializer.initialize();
        }
        mPlayer = new MediaPlayer() {
            @Override
            public void onError(final int what, final int extra) {
                // Overridden rather than listened to: a refusal already comes while the player
                // is being made, before a listener could be set.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a service the library refused to make the player, as it
                        // does while its initialisation (the licence check) has not passed.
                        showError(mPlayer.playerService == null ? "播放器未初始化，无法播放"
                                : "播放出错 (" + what + ", " + extra + ")");
                    }
                });
            }
        };
        mPlayer.setSurface(mSurfaceView);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(mVolume);
                mp.start();
                mp.selectAudioStream(comTrack ? 1 : 0);
                mStartPlayTime = System.currentTimeMillis();
                mPlayerPrompt.setCurrState(PlayerPrompt.PlayState.PLAYING);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mPlayerPrompt.setBufferPercent(percent);
            }
        });

        bindService(new Intent(this, TvWebService.class), mConnection, Context.BIND_AUTO_CREATE);
        playSong(OrderSongManager.obtain().getCurrSong());
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalValue.ISPLAY = true;
        HardwareVolume.obtain(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalValue.ISPLAY = false;
        HardwareVolume.obtain(this).onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebService != null) {
            mWebService.addPlayCtrlListener(null);
        }
        unbindService(mConnection);
        mHandler.removeCallbacksAndMessages(null);
        mPlayer.stop();
        mPlayer.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            new PlayerMenuDialogFragment(this, mHandler).show(getSupportFragmentManager(), "menu");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showError(String msg) {
        mPlayerPrompt.setCurrState(PlayerPrompt.PlayState.STOPED);
        mPlayerPrompt.control(PlayerPrompt.Command.START, 0, msg);
    }

    /**
     * Asks for the song's URL and hands it to the player; a null song shows that the queue is
     * empty.
     */
    private void playSong(final SongBean song) {
        mCurrSong = song;
        mPaused = false;
        if (mPlayer.playerService == null) {
            // the player library refused the player: its error is on screen and nothing plays
            return;
        }
        if (song == null) {
            showError("没有已点歌曲");
            return;
        }
        mPlayerPrompt.control(PlayerPrompt.Command.START, 0, song.getSongTitle() + " - " + song.getSingerName());
        mPlayerPrompt.setCurrState(PlayerPrompt.PlayState.GETTING_FILE);
        String clarity = "" + mToneHelper.getClarityType();
        HttpService.getSongUrl(TVApplication.getDeviceID(), "" + song.getSongID(), clarity, new IHttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                if (song != mCurrSong || isFinishing()) {
                    return;
                }
                String url = result == null ? null : result.get("url");
                if (TextUtils.isEmpty(url)) {
                    showError("获取歌曲地址失败");
                    return;
                }
                mPlayerPrompt.setCurrState(PlayerPrompt.PlayState.PREPARING);
                mPlayer.reset();
                mPlayer.setDataSource(url);
                mPlayer.prepareAsync();
            }

            @Override
            public void onFailed(int code, String msg) {
                if (song == mCurrSong) showError("获取歌曲地址失败: " + msg);
            }

            @Override
            public void onError(Throwable th) {
                if (song == mCurrSong) showError("获取歌曲地址失败");
            }
        });
    }

    /**
     * Moves the queue on: the song played goes to the sung list and the play history, the next
     * one starts; with none left the screen closes.
     */
    private void playNext() {
        if (mCurrSong != null) {
            PlayHistorySongBean record = new PlayHistorySongBean(mCurrSong, mStartPlayTime,
                    "" + (mStartPlayTime == 0 ? 0 : (System.currentTimeMillis() - mStartPlayTime) / 1000),
                    "" + TVApplication.getDeviceID(), "", "", "", "", "", 0, new Date(mStartPlayTime));
            OrderSongManager.obtain().addHaveSingedSong(record);
            List<PlayHistorySongBean> history = DataService.obtain().getPlayHistorySongList();
            if (history == null) {
                history = new ArrayList<>();
            }
            for (int i = history.size() - 1; i >= 0; i--) {
                if (history.get(i).getSongID() == record.getSongID()) {
                    history.remove(i);
                }
            }
            history.add(0, record);
            DataService.obtain().savePlayHistorySong(history);
        }
        mPlayer.stop();
        mStartPlayTime = 0;
        SongBean next = OrderSongManager.obtain().getPlayNextSong();
        OrderSongManager.obtain().saveOrderSong();
        if (next != null) {
            mPlayerPrompt.control(PlayerPrompt.Command.NEXT_SONG, 0, next.getSongTitle());
        } else {
            finish();
        }
        playSong(next);
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
        mPlayer.setVolume(volume);
    }

    public int getMicVolume() {
        return mMicVolume;
    }

    public void setMicVolume(int micVolume) {
        mMicVolume = micVolume;
        HardwareVolume.obtain(this).setMicrophoneVolume(micVolume);
    }

    public int getMixVolume() {
        return mMixVolume;
    }

    public void setMixVolume(int mixVolume) {
        mMixVolume = mixVolume;
        HardwareVolume.obtain(this).setMixVolume(mixVolume);
    }

    public int getEqType() {
        return mEqType;
    }

    public void setEqType(int eqType) {
        mEqType = eqType;
        DataService.obtain().saveOrUpdateParam(GlobalValue.SettingParam.KEY_EP_TYPE, "" + eqType);
    }

    /* PlayerCtrlListener: the phone remote, through TvWebService */

    @Override
    public void ctrlDecVol() {
        setVolume(Math.max(0, mVolume - 5));
        mToneHelper.saveMusicVolume(mVolume);
        mPlayerPrompt.control(PlayerPrompt.Command.SOUND_SUB, mVolume, "音量 " + mVolume);
    }

    @Override
    public void ctrlIncVol() {
        setVolume(Math.min(100, mVolume + 5));
        mToneHelper.saveMusicVolume(mVolume);
        mPlayerPrompt.control(PlayerPrompt.Command.SOUND_ADD, mVolume, "音量 " + mVolume);
    }

    @Override
    public void ctrlDecMic() {
        setMicVolume(Math.max(0, mMicVolume - 1));
        mToneHelper.saveMicVolume(mMicVolume);
    }

    @Override
    public void ctrlInMic() {
        setMicVolume(Math.min(31, mMicVolume + 1));
        mToneHelper.saveMicVolume(mMicVolume);
    }

    @Override
    public void ctrlDefault() {
        setEqType(ToneTuningPopupWindow.EQ_DEFAULT);
    }

    @Override
    public void ctrlClassic() {
        setEqType(ToneTuningPopupWindow.EQ_CLASSIC);
    }

    @Override
    public void ctrlPop() {
        setEqType(ToneTuningPopupWindow.EQ_POP);
    }

    @Override
    public void ctrlJazz() {
        setEqType(ToneTuningPopupWindow.EQ_JAZZ);
    }

    @Override
    public void ctrlRock() {
        setEqType(ToneTuningPopupWindow.EQ_ROCK);
    }

    @Override
    public void ctrlDance() {
        setEqType(ToneTuningPopupWindow.EQ_DANCE);
    }

    @Override
    public void ctrlOriginal() {
        comTrack = !comTrack;
        mPlayer.selectAudioStream(comTrack ? 1 : 0);
        mPlayerPrompt.control(comTrack ? PlayerPrompt.Command.SOUND_TRACK_COM : PlayerPrompt.Command.SOUND_TRACK_ORG, 0, null);
    }

    @Override
    public void ctrlNext() {
        playNext();
    }

    @Override
    public void ctrlDecTune() {
        mPlayer.setToneValue(--mTone);
    }

    @Override
    public void ctrlInTune() {
        mPlayer.setToneValue(++mTone);
    }

    @Override
    public void ctrlPlay() {
        if (mPaused) {
            mPlayer.resume();
            mPaused = false;
            mPlayerPrompt.control(PlayerPrompt.Command.PLAY, 0, null);
        } else {
            mPlayer.pause();
            mPaused = true;
            mPlayerPrompt.control(PlayerPrompt.Command.PAUSED, 0, null);
        }
    }

    @Override
    public void ctrlRePlay() {
        mPlayerPrompt.control(PlayerPrompt.Command.REPLAY, 0, null);
        mPlayer.stop();
        playSong(mCurrSong);
    }
}
