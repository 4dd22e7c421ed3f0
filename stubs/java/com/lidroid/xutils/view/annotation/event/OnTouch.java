// Stand-in for xUtils 2's @OnTouch (the library is not served): ViewUtils binds the views with
// these ids to the method (View.OnTouchListener, handler (View, MotionEvent) returning boolean).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnTouch {
    int[] value();
}
