package concurrent;

/** Receives the result of a piece of background work (a worker's ListenableWorker.Result). */
public interface ResultCallback {
    void onResult(Object result);
}
