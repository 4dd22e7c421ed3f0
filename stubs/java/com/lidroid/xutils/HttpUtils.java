// Stand-in for xUtils 2's HttpUtils (the library is not served). The app only configures it and
// sends its requests through KJHttp, so it just keeps the settings.
package com.lidroid.xutils;

public class HttpUtils {
    private String responseTextCharset = "UTF-8";
    private int requestThreadPoolSize = 3;
    private int soTimeout = 15000;
    private int timeout = 15000;

    public HttpUtils configResponseTextCharset(String charset) {
        responseTextCharset = charset;
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        requestThreadPoolSize = size;
        return this;
    }

    public HttpUtils configSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }
}
