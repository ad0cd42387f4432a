/*
 * Shows an animated player menu as a dialog over the current song, with buttons for pause, replay,
 * next song, track switch, clarity, tuning, song search, the ordered list and the collection. Most
 * buttons do not touch playback directly. Each click sends a GlobalValue.PlayerMessage code to the
 * Handler passed into the constructor, and several buttons first play the hide animation, whose
 * end dismisses the dialog. Icons swap between normal and focus drawables, and the pause, track
 * and collection icons also follow suspendRecord, PlayerActivity.comTrack and hasAddedCollection.
 * A self-reposting check hides the menu once 10 seconds pass after creation or after the last key
 * press.
 */
package com.pelmezo.vlcplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.application.DataService;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.MyCollectionSongBean;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.utils.GlobalValue;
import com.pelmezo.tv.utils.ToneHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CommitTransaction")
public class PlayerMenuDialogFragment extends DialogFragment implements View.OnClickListener, View.OnFocusChangeListener {

    public static final String TAG = PlayerMenuDialogFragment.class.getSimpleName();
    /**
     * True while the pause icon is shown rather than the started icon. The pause button flips it,
     * and both replay and the end of the hide animation set it back to true.
     */
    private boolean suspendRecord = true;
    protected static final int MENU_HIDDEN = 0;
    private ImageView partsinging;
    private ImageView tuning;
    private ImageView originalsong;
    private ImageView already;
    private ImageView choosesong;
    private ImageView clarity;
    private ImageView suspend;
    private ImageView cutsong;
    private ImageView addcollection;
    private View view;
    /**
     * Whether the current song is in DataService's collection list; it picks between the plain and
     * "added" collection drawables. checkHasAddedCollection sets it and a click on the collection
     * button flips it.
     */
    private boolean hasAddedCollection;
    private Context context;
    private Handler handler;
    private TextView songTitle;
    private TextView singerName;
    /**
     * Built in onCreateView before init runs, because init and onFocusChange read its clarity type
     * to choose drawables.
     */
    private ToneHelper toneHelper;
    /*
	 *菜单计数器
     */
    private int menuNumber = 0;
    /**
     * Time of menu creation or of the last key event; checkDismissRunnable measures the 10 second
     * idle window from it, and clicks do not reset it.
     */
    long starTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The context is only used to build the ToneHelper, and every action message goes to this
     * handler. Style 0 is DialogFragment.STYLE_NORMAL with the custom theme applied.
     */
    public PlayerMenuDialogFragment(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        setStyle(0, R.style.PlayerMenuDialogFragmnet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toneHelper = new ToneHelper(context);
        starTime = System.currentTimeMillis();
        view = inflater.inflate(R.layout.player_menu_fragment, container, false);
        init(view);
        // The result is dereferenced directly two lines below, so a current song must exist
        // whenever the menu opens; only checkHasAddedCollection tolerates null.
        SongBean currentSongBean = OrderSongManager.obtain().getCurrSong();
        checkHasAddedCollection(currentSongBean);
        songTitle.setText(currentSongBean.getSongTitle());
        singerName.setText(currentSongBean.getSingerName());
        /*
         *对话框的按键监听，以消失对话框
         */
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = true;
                // Any key event, consumed or not, restarts the idle window.
                starTime = System.currentTimeMillis();
                // 菜单键和其它
                if (keyCode == KeyEvent.KEYCODE_MENU
                        || (keyCode == KeyEvent.KEYCODE_BUTTON_START && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // KEYCODE_MENU matches on both down and up events. The first event resets
                    // menuNumber to 0 and starts hiding, so the second finds 0 and does nothing.
                    if (menuNumber > 0) {
                        menuNumber = 0;
                        menuHidden(view);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 返回键
                    menuHidden(view);
                    ret = true;
                } else {
                    // Returning false lets other keys, such as direction keys moving focus between
                    // buttons, reach the dialog's default handling.
                    ret = false;
                }
                return ret;
            }
        });
        // Order matters: the view is animated in, the counter is raised so a menu key press can
        // close it, and the idle check starts.
        menuDisplay(view);
        menuNumber++;
        initTimer();
        return view;
    }

