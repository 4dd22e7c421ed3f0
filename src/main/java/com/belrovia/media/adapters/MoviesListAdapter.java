package com.belrovia.media.adapters;

import android.app.Activity;

/** The carousel entry's episodes in HomeFragment's drawer: the same rows as DetailsListAdapter. */
public class MoviesListAdapter extends DetailsListAdapter {

    public MoviesListAdapter(Activity context) {
        super(context);
    }
}
