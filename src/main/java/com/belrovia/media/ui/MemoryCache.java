package com.belrovia.media.ui;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
  /**
   * Access order is true, so each read moves an entry to the end and the eldest entry is the least
   * recently used. Only single calls are synchronized.
   */
  private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));// Last argument true for LRU ordering
  private long currentSize = 0;// current allocated size
  private long maxSize = 1000000;// max memory in bytes

  public MemoryCache() {
    // use 25% of available heap size
    setMaxSize(Runtime.getRuntime().maxMemory() / 4);
  }

  public void setMaxSize(long maxSize) {
    this.maxSize = maxSize;
    Log.i("MemoryCache", "MemoryCache will use up to " + this.maxSize / 1024.0 / 1024.0 + "MB");
  }

}
