/*
 * Pages SingerBean items eight to a page with SimpleSingerItemFragment and gives each new fragment
 * the Handler from the constructor. New data from setList or addList reaches live pages through
 * getItemPosition once notifyDataSetChanged is called.
 */
package com.pelmezo.tv.adapter;

import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.pelmezo.tv.entity.SingerBean;
import com.pelmezo.tv.fragment.BaseSongItemFragment;
import com.pelmezo.tv.fragment.SimpleSingerItemFragment;

import java.util.ArrayList;
import java.util.List;

public class SimpleSingerPageAdapter extends BasePagerAdapter<SingerBean> {

    private static final int PAGE_SIZE = 8;
    private List<SingerBean> mSingerList = new ArrayList<SingerBean>();
    private Handler mHandler ;
    public SimpleSingerPageAdapter(FragmentManager fm,Handler handler) {
        super(fm);
        this.mHandler = handler ; 
    }

    @Override
    public List<SingerBean> getList() {
        return mSingerList;
    }

    /**
     * The list is kept by reference; a null list makes getCount return 0 pages.
     */
    public void setList(List<SingerBean> singerList) {
        mSingerList = singerList;
    }
    
    public void addList(List<SingerBean> singerList) {
        mSingerList.addAll(singerList);
    }

    @Override
    public BaseSongItemFragment<SingerBean> getFragment(int position) {
        // Pooled fragments are reused instead of calling this, and they keep the Handler they were
        // built with.
        return new SimpleSingerItemFragment(position, getPageSize(),mHandler);
    }

    @Override
    public final int getPageSize() {
        return PAGE_SIZE;
    }
}
