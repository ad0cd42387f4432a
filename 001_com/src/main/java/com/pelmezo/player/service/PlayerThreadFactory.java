package com.pelmezo.player.service;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes named daemon threads of one priority for the player services' executors.
 */
public class PlayerThreadFactory implements ThreadFactory {
    private static final AtomicInteger COUNT = new AtomicInteger();
    public final int priority;

    public PlayerThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "player-" + COUNT.incrementAndGet());
        thread.setDaemon(true);
        thread.setPriority(priority);
        return thread;
    }
}
