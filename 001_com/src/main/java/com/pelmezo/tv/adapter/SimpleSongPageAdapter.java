/*
 * Pages SongBean items six to a page with SimpleSongItemFragment, and each new fragment gets the
 * constructor's Handler. setList replaces the held list by reference and addList appends to it,
 * and the pager sees either change after notifyDataSetChanged.
 */
package com.pelmezo.tv.adapter;

import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.fragment.BaseSongItemFragment;
import com.pelmezo.tv.fragment.SimpleSongItemFragment;

import java.util.ArrayList;
import java.util.List;

public class SimpleSongPageAdapter extends BasePagerAdapter<SongBean> {

    private static final int PAGE_SIZE = 6;
    private List<SongBean> mSongList = new ArrayList<SongBean>();
    private Handler mHandler ; 
    public SimpleSongPageAdapter(FragmentManager fm, Handler handler) {
        super(fm);
        mHandler = handler ; 
    }

    @Override
    public List<SongBean> getList() {
        return mSongList;
    }

    public void setList(List<SongBean> songList) {
        mSongList = songList;
    }

    /**
     * Appends to the held list: adding 7 songs to 6 raises getCount from 1 to (13 + 5) / 6 = 3
     * pages.
     */
    public void addList(List<SongBean> songList) {
        mSongList.addAll(songList);
    }

    @Override
    public BaseSongItemFragment<SongBean> getFragment(int position) {
        return new SimpleSongItemFragment(position, getPageSize(), mHandler);
    }

    @Override
    public final int getPageSize() {
        return PAGE_SIZE;
    }

}
