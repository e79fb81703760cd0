package com.dralazo.android.sidebar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ChildActivity's drawer: the same drawer, whose province, gallery and article items close the
 * screen with result 11, 22 or 33 so that MainActivity shows that section.
 */
public class NavigationDrawerFragmentChild extends NavigationDrawerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        province.setOnClickListener(new BackTo(11));
        gallery.setOnClickListener(new BackTo(22));
        article.setOnClickListener(new BackTo(33));
        return view;
    }

    private class BackTo implements View.OnClickListener {
        private final int resultCode;

        BackTo(int resultCode) {
            this.resultCode = resultCode;
        }

        @Override
        public void onClick(View v) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks extends NavigationDrawerFragment.NavigationDrawerCallbacks {
    }
}
