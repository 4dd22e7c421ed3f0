// Stand-in for the maker's native P2P engine (its library is not served): the engine's task calls,
// done for ftp:// addresses with the JDK's ftp: URL client. Each task fetches into
// <external storage>/p2p/<last path segment>; a finished file gets a "<name>.done" marker beside
// it, so completion outlives the process while the player can read the file as it grows.
package com.belrovia.p2p;

import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class P2PClass {

    // Tasks by URL, shared by every instance so release() reaches them all.
    private static final Map<String, Task> tasks = new HashMap<String, Task>();

    static class Task implements Runnable {
        final int id;
        final String url;
        // set on each start, as the storage folder may have changed since (a new test's folder)
        volatile File file;
        volatile boolean running;
        volatile long downloaded;
        volatile long total;
        // two marks half a second apart; the speed is measured from the older one
        volatile long oldTime, oldBytes, markTime, markBytes;
        Thread thread;

        Task(int id, String url) {
            this.id = id;
            this.url = url;
        }

        @Override
        public void run() {
            long count = 0;
            try {
                URLConnection connection = new URL(url).openConnection();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    total = Math.max(connection.getContentLengthLong(), 0);
                    byte[] buffer = new byte[8192];
                    int n;
                    while (running && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        count += n;
                        // the last bytes are counted once the marker is written, so a downloaded
                        // size equal to the file size always means a finished file
                        if (total == 0 || count < total) {
                            downloaded = count;
                        }
                        long now = System.currentTimeMillis();
                        if (now - markTime >= 500) {
                            oldTime = markTime;
                            oldBytes = markBytes;
                            markTime = now;
                            markBytes = count;
                        }
                    }
                }
                if (running && (total == 0 || count == total)) {
                    doneMarker(file).createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            downloaded = count;
            running = false;
        }
    }

    static File folder() {
        File dir = new File(Environment.getExternalStorageDirectory(), "p2p");
        dir.mkdirs();
        return dir;
    }

    static File fileOf(String url) {
        return new File(folder(), Uri.parse(url).getLastPathSegment());
    }

    static File doneMarker(File file) {
        return new File(file.getPath() + ".done");
    }

    private static String decode(byte[] gbkUrl) {
        return new String(gbkUrl, Charset.forName("GBK"));
    }

    private static synchronized Task task(String url) {
        Task t = tasks.get(url);
        if (t == null) {
            // The id follows from the URL, so a row saved before a restart still names its task.
            t = new Task(url.hashCode() & Integer.MAX_VALUE, url);
            tasks.put(url, t);
        }
        return t;
    }

    private static synchronized Task byId(int tid) {
        for (Task t : tasks.values()) {
            if (t.id == tid) {
                return t;
            }
        }
        return null;
    }

    // Fetches from the start: the JDK's ftp: client cannot resume in the middle of a file.
    private static synchronized void start(Task t) {
        if (t.running) {
            return;
        }
        t.file = fileOf(t.url);
        doneMarker(t.file).delete();
        t.downloaded = 0;
        t.total = 0;
        t.oldTime = t.markTime = System.currentTimeMillis();
        t.oldBytes = t.markBytes = 0;
        t.running = true;
        t.thread = new Thread(t, "p2p-task-" + t.id);
        t.thread.start();
    }

    // Stops the fetch and waits for its thread, so the file is no longer written.
    private static void stop(Task t) {
        Thread thread;
        synchronized (P2PClass.class) {
            t.running = false;
            thread = t.thread;
        }
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts (or keeps) the task of that URL and returns its id, or -1 when its file is complete. */
    public int addTask(byte[] gbkUrl) {
        String url = decode(gbkUrl);
        if (doneMarker(fileOf(url)).exists()) {
            return -1;
        }
        Task t = task(url);
        start(t);
        return t.id;
    }

    /** Resumes a stopped task (fetching its file again from the start) and returns its id. */
    public int startTask(byte[] gbkUrl) {
        Task t = task(decode(gbkUrl));
        start(t);
        return t.id;
    }

    /** Stops the task; its partial file stays. */
    public void stopTask(byte[] gbkUrl) {
        Task t;
        synchronized (P2PClass.class) {
            t = tasks.get(decode(gbkUrl));
        }
        if (t != null) {
            stop(t);
        }
    }

    /** Stops the task, deletes its file and forgets it. */
    public void deleteTask(byte[] gbkUrl) {
        String url = decode(gbkUrl);
        Task t;
        synchronized (P2PClass.class) {
            t = tasks.remove(url);
        }
        if (t != null) {
            stop(t);
        }
        File file = fileOf(url);
        file.delete();
        doneMarker(file).delete();
    }

    public long getDownloadedSize(int tid) {
        Task t = byId(tid);
        return t == null ? 0 : t.downloaded;
    }

    /** The size the FTP peer announced, else the file's length once complete, else 0. */
    public long getFileSize(int tid) {
        Task t = byId(tid);
        if (t == null) {
            return 0;
        }
        if (t.total > 0) {
            return t.total;
        }
        return doneMarker(t.file).exists() ? t.file.length() : 0;
    }

    /** Bytes per second over about the last second; 0 when the task is not fetching. */
    public long getSpeed(int tid) {
        Task t = byId(tid);
        if (t == null || !t.running) {
            return 0;
        }
        long ms = System.currentTimeMillis() - t.oldTime;
        return ms > 0 ? (t.downloaded - t.oldBytes) * 1000 / ms : 0;
    }

    /** Available bytes where the tasks write. */
    public long getFreeSpace() {
        return new StatFs(folder().getPath()).getAvailableBytes();
    }

    /** Stops every task. */
    public static void release() {
        Task[] all;
        synchronized (P2PClass.class) {
            all = tasks.values().toArray(new Task[0]);
        }
        for (Task t : all) {
            stop(t);
        }
    }
}
