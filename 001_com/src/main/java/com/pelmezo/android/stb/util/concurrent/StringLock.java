package com.pelmezo.android.stb.util.concurrent;

import java.util.HashMap;
import java.util.Map;

/**
 * One lock per string key: threads that lock the same key run one at a time.
 */
public class StringLock {
    private final Map<String, Integer> held = new HashMap<>();

    public void lock(String key) {
        synchronized (held) {
            boolean interrupted = false;
            while (held.containsKey(key)) {
                try {
                    held.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            held.put(key, 1);
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void unlock(String key) {
        synchronized (held) {
            held.remove(key);
            held.notifyAll();
        }
    }
}
