/*
 * Shows a fixed three-page pager of GridViewCommonFragment lists for sources 0, 1 and 2. It opens
 * on the middle page, and checking a radio button in the group jumps the pager to the matching
 * page without animation. It builds the same pager as RankMovieTvFragmnet with TYPE_RANKING, but
 * sets no title or labels.
 */
package com.belrovia.media.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.belrovia.media.adapters.RankingViewPagerAdapter;
import com.belrovia.media.views.CancleSlideViewPager;

@SuppressLint({ "NewApi", "ValidFragment" })
public class RankingFragment extends BaseFragment {
	private RankingViewPagerAdapter rankAdapter;
	@ViewInject(R.id.ranking_fragment_viewpager)
	private CancleSlideViewPager rankViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setLayoutId(R.layout.fragment_ranking);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pages carry sources 0, 1 and 2 (month ranking, recommended, rating) in left, middle, right
		// order, and the radio handler below relies on this order.
		Fragment[] fragments = new Fragment[3];
		fragments[0] = new GridViewCommonFragment(0);
		fragments[1] = new GridViewCommonFragment(1);
		fragments[2] = new GridViewCommonFragment(2);
		rankAdapter = new RankingViewPagerAdapter(getChildFragmentManager());
		rankAdapter.setFragments(fragments);
		rankViewPager.setScanScroll(false);
		rankViewPager.setAdapter(rankAdapter);
		// A limit of 2 across three pages keeps every page alive, so tab switches do not reload
		// the grids.
		rankViewPager.setOffscreenPageLimit(2);
		// Starts on the recommended page; false means no scroll animation.
		rankViewPager.setCurrentItem(1, false);

	}

	@Override
	protected void getServiceData() {

	}

	@OnRadioGroupCheckedChange(R.id.rangking_fragment_radiogroup)
	public void onRankingChange(RadioGroup radiogroup, int checkedId) {
		switch (checkedId) {
		case R.id.rangking_fragment_ratings_list:
			rankViewPager.setCurrentItem(2, false);
			break;
		case R.id.rangking_fragment_month_rank:
			rankViewPager.setCurrentItem(0, false);
			break;
		case R.id.rangking_fragment_recommend:
			rankViewPager.setCurrentItem(1, false);
			break;
		// Ids outside the three known buttons fall back to the middle page.
		default:
			rankViewPager.setCurrentItem(1, false);
			break;
		}
	}
}
