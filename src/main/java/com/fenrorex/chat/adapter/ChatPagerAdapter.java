/*
 * Passes the fragments to the base pager adapter and reports every page as POSITION_NONE, so a
 * data-set change makes ViewPager recreate all pages.
 */
package com.fenrorex.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class ChatPagerAdapter extends AdapterViewPager{

    public ChatPagerAdapter(FragmentManager fm , List<Fragment> fragments){
        super(fm , fragments);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
