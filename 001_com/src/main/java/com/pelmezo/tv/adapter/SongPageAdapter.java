/*
 * Pages SongBean items twelve to a page with SongItemFragment, without a Handler. setList keeps
 * the caller's list by reference and addList appends to the held list, and notifyDataSetChanged is
 * needed for live pages to receive it.
 */
package com.pelmezo.tv.adapter;

import android.support.v4.app.FragmentManager;

import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.fragment.BaseSongItemFragment;
import com.pelmezo.tv.fragment.SongItemFragment;

import java.util.ArrayList;
import java.util.List;

public class SongPageAdapter extends BasePagerAdapter<SongBean> {

    /**
     * With 12 per page, 25 songs give (25 + 11) / 12 = 3 pages.
     */
    private static final int PAGE_SIZE = 12;
    private List<SongBean> mSongList = new ArrayList<SongBean>();

    public SongPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public List<SongBean> getList() {
        return mSongList;
    }

    public void setList(List<SongBean> songList) {
        mSongList = songList;
    }

    public void addList(List<SongBean> songList) {
        mSongList.addAll(songList);
    }

    @Override
    public BaseSongItemFragment<SongBean> getFragment(int position) {
        return new SongItemFragment(position, getPageSize());
    }

    @Override
    public final int getPageSize() {
        return PAGE_SIZE;
    }
}
