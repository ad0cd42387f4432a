package com.pelmezo.singbattle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelmezo.singbattle.record.RecordContract;
import com.pelmezo.singbattle.record.recording.Recorder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** A sing-battle recording: the microphone's buffers end up in a PCM file. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Test
    public void recordingWritesTheCapturedBuffersToAPcmFile() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 7);
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        final CountDownLatch saved = new CountDownLatch(1);
        final AtomicReference<File> pcm = new AtomicReference<>();
        Recorder recorder = new Recorder(new RecordContract.ViewCallback() {
            @Override public void onInit() { }
            @Override public void onStart() { }
            @Override public void onResume() { }
            @Override public void onPause() { }
            @Override public void onStop() { }
            @Override public void onErr(int errCode, String message, Exception e) { }
            @Override public void onPCMSaved(File file) {
                pcm.set(file);
                saved.countDown();
            }
        });

        recorder.startRecord();
        Thread.sleep(300);
        recorder.stopRecord();

        assertTrue(saved.await(5, TimeUnit.SECONDS));
        assertNotNull(pcm.get());
        byte[] written = Files.readAllBytes(pcm.get().toPath());
        assertTrue(pcm.get().getName().endsWith(".pcm") && written.length > 0);
        for (byte b : written) {
            assertTrue(b == 7);
        }
        ShadowAudioRecord.clearSource();
    }
}
