// Stand-in for xUtils 2's @OnItemClick (the library is not served): ViewUtils binds the views with
// these ids to the method (AdapterView.OnItemClickListener, handler (AdapterView, View, int, long)).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
    int[] value();
}
