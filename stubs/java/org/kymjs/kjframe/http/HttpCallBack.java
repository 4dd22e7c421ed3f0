// Stand-in for KJFrame's HttpCallBack (the library is not served). KJHttp calls these on the
// main thread; the reply arrives through onSuccess(byte[]), which passes it on as UTF-8 text.
package org.kymjs.kjframe.http;

import java.nio.charset.StandardCharsets;

public class HttpCallBack {

    public void onSuccess(String t) {
    }

    public void onSuccess(byte[] t) {
        onSuccess(new String(t, StandardCharsets.UTF_8));
    }

    public void onFailure(int errorNo, String strMsg) {
    }

    public void onLoading(long count, long current) {
    }
}
