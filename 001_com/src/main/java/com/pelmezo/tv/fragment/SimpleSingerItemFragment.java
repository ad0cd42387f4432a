/*
 * Shows one page of singers in a grid and opens a singer's song list when one is picked.
 * notifyDataChange stores the list it is given and refreshes the grid adapter, which reads
 * singerList on every call. A click builds SimpleSingerSongFragment with the Handler given to the
 * constructor and the singer's id and name as arguments. It then shows that dialog in one
 * transaction that hides the fragment tagged SimpleSearchFragment.TAG and joins the back stack.
 */
package com.pelmezo.tv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.entity.SingerBean;
import com.pelmezo.tv.view.SingerItemView;

import java.util.List;

public class SimpleSingerItemFragment extends BaseSongItemFragment<SingerBean> implements AdapterView.OnItemClickListener {

    public static final String TAG = SingerItemFragment.class.getSimpleName();
    private GridView mView;
    private GridAdapter singerAapter;
    private List<SingerBean> singerList;
    private Handler mHandler;

    public SimpleSingerItemFragment() {
    }

    /**
     * position and size go to the base class; the handler is kept only so it can be forwarded to
     * the song dialog on a click.
     */
    public SimpleSingerItemFragment(int position, int size, Handler handler) {
        super(position, size);
        this.mHandler = handler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_search_singer;
    }

    @Override
    protected void initViews(View view) {

        mView = (GridView) view.findViewById(R.id.song_gridview);
        singerAapter = new GridAdapter();
        mView.setAdapter(singerAapter);
        mView.setOnItemClickListener(this);

    }

    @Override
    protected void notifyDataChange(List<SingerBean> songBeen) {
        // An empty list is turned into null, so the adapter's single null check in getCount covers
        // both cases and reports 0 items.
        if (songBeen == null || songBeen.size() == 0) {
            singerList = null;
        } else {
            singerList = songBeen;
        }
        // The adapter is null until initViews runs, so data can arrive before the views exist. The
        // list is still kept and is read when the grid first asks for its count.
        if (singerAapter != null)
            singerAapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem has no bounds check; the grid only passes positions below getCount.
        SingerBean singerBean = singerAapter.getItem(position);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The dialog's arguments must be set before show, because SimpleSingerSongFragment reads
        // singerId and singerName in onCreate.
        Fragment preFragment = fragmentManager.findFragmentByTag(SimpleSearchFragment.TAG);
        SimpleSingerSongFragment singerFragment = SimpleSingerSongFragment.newInstance(mHandler);
        Bundle args = new Bundle();
        args.putInt("singerId", singerBean.getSingerID());
        args.putString("singerName", singerBean.getSingerName());
        singerFragment.setArguments(args);
        // DialogFragment.show(transaction, tag) adds the dialog and commits this same transaction.
        // The hide and the back-stack entry are therefore undone together on back, which shows
        // preFragment again.
        transaction.addToBackStack(SimpleSearchFragment.TAG);
        transaction.hide(preFragment);
        singerFragment.show(transaction, SimpleSingerSongFragment.TAG);
    }

    @Override
    public void clearState() {
        // Only drops the list; the adapter is not notified here, so the grid updates on its next
        // refresh.
        singerList = null;
    }

    class GridAdapter extends BaseInPageAdapter {
        @Override
        public int getCount() {

            return singerList == null ? 0 : singerList.size();
        }

        @Override
        public SingerBean getItem(int position) {
            return singerList.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SingerItemView itemView;
            if (view == null) {
                // The root of panel_singer_item must be a SingerItemView for this cast. Recycled
                // views are reused as they are and only get a new singer.
                itemView = (SingerItemView) LayoutInflater.from(getActivity()).inflate(R.layout.panel_singer_item, parent, false);
            } else {
                itemView = (SingerItemView) view;
            }
            SingerBean singer = getItem(position);
            itemView.setSinger(singer);
            return itemView;
        }
    }

}
