/*
 * Empty class marked for the Gingerbread API level, with no members.
 */
package com.belrovia.media.compat;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerbreadCompat {

}
