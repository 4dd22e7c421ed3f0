package com.belrovia.media.ui;

public class FileEntry implements Comparable {
  public String path;
  public String name;
  public long time;
  public String distance;

  /**
   * Orders by distance only. A null distance on either side throws NullPointerException.
   */
  public int compareKey(FileEntry entry) {
    return distance.compareTo(entry.distance);
  }

  @Override
  public int compareTo(Object arg0) {
    return compareKey((FileEntry) arg0);
  }
}
