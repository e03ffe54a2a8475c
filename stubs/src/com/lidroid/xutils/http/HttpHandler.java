/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members this app calls. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Runs one request on its own thread; its callbacks come on the main looper unless cancelled. */
public class HttpHandler<T> implements Runnable {
    private final String method;
    private final String url;
    private final RequestCallBack<T> callBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public HttpHandler(String method, String url, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.callBack = callBack;
    }

    /**
     * Only sets the flag that keeps callbacks not yet delivered from running; the connection on
     * the worker thread goes on to the end. In xUtils, cancel also aborts the underlying request.
     */
    public void cancel() {
        cancelled = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            final String body = out.toString("UTF-8");
            if (code >= 300) {
                fail(new HttpException(code, body, null), body);
            } else {
                final ResponseInfo<T> info = new ResponseInfo<T>((T) body, code);
                main.post(new Runnable() {
                    public void run() {
                        if (!cancelled) {
                            callBack.onSuccess(info);
                        }
                    }
                });
            }
        } catch (Exception e) {
            fail(new HttpException(0, e.toString(), e), e.toString());
        }
    }

    private void fail(final HttpException error, final String msg) {
        main.post(new Runnable() {
            public void run() {
                if (!cancelled) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
