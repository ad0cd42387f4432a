/*
 * Runs the home screen: it shows a boot-screen overlay, starts a web service, configures LAN
 * playback from a "server" file on storage volumes, and hosts a metro-tab fragment whose tiles and
 * user entries open other activities or order and play songs. In onCreate it starts TvWebService,
 * scans /storage, registers the mount and USB receivers and launches SplashAdActivity on top.
 * onResume adds the overlay once and registers the update receiver, which onPause unregisters.
 * Gaining window focus animates the overlay away and then starts AppUpdateService. The fragment
 * uses this activity, reached through its context, as its tile, user-entry and bind listener, so
 * song data fetched when a tile binds is reused when that tile is clicked.
 */
package com.pelmezo.tv.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelmezo.tv.R;
import com.pelmezo.tv.application.AppUpdateService;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.fragment.BottombarFragment;
import com.pelmezo.tv.fragment.TopbarFragment;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.loader.MainPageLoader;
import com.pelmezo.tv.loader.PicassoImageLoader;
import com.pelmezo.tv.popupwindow.OrderAndHistoryActivity;
import com.pelmezo.tv.usb.UsbStatesReceiver;
import com.pelmezo.tv.utils.PlayOverLANHelper;
import com.pelmezo.tv.webservice.TvWebService;
import com.pelmezo.tv.widget.GlobalDialog;
import com.pelmezo.tv.widget.GlobalToast;
import com.pelmezo.tvui.fragment.MetroTabsFragment;
import com.pelmezo.tvui.loader.AbsTabsLoader;
import com.pelmezo.tvui.model.Metro;
import com.pelmezo.tvui.model.Tile;
import com.pelmezo.tvui.model.UserEntry;
import com.pelmezo.tvui.view.ImageLoader;
import com.pelmezo.tvui.view.TileOnClickListener;
import com.pelmezo.tvui.view.TileView;
import com.pelmezo.tvui.view.UserViewOnClickListener;
import com.pelmezo.vlcplayer.PlayerActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * 首页
 */
