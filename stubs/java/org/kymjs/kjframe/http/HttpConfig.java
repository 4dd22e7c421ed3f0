// Stand-in for KJFrame's HttpConfig (the library is not served): KJHttp's settings.
package org.kymjs.kjframe.http;

public class HttpConfig {
    /** Size the app asks for the disk cache; the stand-in keeps its cache in memory. */
    public static int DISK_CACHE_SIZE = 5 * 1024 * 1024;
    /** Connect and read timeout in ms. */
    public int TIMEOUT = 10000;
}
