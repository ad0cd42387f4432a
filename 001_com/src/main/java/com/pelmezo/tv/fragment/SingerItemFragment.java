/*
 * Shows one page of singers in a grid and opens SearchSongActivity for the one picked.
 * notifyDataChange stores the list, with empty treated as null, and refreshes the adapter if the
 * views exist. The click sends the singer id as "singer_id" and the singer name as "topbar_title"
 * in the intent extras. The adapter's getItem returns null rather than throwing when the list is
 * null or the position is out of range.
 */
package com.pelmezo.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.activities.SearchSongActivity;
import com.pelmezo.tv.entity.SingerBean;
import com.pelmezo.tv.view.SingerItemView;
import com.pelmezo.ui.views.shaped.OvalImageView;

import java.util.List;

public class SingerItemFragment extends BaseSongItemFragment<SingerBean> implements AdapterView.OnItemClickListener {

    public static final String TAG = SingerItemFragment.class.getSimpleName();
    private GridView mView;
    private GridAdapter singerAapter;
    private List<SingerBean> singerList;

    public SingerItemFragment() {
    }

    public SingerItemFragment(int position, int size) {
        super(position, size);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_singer;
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
        if (songBeen == null || songBeen.size() == 0) {
            singerList = null;
        } else {
            singerList = songBeen;
        }
        if (singerAapter != null)
            singerAapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid only reports positions below getCount, so the guard in getItem does not return
        // null for a real click.
        SingerBean singerBean = singerAapter.getItem(position);
        // The extra keys must match the ones the started activity reads.
        Intent intent = new Intent(getActivity(), SearchSongActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("singer_id", singerBean.getSingerID());
        extras.putString("topbar_title", singerBean.getSingerName());
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void clearState() {
        // Only drops the list; the grid is not refreshed here.
        singerList = null;
    }

    class GridAdapter extends BaseInPageAdapter {
        @Override
        public int getCount() {
            return singerList == null ? 0 : singerList.size();
        }

        @Override
        public SingerBean getItem(int position) {
            // Example: with 5 singers, position 5 returns null instead of throwing, and null is
            // then passed to setSinger.
            return singerList == null || position >= singerList.size() ? null : singerList.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SingerItemView itemView;
            if (view == null) {
                // The root of singer_item must be a SingerItemView for this cast; a recycled view
                // only gets a new singer.
                itemView = (SingerItemView) LayoutInflater.from(getActivity()).inflate(R.layout.singer_item, parent, false);
            } else {
                itemView = (SingerItemView) view;
            }
            SingerBean singer = getItem(position);
            itemView.setSinger(singer);
            return itemView;
        }
    }

    public class ViewHolder {
        public OvalImageView singerPicture;
        public TextView singerName;
    }
}