public class HomeActivity extends CommonSandwichActivity implements UserViewOnClickListener,
        TileOnClickListener, TileView.OnBindDataListener {

    public static final int ERROR = 0;
    public static final int SUCCESS = 1;
    public static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Kept so that onDestroy stops the same service that onCreate started.
     */
    private Intent webServiceIntent;
    /**
     * Full-screen overlay that covers the content. While it is visible, dispatchKeyEvent swallows
     * every key. It is inflated only once, in the first onResume.
     */
    private View mBootScreen;

    /**
     * Non-null means the receiver is registered. onDestroy unregisters it and sets it back to
     * null.
     */
    private BroadcastReceiver mInitPlayOverLanReceiver;
    private UsbStatesReceiver mUsbStatesReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "channel = 1008");
        webServiceIntent = new Intent(this, TvWebService.class);
        startService(webServiceIntent);
        // Covers volumes that are already mounted at startup. Volumes mounted later are handled by
        // InitPlayOverLanReceiver, which applies the same "server" file rule.
        initPlayOverLan();//初始化设备局域网播放引擎。
        //注册广播
        if (mInitPlayOverLanReceiver == null) {
            // The null check means only one mount receiver is registered per activity instance.
            mInitPlayOverLanReceiver = new InitPlayOverLanReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            // MEDIA_MOUNTED carries a file:// URI, so the filter must name the scheme to match.
            filter.addDataScheme("file");
            registerReceiver(mInitPlayOverLanReceiver, filter);
        }
        // A mounted USB stick with a video playlist is served to the player over local HTTP.
        mUsbStatesReceiver = new UsbStatesReceiver(this);
        mUsbStatesReceiver.registerReceiver();
        // The splash activity opens straight away on top, so the home content loads underneath it.
        Intent intent=new Intent(HomeActivity.this,SplashAdActivity.class);
        startActivity(intent);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void initPlayOverLan() {
        //遍历指定目录下特定文件中是否存在服务器地址，如果存在则初始化。
        File storage = new File("/storage");
        // listFiles returns null when /storage cannot be listed, hence the check before looping.
        File[] files = storage.listFiles();
        if (files != null) {
            for (File file : files) {
                File configFile = new File(file, "server");
                if (configFile.exists()) {
                    DataInputStream in = null;
                    try {
                        in = new DataInputStream(new FileInputStream(configFile));
                        // readLine returns null for an empty file. TextUtils.isEmpty treats null
                        // as empty, so that volume is skipped.
                        String serverAddr = in.readLine();
                        //通知引擎初始化
                        if (!TextUtils.isEmpty(serverAddr)) {
                            PlayOverLANHelper.config(serverAddr);
                        }
                    } catch (FileNotFoundException e) {

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed whether or not reading succeeded. A file that
                        // vanishes between exists() and opening lands in the silent
                        // FileNotFoundException branch.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onResume() {
        super.onResume();

        // The null check stops a second overlay from being added on later resumes. Once the
        // animation has set it to GONE, it is never shown again.
        if (mBootScreen == null) {
            mBootScreen = LayoutInflater.from(this).inflate(R.layout.boot_screen, null);
            // addContentView stacks the overlay above the layout that is already set, stretched to
            // fill the window.
            addContentView(mBootScreen, new ViewGroup.LayoutParams(ViewGroup.
                    LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mBootScreen.setFocusable(true);
        }

        // 注册下载完成广播
        IntentFilter intentFilter = new IntentFilter(AppUpdateService.ACTION_UPDATE_DOWNLOADED);
        // The receiver is registered here and unregistered in onPause, so the install prompt
        // appears only while this screen is in the foreground. A download-complete broadcast sent
        // while paused is not received here.
        registerReceiver(mUpdateBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mUpdateBroadcastReceiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Window focus arrives only while this window is in front, so the exit animation starts
        // once the splash activity no longer covers it. Because the overlay ends up GONE, later
        // focus changes do not replay it.
        if (hasFocus && mBootScreen.getVisibility() == View.VISIBLE) {
            Animation bootScreenAnim = AnimationUtils.loadAnimation(this, R.anim.boot_screen);
            // A factor of 2.5 makes the motion start slowly and speed up sharply towards the end.
            bootScreenAnim.setInterpolator(new AccelerateInterpolator(2.5f));

            bootScreenAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Setting GONE re-enables key handling in dispatchKeyEvent. Clearing the
                    // background releases its drawable.
                    mBootScreen.setVisibility(View.GONE);
                    mBootScreen.setBackground(null);
                    mBootScreen.clearAnimation();

                    System.out.println("启动检测新版本服务...");
                    // The update check starts only after the overlay is gone. Its
                    // download-complete broadcast is then caught by the receiver registered in
                    // onResume.
                    Intent checkUpdate = new Intent(HomeActivity.this, AppUpdateService.class);
                    startService(checkUpdate);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mBootScreen.startAnimation(bootScreenAnim);
        }
    }

    private void initFirstIn() {
        long mSystemTimeMillis = System.currentTimeMillis();
        long timeSecond = (mSystemTimeMillis / 1000);
        if (timeSecond >= 1470189600 && timeSecond <= 1470758399) {
            Intent code_scan_intent = new Intent(this, SurpriseCodeActivity.class);
            startActivity(code_scan_intent);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Returning true consumes every key, including Back, until the overlay animation has
        // finished.
        if (mBootScreen != null && mBootScreen.getVisibility() == View.VISIBLE) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    // region 顶栏、底栏

    @Override
    protected String getTopbarFragmentClass() {
        // The bar fragments are supplied as class-name strings rather than instances.
        return TopbarFragment.class.getName();
    }

    @Override
    protected String getBottombarFragmentClass() {
        return BottombarFragment.class.getName();
    }

    @Override
    protected Bundle getTopbarArgs() {
        // The top bar on this screen shows a clock.
        return new TopbarFragment.ArgsBuilder().showClock(true).build();
    }

    // endregion

    @Override
    protected Fragment createContentFragment() {
        // The activity is passed in, but the fragment resolves its listeners from getContext().
        return new HomeMetroTabsFragment(this);
    }

    /**
     * MetroTab的内容被点击时调用
     */
    @Override
    public void onTileClick(TileView v, Tile tile) {
        // For SONG tiles, params is the song number sent to the server. For the other cases it is
        // parsed as an integer id.
        final String param = tile.target.params;

        // Types without a case here do nothing when clicked.
        switch (tile.target.type) {

            case SONG:
                // onBindData may already have stored the song on the tile. If so it plays at once;
                // otherwise it is fetched and played when the request succeeds.
                SongBean preloadSong = v.getTagObject(SongBean.class);
                if (preloadSong != null) {
                    orderAndPlay(preloadSong);
                } else {
                    loadSongInfo(v, tile.target.params, true);
                }
                break;

            case SONG_SEARCH:
                // Every id-based case follows the same rule: an empty param does nothing, and a
                // non-numeric param prints the stack trace and returns without opening anything.
                // For example, "12" sends type_id 12, while "abc" opens nothing.
                if (!TextUtils.isEmpty(param)) {
                    Intent intent = new Intent(this, SearchSongActivity.class);

                    try {
                        intent.putExtra("type_id", Integer.parseInt(param));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }

                    intent.putExtra("topbar_title", tile.name);

                    startActivity(intent);
                }
                break;

            case ARTIST:
                if (!TextUtils.isEmpty(param)) {
                    Intent intent = new Intent(this, SearchSongActivity.class);

                    try {
                        intent.putExtra("singer_id", Integer.parseInt(param));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }

                    intent.putExtra("topbar_title", tile.name);

                    startActivity(intent);
                }
                break;

            case ARTIST_LIST:
                if (!TextUtils.isEmpty(param)) {
                    Intent intent = new Intent(this, ArtistListActivity.class);

                    try {
                        intent.putExtra("list_id", Integer.parseInt(param));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }

                    intent.putExtra("topbar_title", tile.name);

                    startActivity(intent);
                }
                break;

            case ARTIST_SEARCH:
                if (!TextUtils.isEmpty(param)) {
                    Intent intent = new Intent(this, ClassificationSingerActivity.class);

                    try {
                        intent.putExtra("type_id", Integer.parseInt(param));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }

                    intent.putExtra("topbar_title", tile.name);

                    startActivity(intent);
                }
                break;

            case ALBUM_LIST:
                if (!TextUtils.isEmpty(param)) {
                    Intent intent = new Intent(this, AlbumActivity.class);

                    try {
                        intent.putExtra("list_id", Integer.parseInt(param));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Unlike the search cases, the album list uses the tab's title for the top bar
                    // and the tile name as the subtitle.
                    intent.putExtra("topbar_title", tile.getTab().getTitle());
                    intent.putExtra("sub_title", tile.name);

                    startActivity(intent);
                }
                break;

            case ALBUM:
                if (!TextUtils.isEmpty(param)) {
                    Intent intent = new Intent(this, AlbumSongsActivity.class);

                    try {
                        intent.putExtra("album_id", Integer.parseInt(param));
                        intent.putExtra("sub_title", tile.name);
                        intent.putExtra("topbar_title", tile.getTab().getTitle());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }

                    // The tile name is sent as both "sub_title" and "title", alongside the tab
                    // title.
                    intent.putExtra("title", tile.name);
                    startActivity(intent);
                }
                break;

            case UNKNOWN:
                GlobalToast.showShortToast(this, getString(R.string.unknown_tile_type));
                break;
        }
    }

    /**
     * 加载歌曲信息
     */
    private void loadSongInfo(final TileView tileView, String songId,
            final boolean playOnLoaded) {
        // Looks the song up by device id and song number, and uses only the first entity of the
        // returned page. It caches that entity on the tile view, keyed by SongBean.class, and
        // plays it only when playOnLoaded is true. Failures and errors are ignored, so a click on
        // an unloaded tile can show nothing. Because no tag is stored after a failure, the next
        // click tries again.
        HttpService.getSongByNo(TVApplication.getDeviceID(), songId,
                new IHttpCallback<Page<SongBean>>() {
            @Override
            public void onSuccess(Page<SongBean> result) {
                List<SongBean> list = result.getEntityList();
                if (list != null && list.size() > 0) {
                    SongBean song = list.get(0);
                    if (song != null) {
                        tileView.putTagObject(SongBean.class, song);

                        if (playOnLoaded) {
                            orderAndPlay(song);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int status, String msg) {
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * 点歌并播放
     */
    private void orderAndPlay(SongBean song) {
        // Adds and saves the song only if it is not already ordered, so repeated clicks never
        // create duplicates. It then moves the song to the play position by its id and opens the
        // player.
        OrderSongManager orderSongManager = OrderSongManager.obtain();
        if (!orderSongManager.contains(song)) {
            orderSongManager.addSong(song);
            orderSongManager.saveOrderSong();
        }

        orderSongManager.moveToPlayBySongID(song.getSongID());

        Intent intent = new Intent(HomeActivity.this, PlayerActivity.class);
        startActivity(intent);
    }

    /**
     * 用户头像栏被点击时调用
     */
    @Override
    public void onUserViewClick(UserEntry userEntry) {
        // Entries without a case show a toast containing the entry's title.
        switch (userEntry) {
            case FAVORITE:
                Intent myCollection = new Intent(this, MyCollectionActivity.class);
                startActivity(myCollection);
                break;

            case HISTORY:
                Intent playHistory = new Intent(this, PlayHistoryActivity.class);
                startActivity(playHistory);
                break;

            case SONGLIST:
                Intent order_intent = new Intent(this, OrderAndHistoryActivity.class);
                startActivity(order_intent);
                break;

            case HELP:
                Intent help_intent = new Intent(this, ConnectionActivity.class);
                startActivity(help_intent);
                break;

            case FEEDBACK:
                Intent feedback_intent = new Intent(this, FeedbackActivity.class);
                startActivity(feedback_intent);
                break;

            default:
                GlobalToast.showShortToast(this, "user view clicked:" + userEntry.getTitle(this));
                break;
        }
    }

    /**
     * 内容填充时调用
     */
    @Override
    public void onBindData(TileView view, Tile data) {
        // Only SONG tiles prefetch, with playOnLoaded false so nothing starts playing. Each bind
        // sends a new request, even if the tile already holds a song.
        switch (data.target.type) {
            case SONG:
                loadSongInfo(view, data.target.params, false);
                break;
        }
    }

    /**
     * app更新广播接收器，接收到下载完成的广播后弹出更新提示框
     */
    private BroadcastReceiver mUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The version name is used only to build the prompt text.
            String versionName = intent.getStringExtra("versionName");
            showUpdatePrompt(versionName);
        }
    };

    /**
     * 弹出更新提示框
     */
    private void showUpdatePrompt(String versionName) {
        // Both buttons pass the choice to AppUpdateService as an intent action and then close the
        // dialog. What installing or reminding later does is left to the service.
        final GlobalDialog globalDialog = new GlobalDialog(this);

        globalDialog.setMessage(versionName + "安装包已下载完成，是否安装？");
        globalDialog.setPositiveText("马上安装");
        globalDialog.setNegativeText("稍后提醒");

        globalDialog.show();

        // 安装按钮的监听
        globalDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent notifyInstall = new Intent(HomeActivity.this, AppUpdateService.class);
                notifyInstall.setAction(AppUpdateService.ACTION_INSTALL);
                startService(notifyInstall);

                globalDialog.dismiss();
            }
        });

        // 稍后提醒的监听
        globalDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 通知服务保存"稍后提醒"即可
                Intent notifyCancle = new Intent(HomeActivity.this, AppUpdateService.class);
                notifyCancle.setAction(AppUpdateService.ACTION_REMIND_LATER);
                startService(notifyCancle);

                globalDialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both services this activity started, the web service and the update service.
        stopService(webServiceIntent);
        stopService(new Intent(this,AppUpdateService.class));

        // The null check avoids unregistering twice. Nulling the field also matches the
        // registration guard in onCreate.
        if (mInitPlayOverLanReceiver != null) {
            unregisterReceiver(mInitPlayOverLanReceiver);
            mInitPlayOverLanReceiver = null;
        }
        mUsbStatesReceiver.unregisterReceiver();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the home screen directly; it asks for confirmation first.
        showDeleteDialog();
    }

    /**
     * Static nested class with a no-argument constructor, so the framework can recreate it. Its
     * listener factories cast getContext() to HomeActivity, so it must be attached to a
     * HomeActivity.
     */
    public static class HomeMetroTabsFragment extends MetroTabsFragment {
        HomeActivity mHomeActivity;

        public HomeMetroTabsFragment() {
        }

        public HomeMetroTabsFragment(HomeActivity homeActivity) {
            mHomeActivity = homeActivity;
        }

        @Override
        public ImageLoader create() {
            // Images for the tiles are loaded through a Picasso-backed singleton.
            return PicassoImageLoader.getInstance(getContext());
        }

        @Override
        public UserViewOnClickListener createUserViewOnClickListener() {
            return (HomeActivity) getContext();
        }

        @Override
        public TileOnClickListener createTileOnClickListener() {
            return (HomeActivity) getContext();
        }

        @Override
        protected List<String> extractPreloadImages(Metro data) {
            return null;
        }

        @Override
        public AbsTabsLoader onCreateLoader(int loaderId, Bundle args) {
            // MainPageLoader supplies the tab and tile data for the home page.
            return new MainPageLoader(getContext());
        }

        @Override
        public TileView.OnBindDataListener createOnBindDataListener() {
            return (HomeActivity) getContext();
        }
    }

    /**
     * Applies the same "server" file rule as initPlayOverLan, but only to a volume as it is
     * mounted.
     */
    class InitPlayOverLanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                String mountPoint = intent.getDataString();
                String configFileName = mountPoint.substring("file://".length(), mountPoint.length()) + "/server";
                File configFile = new File(configFileName);
                if (configFile.exists()) {
                    DataInputStream in = null;
                    try {
                        in = new DataInputStream(new FileInputStream(configFile));
                        String serverAddr = in.readLine();
                        //通知引擎初始化
                        if (!TextUtils.isEmpty(serverAddr)) {
                            PlayOverLANHelper.config(serverAddr);
                        }
                    } catch (FileNotFoundException e) {

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 退出弹窗
     */
    private void showDeleteDialog() {
        // The positive button finishes the activity. The negative button only closes the dialog,
        // so the home screen stays.
        final GlobalDialog globalDialog = new GlobalDialog(this);

        globalDialog.setMessage("是否离开欢乐歌房？");
        globalDialog.setPositiveText("狠心离开");
        globalDialog.setNegativeText("再唱一曲");

        globalDialog.show();

        // 狠心离开的监听
        globalDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass finish directly, which ends this activity; onDestroy then
                // stops the services and unregisters the receivers.
                HomeActivity.super.finish();
                globalDialog.dismiss();
            }
        });

        // 再唱一曲的监听
        globalDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalDialog.dismiss();
            }
        });
    }
}
