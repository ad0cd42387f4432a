package com.pelmezo.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabHost;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import songservice.SongService;

/**
 * The start: runs the app in Robolectric as Android would, for -Dapp.seconds=N seconds (default
 * 60). Not a test (surefire's default run skips it); run it with -Dtest=AppLauncher.
 * Robolectric creates the manifest's Application (TVApplication); this host launches the
 * launcher activity, starts each Service and Activity the app asks for, hands a started Service's
 * binder to whoever binds it, finishes activities that finish, keeps the main looper running in
 * real time, broadcasts the minute's time tick, takes remote-control keys by name from the file
 * target/keys (-Dapp.keys), one a line, for the topmost window, and saves the topmost window's
 * screen to target/screens/ whenever it changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppLauncher.RealTabHost.class, AppLauncher.RealTabSpec.class})
public class AppLauncher {

    /**
     * Robolectric's own TabHost shadow keeps tabs in a list and puts their indicators on the
     * TabHost itself; the launcher runs Android's TabHost instead, so tabs show as on a TV.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final java.util.Set<android.content.ServiceConnection> connections = new java.util.HashSet<>();
    private Application app;
    private ShadowApplication shadowApp;
    private int startId;

    /** The song service stand-in, with the app's HTTP pointed at it before the app starts. */
    @BeforeClass
    public static void startSongService() throws Exception {
        SongService service = SongService.startAndUse(0);
        System.out.println("[start] song service stand-in on 127.0.0.1:" + service.getListeningPort());
    }

    @Test
    public void run() throws Exception {
        long seconds = Long.getLong("app.seconds", 60);
        RuntimeEnvironment.setQualifiers("w960dp-h540dp-xhdpi");
        // A service bound before anyone started it is created for the binding.
        System.setProperty("robolectric.bindRealServices", "true");
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // a TV's windows are not in touch mode: tabs and tiles take focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        System.out.println("[start] application " + app.getClass().getName());
        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        File dir = new File("target/screens");
        dir.mkdirs();
        File keys = new File(System.getProperty("app.keys", "target/keys"));
        keys.createNewFile();
        long keysRead = keys.length();
        System.out.println("[start] keys: one a line appended to " + keys.getAbsolutePath());
        Bitmap shown = null;
        int shots = 0;
        long end = System.currentTimeMillis() + seconds * 1000;
        long last = System.currentTimeMillis(), lastShot = 0;
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            // the main looper's clock follows real time, so delayed work runs when it is due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            // as Android does at each minute of the wall clock
            if (now / 60000 != last / 60000) app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            last = now;
            if (keys.length() > keysRead) {
                try (RandomAccessFile in = new RandomAccessFile(keys, "r")) {
                    byte[] bytes = new byte[(int) (keys.length() - keysRead)];
                    in.seek(keysRead);
                    in.readFully(bytes);
                    String text = new String(bytes, StandardCharsets.UTF_8);
                    // complete lines only; a line still being written is read next time
                    text = text.substring(0, text.lastIndexOf('\n') + 1);
                    keysRead += text.getBytes(StandardCharsets.UTF_8).length;
                    for (String name : text.split("\n")) {
                        if (!name.trim().isEmpty()) pressKey(name.trim());
                    }
                }
            }
            Intent intent;
            // Robolectric records a bindService among the started services too: as many as
            // there are new bindings are not started (the binding gets its binder from Robolectric).
            int binds = 0;
            for (android.content.ServiceConnection c : shadowApp.getBoundServiceConnections()) {
                if (connections.add(c)) binds++;
            }
            while ((intent = shadowApp.getNextStartedService()) != null) {
                if (binds > 0) binds--;
                else startService(intent);
            }
            while ((intent = shadowApp.getNextStoppedService()) != null) stopService(intent.getComponent());
            while ((intent = shadowApp.getNextStartedActivity()) != null) startActivity(intent);
            for (ComponentName cn : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(cn).get()).isStoppedBySelf()) stopService(cn);
            }
            finishActivities();
            if (activities.isEmpty()) {
                System.out.println("[start] no activity left");
                break;
            }
            if (now - lastShot > 500) {
                lastShot = now;
                Activity top = activities.get(activities.size() - 1).get();
                View decor = top.getWindow().getDecorView();
                if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                    // the activity's window, then each window over it (dialogs, popups) where it stands
                    List<View> windows = windows();
                    Canvas canvas = new Canvas(bitmap);
                    for (View window : windows.subList(Math.max(0, windows.indexOf(decor)), windows.size())) {
                        // placed by its gravity and offset, as the window manager does
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                        Rect frame = new Rect();
                        Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, frame);
                        if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                            canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                        }
                        canvas.save();
                        canvas.translate(frame.left, frame.top);
                        frameTime(window);
                        window.draw(canvas);
                        canvas.restore();
                    }
                    if (shown == null || !bitmap.sameAs(shown)) {
                        shown = bitmap;
                        String window = decor == topWindow() ? "" : "-window";
                        File png = new File(dir, String.format("%03d-%s%s.png", ++shots, top.getClass().getSimpleName(), window));
                        try (FileOutputStream out = new FileOutputStream(png)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        System.out.println("[start] screen " + png.getPath());
                    }
                }
            }
            Thread.sleep(20);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            // only the top one is resumed; the others were paused when covered
            if (i == activities.size() - 1) activities.get(i).pause();
            activities.get(i).stop().destroy();
        }
        for (ServiceController<? extends Service> s : services.values()) s.destroy();
    }

    /** The windows' root views, as the window manager holds them: the last one is on top. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws ReflectiveOperationException {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
    }

    /** The topmost window's root view (a dialog, a popup, or the top activity's). */
    private static View topWindow() throws ReflectiveOperationException {
        List<View> roots = windows();
        return roots.get(roots.size() - 1);
    }

    /**
     * A remote-control key by name (up, down, left, right, ok, back, menu, 0-9, or a KeyEvent
     * name without KEYCODE_), as a down and an up event for the topmost window. An arrow that no
     * view takes moves the focus as Android's ViewRootImpl does.
     */
    private static void pressKey(String name) throws ReflectiveOperationException {
        String upper = name.toUpperCase(java.util.Locale.ROOT);
        switch (upper) {
            case "UP": case "DOWN": case "LEFT": case "RIGHT": case "CENTER": upper = "DPAD_" + upper; break;
            case "OK": upper = "DPAD_CENTER"; break;
            default: break;
        }
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + upper);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            System.out.println("[start] unknown key " + name);
            return;
        }
        View root = topWindow();
        long time = SystemClock.uptimeMillis();
        boolean taken = root.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0));
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (!taken && direction != 0) {
            View focused = root.findFocus();
            if (focused == null) {
                root.restoreDefaultFocus();
            } else {
                View next = focused.focusSearch(direction);
                if (next != null && next != focused) next.requestFocus(direction);
            }
        }
        root.dispatchKeyEvent(new KeyEvent(time, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        View focus = topWindow().findFocus();
        System.out.println("[start] key " + name + (focus == null ? "" : ", focus on " + describe(focus)));
    }

    private static String describe(View view) {
        String id = "";
        try {
            if (view.getId() != View.NO_ID) id = view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException generated) {
            // an id made at run time has no name
        }
        CharSequence text = view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() : null;
        if (view instanceof android.widget.AdapterView) {
            id += " item " + ((android.widget.AdapterView<?>) view).getSelectedItemPosition();
        }
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id) + (text == null ? "" : " \"" + text + "\"");
    }

    /**
     * Stamps the window's drawing time with the clock, as each frame on a device does, so view
     * animations advance when the screen is drawn here.
     */
    private static void frameTime(View decor) throws ReflectiveOperationException {
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(decor);
        if (info != null) {
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            drawingTime.setLong(info, SystemClock.uptimeMillis());
        }
    }

    /** The class an intent starts, or null where nothing in this host resolves it. */
    private Class<?> resolve(Intent intent, boolean service) throws ClassNotFoundException {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo info = service ? app.getPackageManager().resolveService(intent, 0)
                    : app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("[start] nothing here resolves " + intent + ", skipped");
                return null;
            }
            String name = service ? info.serviceInfo.name : info.activityInfo.name;
            cn = new ComponentName(app.getPackageName(), name);
            intent.setComponent(cn);
        }
        return Class.forName(cn.getClassName());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        Class<? extends Service> cls = (Class<? extends Service>) resolve(intent, true);
        if (cls == null) return;
        ServiceController<? extends Service> controller = services.get(intent.getComponent());
        if (controller == null) {
            System.out.println("[start] service " + cls.getName());
            controller = Robolectric.buildService(cls, intent).create();
            services.put(intent.getComponent(), controller);
            IBinder binder = controller.get().onBind(intent);
            if (binder != null) {
                shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                        new Intent().setComponent(intent.getComponent()), intent.getComponent(), binder);
            }
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    private void stopService(ComponentName cn) {
        ServiceController<? extends Service> controller = services.remove(cn);
        if (controller != null) {
            System.out.println("[start] service stopped " + cn.getClassName());
            controller.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) resolve(intent, false);
        if (cls == null) return;
        System.out.println("[start] activity " + cls.getName());
        if (!activities.isEmpty()) activities.get(activities.size() - 1).windowFocusChanged(false).pause();
        ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).setup();
        // an activity that started another at once is covered before it gets the window's focus
        if (shadowApp.peekNextStartedActivity() == null) started.windowFocusChanged(true);
        activities.add(started);
    }

    private void finishActivities() {
        boolean topGone = false;
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing()) {
                System.out.println("[start] activity finished " + controller.get().getClass().getName());
                if (i == activities.size() - 1) {
                    topGone = true;
                    controller.pause();
                }
                controller.stop().destroy();
                activities.remove(i);
            }
        }
        if (topGone && !activities.isEmpty()) activities.get(activities.size() - 1).resume().windowFocusChanged(true);
    }
}