    /**
     * Binds the buttons, gives the clarity and track buttons initial icons from current state,
     * registers this fragment for focus and clicks, and puts focus on the next-song button. A
     * clarity type other than 240, 480 or 1080 keeps the layout's default icon.
     */
    public void init(View view) {

        clarity = (ImageView) view.findViewById(R.id.clarity);
        suspend = (ImageView) view.findViewById(R.id.suspend);
        partsinging = (ImageView) view.findViewById(R.id.partsinging);
        tuning = (ImageView) view.findViewById(R.id.tuning);
        cutsong = (ImageView) view.findViewById(R.id.cutsong);
        originalsong = (ImageView) view.findViewById(R.id.originalsong);
        switch (toneHelper.getClarityType()) {
            case 240:
                clarity.setImageResource(R.drawable.player_menu_clarity_ld_normal);
                break;
            case 480:
                clarity.setImageResource(R.drawable.player_menu_clarity_sd_normal);
                break;
            case 1080:
                clarity.setImageResource(R.drawable.player_menu_clarity_hd_normal);
                break;
            default:
                break;
        }
        // comTrack true selects the originalsong drawable set and false the sound_track set,
        // matching the four-way choice in onFocusChange.
        if (PlayerActivity.comTrack) {
            originalsong.setImageResource(R.drawable.player_menu_originalsong_normal);

        } else {
            originalsong.setImageResource(R.drawable.player_menu_sound_track_normal);
        }
        choosesong = (ImageView) view.findViewById(R.id.choosesong);
        already = (ImageView) view.findViewById(R.id.already);
        addcollection = (ImageView) view.findViewById(R.id.addcollection);
        songTitle = (TextView) view.findViewById(R.id.menu_song_title);
        singerName = (TextView) view.findViewById(R.id.menu_song_singer);

        suspend.setOnFocusChangeListener(this);
        partsinging.setOnFocusChangeListener(this);
        clarity.setOnFocusChangeListener(this);
        tuning.setOnFocusChangeListener(this);
        cutsong.setOnFocusChangeListener(this);
        originalsong.setOnFocusChangeListener(this);
        choosesong.setOnFocusChangeListener(this);
        already.setOnFocusChangeListener(this);
        addcollection.setOnFocusChangeListener(this);

        suspend.setOnClickListener(this);
        partsinging.setOnClickListener(this);
        clarity.setOnClickListener(this);
        tuning.setOnClickListener(this);
        cutsong.setOnClickListener(this);
        originalsong.setOnClickListener(this);
        choosesong.setOnClickListener(this);
        already.setOnClickListener(this);
        addcollection.setOnClickListener(this);
        // Requesting focus here fires onFocusChange, so the next-song button opens already showing
        // its focus drawable.
        cutsong.requestFocus();
    }

    /**
     * Scans the whole stored collection and compares song IDs. A null list or null song leaves
     * hasAddedCollection false. It then sets the non-focus icon, so addcollection must already be
     * bound by init.
     */
    private void checkHasAddedCollection(SongBean currentSongBean) {
        hasAddedCollection = false;
        List<MyCollectionSongBean> myCollectionSongBeans = DataService.obtain().getMyCollectionSongList();
        if (myCollectionSongBeans != null && currentSongBean != null) {
            for (MyCollectionSongBean s : myCollectionSongBeans) {
                if (s.toSongBean().getSongID() == currentSongBean.getSongID()) {
                    hasAddedCollection = true;
                }
            }
        }

        if (hasAddedCollection) {
            addcollection.setImageResource(R.drawable.player_menu_adcollection_added_normal);
        } else {
            addcollection.setImageResource(R.drawable.player_menu_adcollection_normal);
        }


    }

