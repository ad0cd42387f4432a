/*
 * Shows one page of songs in a numbered grid and, on a click, either plays a song already on the
 * order list or adds a new one. It listens to OrderSongManager from onAttach to onDetach, so the
 * grid redraws on each order change while the fragment is attached, even when hidden.
 * notifyDataChange stores the page's songs, with empty treated as null. A click on an ordered song
 * calls moveToPlayBySongID and starts PlayerActivity. Any other song is added and the list is
 * saved.
 */
package com.pelmezo.tv.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.view.SongItemView;
import com.pelmezo.vlcplayer.PlayerActivity;

import java.util.List;

public class SongItemFragment extends BaseSongItemFragment<SongBean> implements AdapterView.OnItemClickListener,  OrderSongManager.OrderSongChangedListener {
    public static final String TAG = SongItemFragment.class.getSimpleName();
    private GridView mGridView;
    private List<SongBean> songList;
    private OrderSongManager orderSongManager = OrderSongManager.obtain();
    private BaseAdapter mGridAdapter;

    public SongItemFragment() {
    }

    /**
     * Lint's check on fragment constructors with arguments is suppressed. The framework uses the
     * no-argument constructor above when it recreates a fragment.
     */
    @SuppressLint("ValidFragment")
    public SongItemFragment(int position, int size) {
        super(position, size);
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
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration is tied to attach and detach rather than resume and pause, so updates keep
        // arriving while the page is paused.
        orderSongManager.addOrderSongChangedListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        orderSongManager.removeOrderSongChangedListener(this);
    }

    @Override
    protected void notifyDataChange(List<SongBean> songBeen) {
        if (songBeen == null || songBeen.size() == 0) {
            songList = null;
        } else {
            songList = songBeen;
        }
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast is needed because the field is typed as BaseAdapter; GridAdapter returns a
        // SongBean.
        SongBean songBean = (SongBean) mGridAdapter.getItem(position);
        if (orderSongManager.contains(songBean)) {//已点的歌曲
            orderSongManager.moveToPlayBySongID(songBean.getSongID());
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            startActivity(intent);
        } else {//没有点的歌曲就加入已点中
            // The list is saved right after the add, so every new pick is stored.
            orderSongManager.addSong(songBean);
            orderSongManager.saveOrderSong();

        }
    }

    @Override
    public void onOrderSongListChanged() {
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    class GridAdapter extends BaseInPageAdapter {
        @Override
        public int getCount() {
            return songList == null ? 0 : songList.size();
        }

        @Override
        public SongBean getItem(int position) {
            // Returns null only when no list is set; an out-of-range position still reaches
            // List.get.
            return songList == null ? null : songList.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SongItemView itemView;
            if (view == null) {
                itemView = (SongItemView) LayoutInflater.from(getContext()).inflate(R.layout.song_item_view, parent, false);
            } else {
                itemView = (SongItemView) view;
            }
            // Number shown on the item: with getPosition() 1 and getPageSize() 12, item 0 shows 1
            // * 12 + 0 + 1 = 13.
            itemView.setData(getItem(position), getPosition() * getPageSize() + position + 1, parent);
            return itemView;
        }

    }

    @Override
    public void clearState() {
        // Clears the list without refreshing the grid.
        songList = null;
    }
}
