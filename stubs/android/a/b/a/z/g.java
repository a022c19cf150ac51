// Stand-in for the obfuscated HTTP library's request queue (a.b.a.z.g): runs requests on worker
// threads with OkHttp and calls the listener on the main thread.
package a.b.a.z;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class g {

    private final ExecutorService executor;
    private final OkHttpClient client = new OkHttpClient();
    private volatile boolean stopped;

    public g(int threads) {
        executor = Executors.newFixedThreadPool(threads, runnable -> {
            Thread thread = new Thread(runnable, "a.b.a.z.g");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Posts the request as a form on a worker thread. The listener gets b(what) first, then
     * b(what, h) for a 2xx body or a(what, h) with the error text, then a(what).
     */
    public void a(int what, e<String> req, c<String> listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (!stopped) {
                listener.b(what);
            }
        });
        executor.execute(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : req.params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            boolean success = false;
            String text;
            try {
                Request request = new Request.Builder().url(req.url).method(req.method.name(), form.build()).build();
                try (Response response = client.newCall(request).execute()) {
                    text = response.body().string();
                    success = response.isSuccessful();
                }
            } catch (Exception ex) {
                text = ex.toString();
            }
            boolean ok = success;
            h<String> result = new h<>(text);
            // The result and the finish go in one post, so a stop from inside the result still lets
            // this request finish, while requests not yet delivered are dropped.
            handler.post(() -> {
                if (stopped) {
                    return;
                }
                if (ok) {
                    listener.b(what, result);
                } else {
                    listener.a(what, result);
                }
                listener.a(what);
            });
        });
    }

    /**
     * Stops the queue: pending requests are dropped and no more listener calls are made for them.
     */
    public void a() {
        stopped = true;
        executor.shutdownNow();
    }
}
