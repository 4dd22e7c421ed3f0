/*
 * Starts or stops the frame animation set as an ImageView's background; that background must be an
 * AnimationDrawable, or the cast throws.
 */
package com.belrovia.media.ui;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

public class FrameAnimationUtils {

	/**
	 * 启动动画
	 * 
	 * @param loadingView
	 */
	public static void startFrameAnimation(ImageView loadingView) {
		((AnimationDrawable) loadingView.getBackground()).start();
	}

	/**
	 * 停止动画
	 * 
	 * @param loadingView
	 */
	public static void stopFrameAnimation(ImageView loadingView) {
		((AnimationDrawable) loadingView.getBackground()).stop();
	}

}
