/*
 * Shows one page of the play-history grid, filled with the list that notifyDataChange supplies.
 * Clicking a song either moves it to play in the order list and opens the player, or appends it to
 * the order list and saves it. In both cases the clicked entry is then moved to the front of the
 * stored play history and saved.
 */
package com.pelmezo.tv.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.application.DataService;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.PlayHistorySongBean;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.view.SongItemView;
import com.pelmezo.vlcplayer.PlayerActivity;

import java.util.List;

public class PlayHistoryItemFragment extends BaseSongItemFragment<PlayHistorySongBean> implements AdapterView.OnItemClickListener {

    public static final String TAG = PlayHistoryItemFragment.class.getSimpleName();

    private GridView mGridView;
    private BaseAdapter mGridAdapter;
    private List<PlayHistorySongBean> mList;

    public PlayHistoryItemFragment() {
    }

    /**
     * Passes the page index and page size to the base class.
     */
    @SuppressLint("ValidFragment")
    public PlayHistoryItemFragment(int position, int total) {
        super(position, total);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_song;
    }

    @Override
    protected void initViews(View view) {
        mGridView = (GridView) view.findViewById(R.id.search_song_gridview);
        mGridView.setOnItemClickListener(this);
        mGridAdapter = new GridAdapter();
        mGridView.setAdapter(mGridAdapter);
        mGridView.setSelection(0);
    }

    @Override
    protected void notifyDataChange(List<PlayHistorySongBean> list) {
        mList = list;
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up through the adapter, so the position is relative to this page's
        // list.
        PlayHistorySongBean playHistorySongBean = (PlayHistorySongBean)mGridAdapter.getItem(position);
        if (playHistorySongBean!=null){
            SongBean songBean = playHistorySongBean.toSongBean();
            if (OrderSongManager.obtain().contains(songBean)){
                OrderSongManager.obtain().moveToPlayBySongID(songBean.getSongID());
                Intent intent = new Intent(getActivity(),PlayerActivity.class);
                startActivity(intent);
            }else {
                OrderSongManager.obtain().addSong(songBean);
                OrderSongManager.obtain().saveOrderSong();
                mGridAdapter.notifyDataSetChanged();
            }
            // Each entry whose ID matches is removed, and the clicked bean is inserted at the
            // front; for example, clicking C in [A, B, C] gives [C, A, B]. The list is saved even
            // when nothing matched.
            List<PlayHistorySongBean> list = DataService.obtain().getPlayHistorySongList();
            if (list!=null){
                for (int i=0;i<list.size();i++){
                    if (list.get(i).getSongID()==songBean.getSongID()){
                        list.remove(i);
                        PlayHistorySongBean song = playHistorySongBean;
                        list.add(0,song);
                    }
                }
                DataService.obtain().savePlayHistorySong(list);
            }
        }
    }

    @Override
    public void clearState() {
        mList = null;
    }

    /**
     * Reports zero rows while mList is null, for example after clearState.
     */
    class GridAdapter extends BaseInPageAdapter {
        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public PlayHistorySongBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SongItemView itemView;
            // Reuses a recycled row view when the grid offers one, and inflates a new one
            // otherwise.
            if (null == convertView) {
                itemView = (SongItemView) LayoutInflater.from(getContext()).inflate(R.layout.song_item_view, parent, false);
            } else {
                itemView = (SongItemView) convertView;
            }
            // The shown number runs across pages and starts at 1: getPosition() 2, getPageSize() 6
            // and position 3 give 16.
            itemView.setData(getItem(position).toSongBean(), getPosition() * getPageSize() + position + 1, parent);
            return itemView;
        }
    }
}
