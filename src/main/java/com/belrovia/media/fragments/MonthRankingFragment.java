/*
 * Fixes GridViewCommonFragment to the monthly rank list, type 0, by resetting the type in
 * onCreateView whichever constructor was used.
 */
package com.belrovia.media.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint({"NewApi", "ValidFragment"})
public class MonthRankingFragment extends GridViewCommonFragment {

    // The system recreates a fragment through this one; onCreateView sets its type.
    public MonthRankingFragment() {
    }

    // The value passed here is replaced by 0 in onCreateView, so it does not change which list
    // loads.
    public MonthRankingFragment(int TYPE_MONTHLY_RANK) {
        super(TYPE_MONTHLY_RANK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before the superclass creates the view, because onViewCreated starts the first load
        // with this type.
        setType(0);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
