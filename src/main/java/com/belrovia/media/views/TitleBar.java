/*
 * Builds a vertical bar in code. The top row is a 48 dp FrameLayout holding a left-aligned text
 * (which can carry an icon, a colour and a click listener) and a centred 12 sp subtitle, and a
 * divider view sits beneath that row. The setters only restyle those three child views.
 * setImmersive adds the status-bar height as top padding so the row sits below the status bar.
 */
package com.belrovia.media.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar built in code: a left text with an optional icon, a centred subtitle, and a
 * one-pixel divider along the bottom.
 */
public class TitleBar extends LinearLayout {
    private TextView leftText;
    private TextView subTitle;
    private View divider;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 48 dp converted to pixels for the current density; at a density of 2.0 this is 96 px, so
        // the left text's side padding of height / 4 comes to 24 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        FrameLayout bar = new FrameLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        leftText = new TextView(context);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setPadding(height / 4, 0, height / 4, 0);
        bar.addView(leftText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));

        subTitle = new TextView(context);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        bar.addView(subTitle, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        divider = new View(context);
        // The height is 1 raw pixel, not dp, so the divider stays one physical pixel thick on
        // every density.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /** When true the bar draws under the status bar, so its height goes on as top padding. */
    public void setImmersive(boolean immersive) {
        // Looks up the platform's status_bar_height dimen by name; getIdentifier returns 0 when
        // there is no such resource, and the id > 0 check then gives zero padding.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // setPadding replaces all four sides, so any left, right or bottom padding set elsewhere
        // is reset to 0 on every call.
        setPadding(0, immersive && id > 0 ? getResources().getDimensionPixelSize(id) : 0, 0, 0);
    }

    public void setLeftImageResource(int resId) {
        leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    public void setSubTitleColor(int color) {
        subTitle.setTextColor(color);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }
}