    /**
     * Swaps each button between its focus and normal drawable. Pause, track and collection buttons
     * choose from four drawables by also reading their state; for example, suspendRecord false
     * plus focus gives player_menu_started_focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.clarity:
                switch (toneHelper.getClarityType()) {
                    case 240:
                        if (hasFocus) {
                            clarity.setImageResource(R.drawable.player_menu_clarity_ld_focus);
                        } else {
                            clarity.setImageResource(R.drawable.player_menu_clarity_ld_normal);
                        }
                        break;
                    case 480:
                        if (hasFocus) {
                            clarity.setImageResource(R.drawable.player_menu_clarity_sd_focus);
                        } else {
                            clarity.setImageResource(R.drawable.player_menu_clarity_sd_normal);
                        }
                        break;
                    case 1080:
                        if (hasFocus) {
                            clarity.setImageResource(R.drawable.player_menu_clarity_hd_focus);
                        } else {
                            clarity.setImageResource(R.drawable.player_menu_clarity_hd_normal);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.suspend:
                // The four branches cover every combination of focus and suspendRecord, so exactly
                // one drawable is set.
                if (hasFocus && suspendRecord) {
                    suspend.setImageResource(R.drawable.player_menu_suspend_focus);
                } else if (!hasFocus && suspendRecord) {
                    suspend.setImageResource(R.drawable.player_menu_suspend_normal);
                } else if (hasFocus && !suspendRecord) {
                    suspend.setImageResource(R.drawable.player_menu_started_focus);
                } else if (!hasFocus && !suspendRecord) {
                    suspend.setImageResource(R.drawable.player_menu_started_normal);
                }
                break;
            case R.id.partsinging:
                if (hasFocus) {
                    partsinging.setImageResource(R.drawable.player_menu_partsinging_focus);
                } else {
                    partsinging.setImageResource(R.drawable.player_menu_partsinging_normal);
                }
                break;
            case R.id.tuning:
                if (hasFocus) {
                    tuning.setImageResource(R.drawable.player_menu_tuning_focus);
                } else {
                    tuning.setImageResource(R.drawable.player_menu_tuning_normal);
                }
                break;
            case R.id.cutsong:
                if (hasFocus) {
                    cutsong.setImageResource(R.drawable.player_menu_cutsong_focus);
                } else {
                    cutsong.setImageResource(R.drawable.player_menu_cutsong_normal);
                }
                break;
            case R.id.originalsong:
                // 用到PlayActivty的comTrack变量
                if (hasFocus && !PlayerActivity.comTrack) {
                    originalsong.setImageResource(R.drawable.player_menu_sound_track_focus);
                } else if (!hasFocus && !PlayerActivity.comTrack) {
                    originalsong.setImageResource(R.drawable.player_menu_sound_track_normal);
                } else if (hasFocus && PlayerActivity.comTrack) {
                    originalsong.setImageResource(R.drawable.player_menu_originalsong_focus);
                } else if (!hasFocus && PlayerActivity.comTrack) {
                    originalsong.setImageResource(R.drawable.player_menu_originalsong_normal);
                }
                break;
            case R.id.choosesong:
                if (hasFocus) {
                    choosesong.setImageResource(R.drawable.player_menu_choosesong_focus);
                } else {
                    choosesong.setImageResource(R.drawable.player_menu_choosesong_normal);
                }
                break;
            case R.id.already:
                if (hasFocus) {
                    already.setImageResource(R.drawable.player_menu_already_focus);
                } else {
                    already.setImageResource(R.drawable.player_menu_already_normal);
                }
                break;
            case R.id.addcollection:
                if (hasFocus && !hasAddedCollection) {
                    addcollection.setImageResource(R.drawable.player_menu_adcollection_focus);
                } else if (!hasFocus && !hasAddedCollection) {
                    addcollection.setImageResource(R.drawable.player_menu_adcollection_normal);
                } else if (hasFocus && hasAddedCollection) {
                    addcollection.setImageResource(R.drawable.player_menu_adcollection_added_focus);
                } else if (!hasFocus && hasAddedCollection) {
                    addcollection.setImageResource(R.drawable.player_menu_adcollection_added_normal);
                }
                break;
        }
    }

    /**
     * Takes one pooled Message per click. Clarity, tuning, search and ordered-list buttons hide
     * the menu before sending. Pause, replay, next song and track switch send while the menu stays
     * open. The collection button sends nothing and updates storage itself.
     */
    @Override
    public void onClick(View v) {
        Message msg = Message.obtain();
        switch (v.getId()) {
            case R.id.clarity:
                menuHidden(view);
                msg.what = GlobalValue.PlayerMessage.MENU_CLARITY;
                handler.sendMessage(msg);
                break;
            case R.id.suspend:
                // 暂停或者继续播放
                if (!suspendRecord) {
                    suspendRecord = true;
                    suspend.setImageResource(R.drawable.player_menu_suspend_focus);
                } else {
                    suspendRecord = false;
                    suspend.setImageResource(R.drawable.player_menu_started_focus);
                }
                msg.what = GlobalValue.PlayerMessage.PAUSE;
                handler.sendMessage(msg);
                break;
            case R.id.partsinging:
                // 重唱
                Log.i(TAG, "重唱");
                // After a replay the pause icon returns to its non-focus pause drawable, and the
                // flag is reset to match.
                suspendRecord = true;
                // 重唱后pause去掉焦点
                suspend.setImageResource(R.drawable.player_menu_suspend_normal);
                msg.what = GlobalValue.PlayerMessage.REPLAY;
                handler.sendMessage(msg);
                break;
            case R.id.tuning:
                menuHidden(view);
                msg.what = GlobalValue.PlayerMessage.MENU_TUNING;
                handler.sendMessage(msg);
                break;
            case R.id.cutsong:
                // 下一首
                Log.i(TAG, "下一首");
                // Labels and collection icon switch to the queued next song before NEXT is sent.
                // If there is none, the labels keep the old song but NEXT is still sent.
                SongBean nextSongBean = OrderSongManager.obtain().getNextSong();
                if (nextSongBean != null) {
                    songTitle.setText(nextSongBean.getSongTitle());
                    singerName.setText(nextSongBean.getSingerName());
                    checkHasAddedCollection(nextSongBean);
                }
                msg.what = GlobalValue.PlayerMessage.NEXT;
                handler.sendMessage(msg);
                break;
            case R.id.originalsong:
                // 原伴唱切换
                Log.i(TAG, "原伴唱");
                // 用到PlayActivty的comTrack变量
                if (PlayerActivity.comTrack) {
                    originalsong.setImageResource(R.drawable.player_menu_originalsong_focus);
                } else {
                    originalsong.setImageResource(R.drawable.player_menu_sound_track_focus);
                }
                msg.what = GlobalValue.PlayerMessage.SWITCH_SOUND_TRACK;
                handler.sendMessage(msg);
                break;
            case R.id.choosesong:
                menuHidden(view);
                msg.what = GlobalValue.PlayerMessage.MENU_SEARCH;
                // 点歌
                handler.sendMessage(msg);
                break;
            case R.id.already:
                menuHidden(view);
                // 已点
                msg.what = GlobalValue.PlayerMessage.ORDER_DIALOG;
                handler.sendMessage(msg);
                break;
            case R.id.addcollection:
                // Flag and icon flip locally first, then addToMyCollection toggles the stored list
                // to match.
                if (hasAddedCollection) {
                    addcollection.setImageResource(R.drawable.player_menu_adcollection_focus);
                    hasAddedCollection = false;
                } else {
                    addcollection.setImageResource(R.drawable.player_menu_adcollection_added_focus);
                    hasAddedCollection = true;
                }
                addToMyCollection();
                break;
            default:
                break;
        }
    }

