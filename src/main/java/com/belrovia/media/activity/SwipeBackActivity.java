/*
 * Base activity that wraps each subclass layout in a swipable container. setContentView builds a
 * RelativeLayout holding a shadow image beneath a SwipeBackLayout. It then inflates the requested
 * layout into that SwipeBackLayout and sets the left edge as the drag edge. onCreate runs view
 * injection, then the subclass's initViews.
 */
package com.belrovia.media.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.views.SwipeBackLayout;

public abstract class SwipeBackActivity extends AppCompatActivity implements SwipeBackLayout.SwipeBackListener {
    private SwipeBackLayout swipeBackLayout;
    private ImageView ivShadow;
    protected Activity mContext;
    String name="SwipeBackActivity";

    /**
     * The shadow is added before the swipe layout, so it is drawn beneath it and shows through as
     * content slides away.
     */
    private View getContainer() {
        RelativeLayout rlContainer = new RelativeLayout(this);
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setOnSwipeBackListener(this);

        ivShadow = new ImageView(this);
        ivShadow.setBackgroundResource(R.mipmap.shadow_left);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        rlContainer.addView(ivShadow, lp);

        rlContainer.addView(swipeBackLayout);
        return rlContainer;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return this.swipeBackLayout;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mContext=this;

        initViews();

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(getContainer());
        // Inflating with a null parent means the root view's layout_ attributes from XML are not
        // applied.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        swipeBackLayout.addView(view);
        // 默认左边缘滑动
        this.setDragEdge(SwipeBackLayout.DragEdge.LEFT);
    }

    /**
     * Needs setContentView to have run first, because swipeBackLayout is only created in
     * getContainer.
     */
    public void setDragEdge(SwipeBackLayout.DragEdge edge) {
        swipeBackLayout.setDragEdge(edge);
    }

    /**
     * Empty by default; subclasses can override it to react to swipe progress.
     */
    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
    }

    /**
     * Called at the end of onCreate, after injection and mContext are set, so subclasses can use
     * both.
     */
    protected abstract void initViews();

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
