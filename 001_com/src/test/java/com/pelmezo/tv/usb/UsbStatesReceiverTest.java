package com.pelmezo.tv.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pelmezo.tv.http.LocalMediaFileService;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** A USB stick with a video playlist, once mounted, is served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UsbStatesReceiverTest {
    @Rule public TemporaryFolder stick = new TemporaryFolder();

    @Test
    public void mountedStickWithAPlaylistIsServedOverHttp() throws Exception {
        File video = stick.newFolder("video");
        Files.write(new File(video, "playlist.txt").toPath(), "0001\n".getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(video, "0001.ts").toPath(), "song".getBytes(StandardCharsets.US_ASCII));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UsbStatesReceiver(activity).registerReceiver();

        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick.getRoot())));
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(LocalMediaFileService.class.getName(), start.getComponent().getClassName());
        ServiceController<LocalMediaFileService> service =
                Robolectric.buildService(LocalMediaFileService.class, start).create().startCommand(0, 1);
        try {
            assertTrue(LocalMediaFileService.isStarted());
            HttpURLConnection http = (HttpURLConnection)
                    new URL(LocalMediaFileService.getLocalMediaUrl("0001.ts")).openConnection();
            assertEquals(200, http.getResponseCode());
            try (InputStream in = http.getInputStream()) {
                assertEquals("song", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
            }
        } finally {
            service.destroy();
        }
    }
}
