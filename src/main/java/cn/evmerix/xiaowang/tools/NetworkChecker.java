/*
 * Tests whether the server can be reached by opening a plain TCP socket to the host and port of
 * BaseRequest.BASE_URL, without sending an HTTP request. Constructing a checker starts the test at
 * once on a new thread, and a main-looper Handler posts the result back, so the callback may touch
 * views.
 */
package cn.evmerix.xiaowang.tools;

import android.os.Handler;
import android.os.Looper;

import cn.evmerix.xiaowang.net.request.BaseRequest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import okhttp3.HttpUrl;

/**
 * Checks off the main thread whether the server can be reached, and hands the answer to the
 * callback on the main thread.
 */
public class NetworkChecker {
    /**
     * Connect timeout: an unreachable server gives false after at most five seconds.
     */
    private static final int TIMEOUT_MS = 5000;

    public NetworkChecker(final ResultCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = canConnect();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(success);
                    }
                });
            }
        }).start();
    }

    private static boolean canConnect() {
        // HttpUrl.port() falls back to 80 or 443 by scheme when the URL names no port.
        HttpUrl url = HttpUrl.parse(BaseRequest.BASE_URL);
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(url.host(), url.port()), TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The socket is closed on both paths, so no check leaves a connection open.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface ResultCallback {
        /**
         * Boxed, but never null here, since canConnect returns a primitive boolean.
         */
        void onResult(Boolean success);
    }
}
