package com.belrovia.media.ui;

public class FileEntry implements Comparable {
  public String path;
  public String name;
  public long size;
  public String sortKey;

  /**
   * Orders by sortKey only. A null sortKey on either side throws NullPointerException.
   */
  public int compareKey(FileEntry entry) {
    return sortKey.compareTo(entry.sortKey);
  }

  @Override
  public int compareTo(Object arg0) {
    return compareKey((FileEntry) arg0);
  }
}
