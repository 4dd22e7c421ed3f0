// Stand-in for xUtils 2's @OnRadioGroupCheckedChange (the library is not served): ViewUtils binds the views with
// these ids to the method (RadioGroup.OnCheckedChangeListener, handler (RadioGroup, int)).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnRadioGroupCheckedChange {
    int[] value();
}
