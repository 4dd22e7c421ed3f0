package com.belrovia.media.ui;

// Only the type of an unused field in NearFilesActivity.
public class ShareInfo {
}
