package com.belrovia.media.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.List;
import java.util.Map;

/**
 * The play records: title and play time; a tap plays the address again.
 */
public class PlayRecordAdapter extends AlreadyDownloadAdapter {

    public PlayRecordAdapter(Activity activity, Fragment fragment, List<Map<String, String>> list) {
        super(activity, list, "time");
    }

    public void updateDatas(List<Map<String, String>> list) {
        updateAdapter(list);
    }
}
