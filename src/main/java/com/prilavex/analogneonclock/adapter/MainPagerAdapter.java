/*
 * Supplies five clock-face fragments to a pager, each created through its class's newInstance() in
 * a fixed page order.
 */
package com.prilavex.analogneonclock.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prilavex.analogneonclock.clock.ClockForFragment;
import com.prilavex.analogneonclock.clock.ClockOneCopyFragment;
import com.prilavex.analogneonclock.clock.ClockOneFragment;
import com.prilavex.analogneonclock.clock.ClockThreeFragment;
import com.prilavex.analogneonclock.clock.ClockTwoFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context=context;
    }

    @Override
    public Fragment getItem(int position) {
        if(position==0){
            return ClockOneCopyFragment.newInstance();
        }else if(position==1){
            return ClockTwoFragment.newInstance();
        }else if(position==2){
            return ClockThreeFragment.newInstance();
        }else if(position==3){
            return ClockForFragment.newInstance();
        }else if(position==4){
            return ClockOneFragment.newInstance();
        }
        return ClockOneCopyFragment.newInstance();
    }

    @Override
    public int getCount() {
        // Must match the positions getItem handles.
        return 5;
    }
}
