/*
 * Shared base for the app's fragments: a subclass calls setLayoutId and then super.onCreateView,
 * which inflates that layout, injects annotated views and click handlers, and picks up the host
 * activity, the application's shared HTTP and bitmap helpers and the screen width. Members that
 * read mContext or screenWidth, such as measureGridHeight and playMovie, rely on onCreateView
 * having run first. Subclasses supply getServiceData, and onDetach clears the support fragment's
 * child fragment manager by reflection.
 */
package com.belrovia.media.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.DisplayUtils;
import com.belrovia.media.ui.ImageLoader;

import java.lang.reflect.Field;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;

/**
 * 所有fragment的父类(基类)
 *
 * 需要实现的功能:初始化layout(每个fragment单独传入的)
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public abstract class BaseFragment extends Fragment {
	protected FragmentActivity mContext;
	private int layoutId;
	protected HttpUtils httpUtils;
	protected int screenWidth, coverWidth, coverHeight;
	protected ImageLoader loader;
	protected KJBitmap kjb ;
	protected KJHttp kjHttp;
	protected String TagInfo="debugInfo";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// layoutId stays 0 until setLayoutId runs, so subclasses must set it before calling this
		// method.
		View mView = inflater.inflate(getLayoutId(), null);
		ViewUtils.inject(this, mView);
		this.mContext = getActivity();
		this.httpUtils = XGApplication.getHttpUtils();
		loader = new ImageLoader(mContext);
		screenWidth = DisplayUtils.getScreenWidth(mContext);
		kjb = XGApplication.getKJBitmap();
		kjHttp = XGApplication.getKJHttp();

		return mView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private mChildFragmentManager field to null after
			// detaching; if the field is not found or cannot be written, the checked exception is
			// rethrown unchecked and onDetach fails.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

	protected void playMovie(String path, String title, int clickPosition) {
		CacheCleaner.clearCache(mContext);
		CacheCleaner.playUrl(path, mContext, clickPosition);

	}

	/**
	 * 获取该fragment的layout
	 *
	 * @return 该 fragment 传入的 layoutId
	 */
	protected int getLayoutId() {
		return layoutId;
	}

	/**
	 * 设置该fragment的 layoutId
	 */
	protected void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	/**
	 * 网络获取数据
	 */
	protected abstract void getServiceData();

	/**
	 * 计算两行四列封面网格的高度
	 */
	protected int measureGridHeight() {
		// Five 10dp gaps surround four columns, each cover is 5/4 as tall as it is wide, each of
		// the two rows adds 30dp below its cover, and one more 10dp gap is added; if dpToPx gives
		// 30 for 10dp and 90 for 30dp on a 1080px screen, the result is coverWidth (1080-150)/4 =
		// 232, coverHeight 290 and height (290+90)*2+30 = 790.
		int gapsWidth = DisplayUtils.dpToPx(mContext,10.0F) * 5;// 宽度总递增
		coverWidth = (screenWidth - gapsWidth) / 4;

		coverHeight = coverWidth * 5 / 4;
		int height = (coverHeight + DisplayUtils.dpToPx(mContext,30.0F)) * 2 + DisplayUtils.dpToPx(mContext,10.0F);
		return height;
	}

}
