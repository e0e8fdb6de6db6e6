package network;

import android.content.Context;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import http.NoCache;

import java.util.concurrent.Executors;

/**
 * The process-wide Volley queue, without a cache. Answers are delivered on a thread of its own,
 * not on the main looper, because callers block until the answer comes. A stopped queue starts
 * again when the next request is added.
 */
public class NetworkQueue {
    private static NetworkQueue mInstance = null;

    private RequestQueue queue;
    private boolean stopped;

    public static synchronized NetworkQueue getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkQueue();
        }
        return mInstance;
    }

    private NetworkQueue() {
    }

    public synchronized void init(Context context) {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 4,
                    new ExecutorDelivery(Executors.newSingleThreadExecutor()));
            start();
        }
    }

    public synchronized void add(Request<?> request, String tag) {
        if (stopped) {
            start();
        }
        request.setTag(tag);
        queue.add(request);
    }

    public synchronized void start() {
        queue.start();
        stopped = false;
    }

    public synchronized void stop() {
        queue.stop();
        stopped = true;
    }
}
