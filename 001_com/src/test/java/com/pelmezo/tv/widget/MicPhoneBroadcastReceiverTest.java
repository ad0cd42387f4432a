package com.pelmezo.tv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.cmcc.media.MicphoneService;
import com.cmcc.media.RTSoundEffectsService;
import com.pelmezo.tv.utils.ToneHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CMCC microphone plug-in and unplug broadcasts, on a box with and without the services. */
@RunWith(RobolectricTestRunner.class)
public class MicPhoneBroadcastReceiverTest {
    private static final String PLUG_IN = "com.cmcc.intent.action.MICPHONE_PLUG_IN";
    private static final String UNPLUG = "com.cmcc.intent.action.MICPHONE_UNPLUG";

    @Test
    public void plugInStartsTheMicWithTheSavedVolumeAndUnplugReleasesIt() {
        final MicphoneService mic = new MicphoneService();
        final RTSoundEffectsService effects = new RTSoundEffectsService();
        Context box = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                if ("Micphone".equals(name)) return mic;
                if ("RTSoundEffects".equals(name)) return effects;
                return super.getSystemService(name);
            }
        };
        new ToneHelper(box).saveMicVolume(60);
        MicPhoneBroadcastReceiver receiver = new MicPhoneBroadcastReceiver();

        receiver.onReceive(box, new Intent(PLUG_IN));
        assertEquals(60, mic.getVolume());
        assertEquals(2, effects.getReverbMode());
        assertEquals(1, mic.getMicNumber());
        assertEquals("already capturing", -1, mic.start());

        receiver.onReceive(box, new Intent(UNPLUG));
        assertEquals(0, mic.getMicNumber());
    }

    /** Without the services the unplug branch only logs; the plug-in branch has no such check. */
    @Test
    public void aBoxWithoutTheServices() {
        Context app = RuntimeEnvironment.getApplication();
        MicPhoneBroadcastReceiver receiver = new MicPhoneBroadcastReceiver();
        receiver.onReceive(app, new Intent(UNPLUG));
        assertThrows(NullPointerException.class, () -> receiver.onReceive(app, new Intent(PLUG_IN)));
    }
}
