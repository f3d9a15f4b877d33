package com.prilavex.analogneonclock.widget;

import android.support.v4.view.ViewPager;

/**
 * Declares nothing of its own; it only extends ViewPager.f under this name.
 */
public interface PageChangeListener extends ViewPager.f {
}