    /**
     * 显示动画
     *
     * @param view 菜单视图
     */
    public void menuDisplay(View view) {
        // The display animation only runs on the view; it does not affect the idle timer or the
        // dialog state.
        Animation rocketAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.player_menu_display);
        view.startAnimation(rocketAnimation);
    }

    /**
     * 隐藏动画
     *
     * @param view 菜单视图
     */
    public void menuHidden(View view) {
        // Dismissal is deferred to onAnimationEnd, so the dialog stays up until the hide animation
        // finishes, and suspendRecord is reset for the next time the menu opens.
        Animation rocketAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.player_menu_hidden);
        rocketAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                suspendRecord = true;
                dismiss();
            }
        });
        view.startAnimation(rocketAnimation);
    }

    /**
     * Checks idle time every 600 ms and hides the menu after more than 10000 ms without a key
     * press. For example, with the last key at t and checks at t+9.8 s and t+10.4 s, the menu
     * hides at the second check. After hiding it stops reposting.
     */
    private Runnable checkDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // When the fragment is not resumed it returns without reposting, which ends the loop;
            // only initTimer starts it again.
            if (!isResumed()) {
                return;
            }
            if (System.currentTimeMillis() - starTime > 10 * 1000) {
                menuHidden(view);
            } else {
                view.postDelayed(checkDismissRunnable, 600);
            }
        }
    };

    private void initTimer() {
        // Posting instead of calling directly makes the first check run on a later pass of the UI
        // loop, after onCreateView has returned.
        view.post(checkDismissRunnable);
    }

    /**
     * Toggles the current song in the stored collection. A null list becomes a new one-item list.
     * Otherwise every non-matching entry is prepended to newList and saved, which removes the
     * song; for [A,B,C] with current B, [C,A] is saved. If the song was absent, it is prepended to
     * the original list and saved again, so [A,B,C] with D ends as [D,A,B,C].
     */
    private void addToMyCollection() {
        boolean isContain = false;
        SongBean songBean = OrderSongManager.obtain().getCurrSong();
        if (songBean != null) {
            List<MyCollectionSongBean> list = DataService.obtain().getMyCollectionSongList();
            if (list == null) {
                list = new ArrayList<>();
                // The device ID is turned into a String by concatenating it with an empty string.
                list.add(0, new MyCollectionSongBean(songBean, TVApplication.getDeviceID() + ""));
                DataService.obtain().saveMyCollectionSongBean(list);
            } else {
                List<MyCollectionSongBean> newList = new ArrayList<>();
                for (MyCollectionSongBean m : list) {
                    if (m.getSongID() == songBean.getSongID()) {
                        isContain = true;
                    } else {
                        newList.add(0, m);
                    }
                }
                DataService.obtain().saveMyCollectionSongBean(newList);
                if (!isContain) {
                    list.add(0, new MyCollectionSongBean(songBean, TVApplication.getDeviceID() + ""));
                    DataService.obtain().saveMyCollectionSongBean(list);
                }
            }
        }
    }

    /**
     * These lifecycle overrides only add log lines around the default behaviour.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
