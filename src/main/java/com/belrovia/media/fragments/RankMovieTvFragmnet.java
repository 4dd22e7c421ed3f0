/*
 * Shows one of three ranking screens, each a three-page pager of GridViewCommonFragment lists
 * chosen by mtype. onViewCreated first sets the title and the three radio labels for that type. It
 * then builds the pages with sources mtype*3 to mtype*3+2 and opens on the middle page. Checking a
 * radio button moves the pager to the matching page without animation.
 */
package com.belrovia.media.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.belrovia.media.activity.SearchActivity;
import com.belrovia.media.adapters.RankingViewPagerAdapter;
import com.belrovia.media.navigation.ActivityLauncher;
import com.belrovia.media.views.CancleSlideViewPager;

@SuppressLint({ "NewApi", "ValidFragment" })
public class RankMovieTvFragmnet extends BaseFragment {
	public RankingViewPagerAdapter rankAdapter;
	@ViewInject(R.id.common_title)
	public TextView title;
	@ViewInject(R.id.ranking_fragment_viewpager)
	public CancleSlideViewPager rankViewPager;
	@ViewInject(R.id.rangking_fragment_recommend)
	public RadioButton radioMiddle;// recommend
	@ViewInject(R.id.rangking_fragment_ratings_list)
	public RadioButton radioRight;// rating
	@ViewInject(R.id.rangking_fragment_month_rank)
	public RadioButton radioLeft;// month
	// Read only in onViewCreated, so it must be set through the constructor or setType before the
	// view is created; values other than 0, 1 and 2 fall to the default labels.
	public int mtype = 0;
	public static final int TYPE_RANKING = 0;
	public static final int TYPE_MOVIE = 1;
	public static final int TYPE_TV = 2;

	// Leaves mtype at 0, so a fragment the system recreates this way shows the overall ranking.
	public RankMovieTvFragmnet() {
	}

	public RankMovieTvFragmnet(int type) {
		this.mtype = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setLayoutId(R.layout.fragment_ranking);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		switch (mtype) {
			case TYPE_RANKING: {
				title.setText("总榜");
				radioLeft.setText("月排行");
				radioMiddle.setText("推荐");
				radioRight.setText("评分榜");
				break;
			}
			case TYPE_MOVIE: {
				title.setText("电影");
				radioLeft.setText("最新");
				radioMiddle.setText("推荐");
				radioRight.setText("周排行");
				break;
			}
			case TYPE_TV: {
				title.setText("电视");
				radioLeft.setText("最新");
				radioMiddle.setText("推荐");
				radioRight.setText("周排行 ");
				break;
			}
			// Same labels as TYPE_RANKING.
			default:
				title.setText("总榜");
				radioLeft.setText("月排行");
				radioMiddle.setText("推荐");
				radioRight.setText("评分榜");
				break;
		}
		// Page i gets source mtype*3+i; for example, TYPE_MOVIE (1) gives sources 3, 4 and 5 for
		// left, middle and right.
		Fragment[] fragments = new Fragment[3];
		switch (mtype) {
			case TYPE_RANKING: {
				fragments[0] = new GridViewCommonFragment(0);
				fragments[1] = new GridViewCommonFragment(1);
				fragments[2] = new GridViewCommonFragment(2);
				break;
			}
			case TYPE_MOVIE: {
				fragments[0] = new GridViewCommonFragment(3);
				fragments[1] = new GridViewCommonFragment(4);
				fragments[2] = new GridViewCommonFragment(5);
				break;
			}
			case TYPE_TV: {
				fragments[0] = new GridViewCommonFragment(6);
				fragments[1] = new GridViewCommonFragment(7);
				fragments[2] = new GridViewCommonFragment(8);
				break;
			}
			default:
				break;
		}
		rankAdapter = new RankingViewPagerAdapter(getChildFragmentManager());
		rankAdapter.setFragments(fragments);
		rankViewPager.setScanScroll(false);
		rankViewPager.setAdapter(rankAdapter);
		// With three pages and a limit of 2, all pages stay alive from any position, so switching
		// tabs does not rebuild the lists.
		rankViewPager.setOffscreenPageLimit(2);
		// Opens on the middle "推荐" page; false jumps there without scrolling.
		rankViewPager.setCurrentItem(1, false);

	}

	@OnClick(R.id.common_search)
	private void common_search(View v) {
		ActivityLauncher.startActivity(mContext, SearchActivity.class, null);
	}

	@OnRadioGroupCheckedChange(R.id.rangking_fragment_radiogroup)
	public void onRankingChange(RadioGroup radiogroup, int checkedId) {
		// Left button maps to page 0, middle to 1 and right to 2, matching the order of the
		// fragments array; an unknown id goes to the middle page.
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
			default:
				rankViewPager.setCurrentItem(1, false);
				break;
		}
	}

	// Has no effect on a view that already exists, because only onViewCreated reads mtype.
	public void setType(int type) {
		this.mtype = type;
	}

	@Override
	public void getServiceData() {

	}

}
