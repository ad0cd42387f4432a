/*
 * Pages SongBean items six to a page using SimpleSongItemFragment and passes the constructor's
 * Handler to every fragment it creates. setList swaps in the caller's list as it is, while addList
 * appends to whatever list is held. Neither refreshes the pager, so notifyDataSetChanged is needed
 * afterwards.
 */
package com.pelmezo.tv.adapter;

import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.fragment.BaseSongItemFragment;
import com.pelmezo.tv.fragment.SimpleSongItemFragment;

import java.util.ArrayList;
import java.util.List;

public class SimpleSingerItemAdapter extends BasePagerAdapter<SongBean> {

     public static final int PAGE_SIZE = 6;
    private List<SongBean> mSingerSongList = new ArrayList<>();
    private Handler handler;

    public SimpleSingerItemAdapter(FragmentManager fm,Handler handler) {
        super(fm);
        this.handler = handler;
    }

    @Override
    public List<SongBean> getList() {
        return mSingerSongList;
    }

    /**
     * Stores the reference itself, so later addList calls append into the caller's list.
     */
    public void setList(List<SongBean> singerList) {
        mSingerSongList = singerList;
    }
    
    public void addList(List<SongBean> singerList) {
        mSingerSongList.addAll(singerList);
    }

    @Override
    protected BaseSongItemFragment<SongBean> getFragment(int position) {
        // Only called when the reuse pool is empty.
        return new SimpleSongItemFragment(position, getPageSize(),handler);
}

    @Override
    public final int getPageSize() {
        return 6;
    }
}
