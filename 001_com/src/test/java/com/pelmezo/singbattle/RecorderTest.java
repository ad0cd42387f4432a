package com.pelmezo.singbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmezo.singbattle.record.RecordContract;
import com.pelmezo.singbattle.record.recording.Recorder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    private final List<File> saved = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    /** Reports saved files and errors to the lists above, as a recording screen would show them. */
    private final Recorder recorder = new Recorder(new RecordContract.ViewCallback() {
        @Override public void onInit() { }
        @Override public void onStart() { }
        @Override public void onResume() { }
        @Override public void onPause() { }
        @Override public void onStop() { }
        @Override public void onErr(int errCode, String message, Exception e) { errors.add(errCode); }
        @Override public void onPCMSaved(File file) { saved.add(file); }
    });

    @Test
    public void recordingWritesTheCapturedBuffersToAPcmFile() throws Exception {
        recorder.startRecord();
        Thread.sleep(300);
        recorder.stopRecord();

        for (int i = 0; i < 500 && saved.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertFalse(saved.isEmpty());
        File pcm = saved.get(0);
        byte[] written = Files.readAllBytes(pcm.toPath());
        assertTrue(pcm.getName().endsWith(".pcm") && written.length > 0);
        for (byte b : written) {
            assertTrue(b == 7);
        }
    }

    @Test
    public void aNewRecordingWhileOneRunsLeavesTheNewFileToTheNewTask() throws Exception {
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
