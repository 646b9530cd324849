package dev.fluttercommunity.workmanager;

import unnamed.WorkResult;

/* Stand-in for the work manager plug-in's worker: whether it has stopped, and stopping it. */
public class BackgroundWorker {
    public boolean stopped;
    public WorkResult result;

    /* Whether the worker has stopped. */
    public boolean isStopped() {
        return stopped;
    }

    /* Stops the worker with that result. */
    public static void stop(BackgroundWorker worker, WorkResult result, int kind, int defaultsMask) {
        worker.result = result;
        worker.stopped = true;
    }
}
