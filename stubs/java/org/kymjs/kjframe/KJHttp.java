// Stand-in for KJFrame's KJHttp (the library is not served): HTTP with HttpURLConnection on a
// background executor, every callback posted to the main looper. A reply with a non-2xx status
// or an I/O error gives onFailure(status or -1, message). get and post(..., true, ...) keep each
// successful reply in a memory cache shared by all instances, and answer from it when the same
// URL later fails (offline use); removeCache drops an entry.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KJHttp {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<String, byte[]>();
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "KJHttp");
        t.setDaemon(true);
        return t;
    });

    private final HttpConfig config;

    public KJHttp() {
        this(new HttpConfig());
    }

    public KJHttp(HttpConfig config) {
        this.config = config;
    }

    public void get(String url, HttpCallBack callBack) {
        request("GET", url, null, true, callBack);
    }

    public void post(String url, HttpParams params, HttpCallBack callBack) {
        post(url, params, false, callBack);
    }

    public void post(String url, HttpParams params, boolean useCache, HttpCallBack callBack) {
        byte[] body = params == null ? new byte[0] : params.toString().getBytes(StandardCharsets.UTF_8);
        request("POST", url, body, useCache, callBack);
    }

    public void removeCache(String url) {
        CACHE.remove(url);
    }

    /** Streams url into filePath (reporting onLoading(total, current)), then onSuccess(file bytes). */
    public void download(final String filePath, final String url, final HttpCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            File file = new File(filePath);
            try {
                HttpURLConnection conn = open(url);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    String message = conn.getResponseMessage();
                    main.post(() -> callBack.onFailure(code, message));
                    return;
                }
                final long total = conn.getContentLengthLong();
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long current = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        final long now = current;
                        main.post(() -> callBack.onLoading(total, now));
                    }
                }
                final byte[] data = Files.readAllBytes(file.toPath());
                main.post(() -> callBack.onSuccess(data));
            } catch (IOException e) {
                // A partial file would look like a finished download.
                file.delete();
                main.post(() -> callBack.onFailure(-1, e.toString()));
            }
        });
    }

    private void request(final String method, final String url, final byte[] body,
                         final boolean useCache, final HttpCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            int code = -1;
            String message;
            try {
                HttpURLConnection conn = open(url);
                conn.setRequestMethod(method);
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                code = conn.getResponseCode();
                if (code >= 200 && code < 300) {
                    final byte[] data;
                    try (InputStream in = conn.getInputStream()) {
                        data = readAll(in);
                    }
                    if (useCache) {
                        CACHE.put(url, data);
                    }
                    main.post(() -> callBack.onSuccess(data));
                    return;
                }
                message = conn.getResponseMessage();
            } catch (IOException e) {
                message = e.toString();
            }
            final byte[] cached = useCache ? CACHE.get(url) : null;
            if (cached != null) {
                main.post(() -> callBack.onSuccess(cached));
            } else {
                final int status = code;
                final String text = message;
                main.post(() -> callBack.onFailure(status, text));
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(config.TIMEOUT);
        conn.setReadTimeout(config.TIMEOUT);
        return conn;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
