package com.prilavex.analogneonclock.fragment;

import android.os.Bundle;
import android.support.v4.app.g;
import android.view.View;

import com.prilavex.analogneonclock.helper.AppUtils;

public abstract class BaseFragment extends g implements View.OnClickListener {

    private long lastClickTime = 0;

    /**
     * Searches only within the given view.
     */
    public <T extends View> T findView (int res, View view) {
        return view.findViewById (res);
    }

    @Override
    public void a (View view, Bundle savedInstanceState) {
        super.a (view, savedInstanceState);
        // initViews receives the same view, after super.a has run.
        initViews (view);
    }

    public abstract void initViews (View view);

    @Override
    public void onClick (View view) {
        AppUtils.hideKeyboard (l ());
    }
}
