/*
 * Shows one page of songs in a numbered grid and adds the picked song to the shared order list, or
 * moves it up if it is already there. notifyDataChange keeps the list and refreshes the adapter.
 * The order-list listener is added in onResume and removed in onPause, and each change redraws the
 * items. Picking a song that is already ordered calls moveToTopBySongID. On success it sends NEXT
 * to the handler from the constructor and pops the whole back stack.
 */
package com.pelmezo.tv.fragment;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.utils.GlobalValue;
import com.pelmezo.tv.view.SongItemView;

import java.util.List;

public class SimpleSongItemFragment extends BaseSongItemFragment<SongBean> implements AdapterView.OnItemClickListener, OrderSongManager.OrderSongChangedListener {
    public static final String TAG = SimpleSongItemFragment.class.getSimpleName();
    private GridView mGridView;
    private List<SongBean> songList;
    /**
     * This is the shared order list. The page listens to it while resumed and redraws its items
     * whenever it changes.
     */
    private OrderSongManager orderSongManager = OrderSongManager.obtain();
    private GridAdapter mGridAdapter;
    private Handler mHandler;

    public SimpleSongItemFragment() {
    }

    /**
     * The handler is used only when an ordered song is moved to the top, to send the NEXT message.
     */
    public SimpleSongItemFragment(int position, int size, Handler handler) {
        super(position, size);
        this.mHandler=handler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_search_song;
    }

    @Override
    protected void initViews(View view) {
        mGridView = (GridView) view.findViewById(R.id.search_song_gridview);
        mGridView.setOnItemClickListener(this);
        mGridAdapter = new GridAdapter();
        mGridView.setAdapter(mGridAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        orderSongManager.addOrderSongChangedListener(this);
        // The grid is refreshed at once on resume, so changes to the order list made while the
        // page was paused are shown.
        onOrderSongListChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Order-list updates stop as soon as the page pauses. The listener is registered again
        // in onResume.
        orderSongManager.removeOrderSongChangedListener(this);
    }

    @Override
    protected void notifyDataChange(List<SongBean> songBeen) {
        // An empty list is stored as null, so getCount returns 0 through one null check.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only passes the hint to the base class; visibility changes do no extra work here.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads songList directly; the grid only reports positions below getCount, so the list is
        // non-null here.
        SongBean songBean = songList.get(position);
        if (songBean != null) {
            if (orderSongManager.contains(songBean)) {//已点的歌曲
                // Success decides everything after this: only a successful move sends the message
                // and pops the back stack.
                boolean isSuccess = orderSongManager.moveToTopBySongID(songBean.getSongID());

                if (isSuccess) {//如果移位成功,则发消息进行提示
                    //发消息
                    if (mHandler != null) {
                        // Without a handler the move still happens and the back stack is still
                        // popped; only the message is skipped.
                        mHandler.sendEmptyMessage(GlobalValue.PlayerMessage.NEXT);
                    }
                    //关闭点歌界面,返回主界面,
                    getActivity().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } else {//没有点的歌曲就加入已点中
                // The song is added and the list is saved right away, so the order is stored after
                // every pick.
                orderSongManager.addSong(songBean);
                orderSongManager.saveOrderSong();

            }


        }
    }

    @Override
    public void onOrderSongListChanged() {
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearState() {
        // Drops the list without notifying the adapter.
        songList = null;
    }

    class GridAdapter extends BaseInPageAdapter {
        @Override
        public int getCount() {
            return songList == null ? 0 : songList.size();
        }

        @Override
        public SongBean getItem(int position) {
            return songList.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SongItemView itemView;
            if (view == null) {
                itemView = (SongItemView) LayoutInflater.from(getContext()).inflate(R.layout.panel_song_item_view, parent, false);
            } else {
                itemView = (SongItemView) view;
            }
            // Items are numbered across pages: with getPageSize() 12 and getPosition() 2, item 3
            // on this page shows 2 * 12 + 3 + 1 = 28.
            itemView.setData(getItem(position), getPageSize() * getPosition() + position + 1, parent);
            return itemView;
        }

    }



}
