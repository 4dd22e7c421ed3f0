/*
 * Reuses GridViewCommonFragment but calls setType(2) before every view creation, so the type is 2
 * whichever constructor built it; the source argument goes to the parent unchanged.
 */
package com.belrovia.media.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint({ "NewApi", "ValidFragment" })
public class RatingListFragment extends GridViewCommonFragment {

	// The system recreates a fragment through this one; onCreateView sets its type.
	public RatingListFragment() {
	}

	public RatingListFragment(int source) {
		super(source);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setType(2);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
