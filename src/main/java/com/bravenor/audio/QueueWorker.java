package com.bravenor.audio;

/**
 * Replays the server manager's pending requests in the background.
 */
public class QueueWorker extends Thread {
    private final ServerManager serverManager;

    public QueueWorker(ServerManager serverManager) {
        super("QueueWorker");
        // Daemon, so a pending replay never keeps the process alive.
        setDaemon(true);
        this.serverManager = serverManager;
    }

    @Override
    public void run() {
        // The handler runs on this thread, not on the caller's.
        serverManager.mRequestQueueHandler.run();
    }
}
