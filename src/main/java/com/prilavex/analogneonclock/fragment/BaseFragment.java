/*
 * Provides a base fragment that calls initViews with the created view each time onViewCreated runs
 * and hides the keyboard on clicks. Subclasses look up child views through findView and start
 * activities through openActivity.
 */
package com.prilavex.analogneonclock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prilavex.analogneonclock.helper.AppUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private long lastClickTime = 0;

    /**
     * Searches under the given view, not the activity, so it works inside initViews before the
     * fragment's view is attached.
     */
    public <T extends View> T findView (int res, View view) {
        return view.findViewById (res);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);
        // initViews receives the same view, after super.onViewCreated has run.
        initViews (view);
    }

    public abstract void initViews (View view);

    public void openActivity (Intent intent) {
        startActivity (intent);
    }

    @Override
    public void onClick (View view) {
        AppUtils.hideKeyboard (getActivity ());
    }
}
