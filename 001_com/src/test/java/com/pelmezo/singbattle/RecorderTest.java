package com.pelmezo.singbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelmezo.singbattle.record.RecordContract;
import com.pelmezo.singbattle.record.recording.Recorder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** A sing-battle recording: the microphone's buffers end up in a PCM file. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Before
    public void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 7);
                try {
                    // a buffer takes the microphone about 20 ms to fill
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @After
    public void noMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingWritesTheCapturedBuffersToAPcmFile() throws Exception {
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
    }

    @Test
    public void aNewRecordingWhileOneRunsLeavesTheNewFileToTheNewTask() throws Exception {
        final List<File> saved = new CopyOnWriteArrayList<>();
        final List<Integer> errors = new CopyOnWriteArrayList<>();
        Recorder recorder = new Recorder(new RecordContract.ViewCallback() {
            @Override public void onInit() { }
            @Override public void onStart() { }
            @Override public void onResume() { }
            @Override public void onPause() { }
            @Override public void onStop() { }
            @Override public void onErr(int errCode, String message, Exception e) { errors.add(errCode); }
            @Override public void onPCMSaved(File file) { saved.add(file); }
        });

        recorder.startRecord();
        Thread.sleep(100);
        recorder.startRecord();
        Thread.sleep(400);
        recorder.stopRecord();
        Thread.sleep(500);

        // the first file is closed when the second starts; the second is written until the stop
        assertEquals("[]", errors.toString());
        assertEquals(2, saved.size());
        assertTrue(saved.get(1).length() > saved.get(0).length());
    }
}
