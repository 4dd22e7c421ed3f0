// Stand-in for xUtils 2's ViewUtils (the library is not served): sets the @ContentView layout and
// binds @ViewInject fields and the event annotations of the handler's class and its superclasses
// (up to the first android./java. class), private members included. An id that the root does not
// hold binds nothing. Exceptions thrown by a handler method reach the caller.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        bind(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View root) {
        bind(handler, root);
    }

    private static void bind(Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.value());
                if (view != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                bindEvents(handler, root, method);
            }
        }
    }

    private static void bindEvents(final Object handler, View root, final Method method) {
        OnClick onClick = method.getAnnotation(OnClick.class);
        if (onClick != null) {
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(v -> invoke(handler, method, v));
                }
            }
        }
        OnTouch onTouch = method.getAnnotation(OnTouch.class);
        if (onTouch != null) {
            for (int id : onTouch.value()) {
                View view = root.findViewById(id);
                if (view != null) {
                    view.setOnTouchListener((v, event) -> Boolean.TRUE.equals(invoke(handler, method, v, event)));
                }
            }
        }
        OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
        if (onItemClick != null) {
            AdapterView.OnItemClickListener listener =
                    (parent, v, position, id) -> invoke(handler, method, parent, v, position, id);
            for (int id : onItemClick.value()) {
                View view = root.findViewById(id);
                if (view instanceof AdapterView) {
                    ((AdapterView<?>) view).setOnItemClickListener(listener);
                } else if (view != null) {
                    // A wrapper such as the pull-to-refresh views passes the listener on.
                    try {
                        view.getClass().getMethod("setOnItemClickListener", AdapterView.OnItemClickListener.class)
                                .invoke(view, listener);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        OnRadioGroupCheckedChange onRadio = method.getAnnotation(OnRadioGroupCheckedChange.class);
        if (onRadio != null) {
            for (int id : onRadio.value()) {
                View view = root.findViewById(id);
                if (view != null) {
                    ((RadioGroup) view).setOnCheckedChangeListener((group, checkedId) -> invoke(handler, method, group, checkedId));
                }
            }
        }
        OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
        if (onChecked != null) {
            for (int id : onChecked.value()) {
                View view = root.findViewById(id);
                if (view != null) {
                    ((CompoundButton) view).setOnCheckedChangeListener((button, checked) -> invoke(handler, method, button, checked));
                }
            }
        }
    }

    private static Object invoke(Object handler, Method method, Object... args) {
        try {
            method.setAccessible(true);
            return method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
