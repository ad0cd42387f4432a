/*
 * Pages SingerBean items fourteen to a page with SingerItemFragment, without a Handler. Data
 * arrives through setList or addList, and the pager sees it after notifyDataSetChanged, when
 * getItemPosition hands the list to each live page.
 */
package com.pelmezo.tv.adapter;

import android.support.v4.app.FragmentManager;

import com.pelmezo.tv.entity.SingerBean;
import com.pelmezo.tv.fragment.BaseSongItemFragment;
import com.pelmezo.tv.fragment.SingerItemFragment;

import java.util.ArrayList;
import java.util.List;

public class SingerPageAdapter extends BasePagerAdapter<SingerBean> {

    /**
     * With 14 per page, 30 singers give (30 + 13) / 14 = 3 pages.
     */
    private static final int PAGE_SIZE = 14;
    private List<SingerBean> mSingerList = new ArrayList<SingerBean>();
    public SingerPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public List<SingerBean> getList() {
        return mSingerList;
    }

    public void setList(List<SingerBean> singerList) {
        mSingerList = singerList;
    }
    
    public void addList(List<SingerBean> singerList) {
        mSingerList.addAll(singerList);
    }

    @Override
    public BaseSongItemFragment<SingerBean> getFragment(int position) {
        return new SingerItemFragment(position, getPageSize());
    }

    @Override
    public final int getPageSize() {
        return PAGE_SIZE;
    }
}
