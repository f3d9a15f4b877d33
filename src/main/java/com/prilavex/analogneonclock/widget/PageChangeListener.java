package com.prilavex.analogneonclock.widget;

import android.support.v4.view.ViewPager;

/**
 * Declares nothing of its own; it only extends ViewPager.OnPageChangeListener under this name.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
