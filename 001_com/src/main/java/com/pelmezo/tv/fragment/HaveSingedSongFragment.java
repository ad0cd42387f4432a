/*
 * Shows one page of a song history list in a GridView and lets the remote play or delete its
 * entries. The constructor takes the full list, page index, page size, row layout and an
 * OrderHistoryEnum; divide copies that page into divideList, which the inner adapter draws.
 * Clicks, page flips and menu toggles go to the OnClickControl passed to setOnClickControl, which
 * must be set before the grid takes input. Edit mode is the static
 * OrderAndHistoryActivity.isEditMode flag shared by all instances, and the adapter redraws on each
 * selection, focus or key change to move the play and delete icons.
 */
package com.pelmezo.tv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.PlayHistorySongBean;
import com.pelmezo.tv.popupwindow.OrderAndHistoryActivity;
import com.pelmezo.tv.utils.OrderHistoryEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 已点fragment
 *
 */
public class HaveSingedSongFragment extends Fragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnKeyListener,
        View.OnFocusChangeListener {
    /**
     * Bundle key for the enum, the one value kept across recreation.
     */
    private static final String ENUM_TYPE = "type";
    private View view;

    /**
     * 当前页数
     */
    private int currentPageNumger;

    /**
     * 每页条目数
     */
    private int pageSize;

    /**
     * 从分页鉴定拿到的历史点歌数据
     * 或播放历史数据
     */
    private List<PlayHistorySongBean> mPlayHistorySong;

    /**
     * 分页后的数据，单独fragment的gridView填充的数据
     */
    private List<PlayHistorySongBean> divideList;

    private GridView gridView;

    /**
     * 记录当前的position
     */
    private int recordPostion;

    /**
     * True while the grid has focus; getView draws the play or delete icon only then.
     */
    private boolean isSelected = false;

    /**
     * layout id
     */
    private int layoutID;

    private GirdViewAdapter mGirdViewAdapter;

    private HistorySongItemFragment.OnClickControl onClickControl;
    private OrderHistoryEnum orderHistoryEnum;

    /**
     * Here the list is null, so divideList stays unset and the grid shows no rows; only the enum
     * can come back from saved state.
     */
    public HaveSingedSongFragment() {
        super();
    }

    /**
     * 构造
     *
     * @param mPlayHistorySong  fragment显示的数据
     * @param currentPageNumger 当前fragment显示的页数
     * @param pageSize          每页显示的数据条目
     * @param orderHistoryEnum  使用的什么层级的内容
     */
    public HaveSingedSongFragment(int layoutID, List<PlayHistorySongBean> mPlayHistorySong,
                                  int currentPageNumger, int pageSize, OrderHistoryEnum orderHistoryEnum) {
        this.mPlayHistorySong = mPlayHistorySong;
        this.currentPageNumger = currentPageNumger;
        this.pageSize = pageSize;
        this.layoutID = layoutID;
        this.orderHistoryEnum = orderHistoryEnum;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list, page numbers and layout id are not saved.
        outState.putSerializable(ENUM_TYPE, orderHistoryEnum);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            orderHistoryEnum = (OrderHistoryEnum) savedInstanceState.getSerializable(ENUM_TYPE);
        }

        // orderHistoryEnum must be non-null at this point, since switching on a null enum throws a
        // NullPointerException.
        view = inflater.inflate(getLayoutId(orderHistoryEnum), container, false);
        initViews(view);
        return view;
    }

    /**
     * MenuOrderHistory gets the menu layout; every other value uses history_song_item.
     */
    protected int getLayoutId(OrderHistoryEnum orderHistoryEnum) {
        int id = R.layout.history_song_item;
        switch (orderHistoryEnum) {
            case MenuOrderHistory:
                id = R.layout.menu_history_song_item;
                break;
        }
        return id;
    }

    protected void initViews(View view) {
        // Slices the page before the adapter is attached so its first getCount sees the data.
        divide();
        gridView = (GridView) view.findViewById(R.id.order_song_listview);

        gridView.setOnItemSelectedListener(this);
        gridView.setOnItemClickListener(this);
        mGirdViewAdapter = new GirdViewAdapter();
        gridView.setOnKeyListener(this);
        gridView.setAdapter(mGirdViewAdapter);
        gridView.setOnFocusChangeListener(this);
    }

    /**
     * 如果进行了分页，
     * 将这一整页的数据进行截取显示
     */
    private List<PlayHistorySongBean> divide() {
        // With no list, divideList keeps whatever it held before.
        if (mPlayHistorySong == null) {
            return null;
        }

        // Each call builds a new list holding indices from pageSize*page up to but excluding
        // pageSize*(page+1): page 1 of size 8 over 20 songs takes indices 8 to 15, and page 2
        // takes 16 to 19.
        divideList = new ArrayList<PlayHistorySongBean>();
        for (int i = 0; i < mPlayHistorySong.size(); i++) {
            if (i >= pageSize * (currentPageNumger) && i < pageSize
                    * (currentPageNumger + 1)) {
                divideList.add(mPlayHistorySong.get(i));
            }
        }
        return divideList;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // In edit mode a click deletes; the position given is within this page, and re-slicing
        // afterwards picks up removals that onDelete makes in the list passed to the constructor.
        if (OrderAndHistoryActivity.isEditMode) {
            onClickControl.onDelete(position);
            divide();
            mGirdViewAdapter.notifyDataSetChanged();
        } else {
            // 播放
            onClickControl.onPlay(position);
            // Redraws rows after the play request, since check marks come from the order list.
            mGirdViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Remembers the selected row so getView can give it the play or delete icon.
        recordPostion = position;
        mGirdViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Menu or Start, acted on at key-up, toggles edit mode for every page, tells the
        // controller and consumes the event.
        if (event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BUTTON_START)) {
            if (OrderAndHistoryActivity.isEditMode) {
                OrderAndHistoryActivity.isEditMode = false;
            } else {
                OrderAndHistoryActivity.isEditMode = true;
            }
            onClickControl.onMenuClick();
            mGirdViewAdapter.notifyDataSetChanged();
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Left and right ask the controller to flip one page back or forward but are not
            // consumed, so the grid still handles the key.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                onClickControl.setPageChange(-1);
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                onClickControl.setPageChange(1);
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // In edit mode, up on the first row and down on the last are consumed so focus
                // stays in the grid; these returns skip the redraw at the end.
                if (OrderAndHistoryActivity.isEditMode
                        && gridView.getSelectedItemPosition() == 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (OrderAndHistoryActivity.isEditMode
                        && gridView.getSelectedItemPosition() == gridView.getCount() - 1) {
                    return true;
                } else {
                    return false;
                }
            }
            // Back in edit mode only leaves edit mode and is consumed, so the screen stays open.
            if (keyCode == KeyEvent.KEYCODE_BACK && OrderAndHistoryActivity.isEditMode) {
                OrderAndHistoryActivity.isEditMode = false;
                mGirdViewAdapter.notifyDataSetChanged();
                onClickControl.onMenuClick();
                return true;
            }
        }

        // Any other key redraws the rows and passes on.
        mGirdViewAdapter.notifyDataSetChanged();
        return false;
    }

    public void setOnClickControl(HistorySongItemFragment.OnClickControl onClickControl) {
        this.onClickControl = onClickControl;
    }

    private class ViewHolder {
        private ImageView img_check;
        private TextView songName;
        private TextView singer;
        private ImageView play;
        private ImageView delete;
        private TextView index;

        public ViewHolder(View view) {
            img_check = (ImageView) view.findViewById(R.id.img_check);
            songName = (TextView) view.findViewById(R.id.song_name);
            singer = (TextView) view.findViewById(R.id.song_singer);
            play = (ImageView) view.findViewById(R.id.play);
            delete = (ImageView) view.findViewById(R.id.delete);
            index = (TextView) view.findViewById(R.id.txt_index);
        }
    }

    /**
     * Draws divideList; ids are plain page-local positions, unlike the page-wide ids of
     * BaseInPageAdapter.
     */
    class GirdViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return divideList == null ? 0 : divideList.size();
        }

        @Override
        public Object getItem(int position) {
            return divideList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(layoutID, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PlayHistorySongBean historySongBean = (PlayHistorySongBean) getItem(position);
            // A song already in the order list shows a check mark in place of its number.
            boolean isFlag = OrderSongManager.obtain().contains(historySongBean.toSongBean());
            viewHolder.songName.setText(historySongBean.getSongTitle());
            viewHolder.singer.setText(historySongBean.getSingerName());
            if (isFlag) {
                viewHolder.img_check.setVisibility(View.VISIBLE);
                viewHolder.index.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.img_check.setVisibility(View.INVISIBLE);
                viewHolder.index.setVisibility(View.VISIBLE);
                // Numbers run on across pages: page 1, size 8, row 2 shows 11.
                viewHolder.index.setText((currentPageNumger * pageSize + position + 1) + ".");
            }

            // Only the selected row of a focused grid gets an icon: delete in edit mode, otherwise
            // play, and play only when the song is already ordered.
            if (isSelected && recordPostion == position) {
                if (OrderAndHistoryActivity.isEditMode) {
                    viewHolder.play.setVisibility(View.GONE);
                    viewHolder.delete.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.play.setVisibility(isFlag ? View.VISIBLE : View.INVISIBLE);
                    viewHolder.delete.setVisibility(View.GONE);
                }
            } else {
                viewHolder.play.setVisibility(View.INVISIBLE);
                viewHolder.delete.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Re-slices the page from the current list and redraws, for callers whose list has changed.
     */
    public void notifyFragmentData() {
        divide();
        mGirdViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The redraw below shows or hides the selected row's icon as grid focus comes and goes.
        if (hasFocus) {
            isSelected = true;
        } else {
            isSelected = false;
        }
        mGirdViewAdapter.notifyDataSetChanged();
    }
}
