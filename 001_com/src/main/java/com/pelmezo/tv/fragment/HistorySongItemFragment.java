/*
 * Shows one page of the ordered-song list or the play history in a GridView driven by a TV remote.
 * divide() cuts this page's slice out of the OrderSongManager snapshot into divideList, and
 * GirdViewAdapter draws that slice. Clicks and keys go to the host through OnClickControl: play,
 * move to top, delete or change page. The choice depends on the static
 * OrderAndHistoryActivity.isEditMode flag and on clickCount, which left and right keys step
 * between move-top and delete. Grid focus (isSelected) and the selected row (recordPostion) decide
 * which row shows action icons, and setSelection keeps an index until the grid and data exist.
 */
package com.pelmezo.tv.fragment;

import android.graphics.drawable.AnimationDrawable;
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
import com.pelmezo.tv.adapter.Selectable;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.OrderSongBean;
import com.pelmezo.tv.popupwindow.OrderAndHistoryActivity;
import com.pelmezo.tv.utils.OrderHistoryEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史界面的fragment
 */
public class HistorySongItemFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, View.OnKeyListener, View.OnFocusChangeListener, Selectable {
    /**
     * Row layout that the adapter inflates for each item; the fragment's root layout is chosen
     * separately by getLayoutId from orderHistoryEnum.
     */
    private int layoutID;//布局文件
    private OnClickControl onClickControl;//接口回调
    /**
     * Zero-based page index; with pageSize it selects the snapshot range [pageSize*page,
     * pageSize*(page+1)).
     */
    private int currentPageNumger;//当前fragment的页数
    private int pageSize;//这个值是gridview每页的容量
    private List<OrderSongBean> divideList;//用来拆分已点和历史的总list
    private GridView gridView;//历史已点的gridview
    private GirdViewAdapter mGirdViewAdapter;//实现gridview的adapter
    private View view;//fragment的view
    /**
     * Position within this page's slice, not within the whole song list.
     */
    private int recordPostion;//历史已点item当前的position 用于判断
    /**
     * Left key decrements and right key increments it in edit mode; reaching 2 or -1 triggers a
     * page change and a reset to 0, and getView may force it to 1 on rows that cannot move up.
     */
    private int clickCount;//移动顶和删除之间的点击次数 0为置顶，1为删除
    /**
     * Mirrors the grid's focus so that action and play icons are drawn only while the grid is
     * focused.
     */
    private boolean isSelected = false;
    /**
     * 列表未就绪时保存待选中的index
     */
    private int mScheduledSelection = -1;


    /**
     * Keys for the values written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String ENUM_TYPE = "type";
    private static final String LAYOUT_ID = "layout_id";
    private static final String PAGE_NUMBER = "page_number";
    private static final String PAGE_SIZE = "page_size";
    private OrderHistoryEnum orderHistoryEnum;//判断是历史界面还是已点界面

    /**
     * Used when the framework recreates the fragment; the page fields are then filled from the
     * saved Bundle in onCreateView.
     */
    public HistorySongItemFragment() {

    }

    /**
     * Page index and page size decide which slice of the ordered-song snapshot this fragment
     * shows. They are written to the saved state together with the layout id and orderHistoryEnum.
     */
    public HistorySongItemFragment(int layoutID, int currentPageNumger, int pageSize, OrderHistoryEnum orderHistoryEnum) {
        this.currentPageNumger = currentPageNumger;
        this.pageSize = pageSize;
        this.layoutID = layoutID;
        this.orderHistoryEnum = orderHistoryEnum;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ENUM_TYPE, orderHistoryEnum);
        outState.putInt(LAYOUT_ID, layoutID);
        outState.putInt(PAGE_NUMBER, currentPageNumger);
        outState.putInt(PAGE_SIZE, pageSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restoring must come before inflation because getLayoutId switches on the restored enum.
        if (savedInstanceState != null) {
            orderHistoryEnum = (OrderHistoryEnum) savedInstanceState.getSerializable(ENUM_TYPE);
            layoutID = savedInstanceState.getInt(LAYOUT_ID, layoutID);
            currentPageNumger = savedInstanceState.getInt(PAGE_NUMBER, currentPageNumger);
            pageSize = savedInstanceState.getInt(PAGE_SIZE, pageSize);
        }

        view = inflater.inflate(getLayoutId(orderHistoryEnum), container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 列表就绪后移动到之前保存的位置
        if (mScheduledSelection != -1) {
            // Posting waits until the grid has been laid out with its adapter; the count is
            // checked again because the data may have shrunk, and the pending index is cleared
            // either way.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    if (mGirdViewAdapter.getCount() > mScheduledSelection) {
                        gridView.setSelection(mScheduledSelection);
                    }
                    mScheduledSelection = -1;
                }
            });
        }
    }


    /**
     * OrderHistory keeps history_song_item, and MenuOrderHistory switches to
     * menu_history_song_item.
     */
    protected int getLayoutId(OrderHistoryEnum orderHistoryEnum) {
        int resId = R.layout.history_song_item;
        switch (orderHistoryEnum) {
            case OrderHistory: // 历史
                break;
            case MenuOrderHistory: // 已点
                resId = R.layout.menu_history_song_item;

                break;
        }
        return resId;
    }

    protected void initViews(View view) {

        // The slice is built before the adapter is attached, so the first getCount already sees
        // this page's items.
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
     * 用于分页，获取每一页的数据集
     */
    private List<OrderSongBean> divide() {

        List<OrderSongBean> songList = OrderSongManager.obtain()
                .getSongListSnapshot();
        if (songList == null) {
            return null;
        }
        // The list is rebuilt on every call, so each refresh reflects the current snapshot.
        // Example: pageSize 8, page 2 and a 20-song snapshot keep indices 16 to 19, which is 4
        // items. A null snapshot returns early and leaves the previous divideList in place.
        divideList = new ArrayList<>();
        for (int i = 0; i < songList.size(); i++) {
            if (i >= (pageSize * currentPageNumger) &&
                    i < (pageSize * (currentPageNumger + 1))) {
                divideList.add(songList.get(i));
            }
        }

        return divideList;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position is page-relative and is passed to the callbacks unchanged. In edit mode,
        // clickCount 0 means move to top and 1 means delete.
        if (OrderAndHistoryActivity.isEditMode) {

            switch (clickCount) {
                case 0://跳转置顶
                    switch (orderHistoryEnum) {
                        case OrderHistory: // 历史
                            // After a move, the selection goes to the top row: row 0 for history,
                            // and row 1 for the ordered list, whose row 0 is the song now playing.
                            onClickControl.onMoveTop(position);
                            //跳转到首项
                            gridView.setSelection(0);
                            break;
                        case MenuOrderHistory: // 已点
                            onClickControl.onMoveTop(position);
                            //跳转到第二项，正在播放之后
                            gridView.setSelection(1);
                            break;
                    }
                    break;
                case 1://删除
                    // Only delete re-slices locally; move-to-top leaves the refresh to the host.
                    onClickControl.onDelete(position);
                    divide();
                    mGirdViewAdapter.notifyDataSetChanged();
                    break;
            }

        } else {
            // Outside edit mode, a click plays the song and focus returns to the first row.
            onClickControl.onPlay(position);
            //跳转到首项
            gridView.setSelection(0);
        }


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The redraw moves the action icons to the newly selected row.
        recordPostion = position;
        mGirdViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The value stays true only for the menu-release branch; every other path either returns
        // early or sets it to false.
        boolean isConsume = true;

        // Releasing the menu key toggles edit mode, and resetting clickCount makes move-to-top the
        // first target.
        if (event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == 82 || keyCode == 108)) {//抬起 menu键/VK_MENU
            clickCount = 0;
            if (OrderAndHistoryActivity.isEditMode) {
                OrderAndHistoryActivity.isEditMode = false;
            } else {
                OrderAndHistoryActivity.isEditMode = true;
            }
            onClickControl.onMenuClick();
            mGirdViewAdapter.notifyDataSetChanged();
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {//按下

                if (keyCode == 21) {//左键
                    // When canScroll allows it, left turns the page; otherwise it steps the edit
                    // target back.
                    if (canScroll(gridView.getSelectedItemPosition())) {
                        onClickControl.setPageChange(-1);//向上翻页
                    } else {
                        clickCount--;
                    }
                }
                if (keyCode == 22) {//右键
                    if (canScroll(gridView.getSelectedItemPosition())) {
                        onClickControl.setPageChange(1);//向下翻页
                    } else {
                        clickCount++;
                    }
                }

                // Back is consumed only to leave edit mode; outside edit mode it falls through and
                // returns false, so the activity handles it.
                if ( keyCode == 4) {//返回键
                    if (OrderAndHistoryActivity.isEditMode) {
                        OrderAndHistoryActivity.isEditMode = false;
                        mGirdViewAdapter.notifyDataSetChanged();
                        onClickControl.onMenuClick();
                        return true;
                    }
                }

                // In edit mode, up on row 0 is swallowed so focus stays in the grid; all other up
                // presses return false and let GridView move.
                if (keyCode == 19) {//向上键
                    if (!OrderAndHistoryActivity.isEditMode) {//未开启编辑模式 正常向上移动
                        return false;
                    } else if (gridView.getSelectedItemPosition() == 0) {//编辑状态，position0 焦点保持不动
                        return true;
                    } else {
                        return false;
                    }
                }

                // Same rule at the bottom: in edit mode, down on the last row is consumed.
                if (keyCode == 20) {//向下键
                    if (!OrderAndHistoryActivity.isEditMode) {//未开启编辑模式 正常向下移动
                        return false;
                    } else if (gridView.getSelectedItemPosition() == gridView.getCount() - 1) {//编辑状态，最后一个 焦点保持不动
                        return true;
                    } else {
                        return false;
                    }
                }
                //自动翻页
                if (OrderAndHistoryActivity.isEditMode) {
                    if (clickCount >= 2) {
                        clickCount = 0;
                        onClickControl.setPageChange(1);//向下翻页
                    } else if (clickCount <= -1) {
                        clickCount = 0;
                        onClickControl.setPageChange(-1);//向上翻页
                    }
                }

            }
            // Reached by key-down events that fall through and by key-up events other than menu;
            // the grid still gets the key because false is returned.
            mGirdViewAdapter.notifyDataSetChanged();
            isConsume = false;
        }

        return isConsume;
    }

    //判断当前是否可以翻页
    private boolean canScroll(int position) {
        if (!OrderAndHistoryActivity.isEditMode)//非编辑状态可以翻页
            return true;
        else if (currentPageNumger != 0) {//编辑状态下 非第一页不能翻页
            return false;
        } else {
            if ((orderHistoryEnum == OrderHistoryEnum.MenuOrderHistory && position <= 1) || //已点页面的正在播放和第一项 可以翻页
                    (orderHistoryEnum == OrderHistoryEnum.OrderHistory && position == 0))//历史页面的第一项可以翻页
                return true;
        }
        return false;
    }


    /**
     * Must be set before any click or key event, because the handlers call it without a null
     * check.
     */
    public void setOnClickControl(OnClickControl onClickControl) {
        this.onClickControl = onClickControl;
    }


    /**
     * Positions are page-relative, and setPageChange receives +1 or -1.
     */
    public interface OnClickControl {
        void onDelete(int position);

        void onMoveTop(int position);

        void onPlay(int position);

        void setPageChange(int changePageNumber);

        void onMenuClick();
    }

    /**
     * 用于更新已点和历史的fragment数据
     */
    public void notifyFragmentData() {
        divide();
        mGirdViewAdapter.notifyDataSetChanged();
    }

    class GirdViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null slice shows an empty page.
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
            // Row views are reused through the ViewHolder stored in the view's tag.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(layoutID, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            OrderSongBean historySongBean = (OrderSongBean) getItem(position);

            // The number shown is global across pages: page 1, pageSize 8, position 2 shows "11.".
            viewHolder.index.setText((currentPageNumger * pageSize + position + 1) + ".");//pageSize是每页item的条数
            viewHolder.songName.setText(historySongBean.getSongTitle());
            viewHolder.singer.setText(historySongBean.getSingerName());

            /*已点*/
            if ((orderHistoryEnum == OrderHistoryEnum.MenuOrderHistory)
                    && (currentPageNumger == 0) && (position == 0)) {//在第0页且为首项
                if (OrderAndHistoryActivity.isEditMode) {
                    viewHolder.moveTop.setVisibility(View.INVISIBLE);
                    viewHolder.delete.setVisibility(View.INVISIBLE);

                } else {
                    viewHolder.moveTop.setVisibility(View.GONE);
                    viewHolder.delete.setVisibility(View.GONE);
                }
                viewHolder.play.setVisibility(View.GONE);
                viewHolder.playing.setVisibility(View.VISIBLE);
                ((AnimationDrawable) viewHolder.playing.getDrawable()).start();
            } else {

                // findViewById returns null when the row layout lacks img_playing, so the icon is
                // only touched when present.
                if (viewHolder.playing != null) {
                    viewHolder.playing.setVisibility(View.GONE);
                    ((AnimationDrawable) viewHolder.playing.getDrawable()).stop();
                }

                if (OrderAndHistoryActivity.isEditMode) {//编辑状态
                    // Only the focused grid's selected row shows the edit icons.
                    if (isSelected && recordPostion == position) {
                        viewHolder.play.setVisibility(View.GONE);
                        viewHolder.delete.setVisibility(View.VISIBLE);

                        // These rows are already at the top: ordered row 1 follows the playing
                        // song, and history row 0 is first. Move-top is hidden, and clickCount is
                        // forced to 1 on every redraw so a click deletes.
                        if ((currentPageNumger == 0) && ((orderHistoryEnum == OrderHistoryEnum.MenuOrderHistory && position == 1) ||
                                (orderHistoryEnum == OrderHistoryEnum.OrderHistory && position == 0))) {
                            //第一页中已点的第1项、历史的第0项 已在顶部 不显示置顶
                            viewHolder.moveTop.setVisibility(View.INVISIBLE);
                            clickCount = 1;
                            viewHolder.delete.setActivated(true);
                        } else {
                            viewHolder.moveTop.setVisibility(View.VISIBLE);

                            // Activation marks the current target: clickCount 0 highlights
                            // move-top and 1 highlights delete.
                            viewHolder.moveTop.setActivated(clickCount == 0);
                            viewHolder.delete.setActivated(clickCount == 1);
                        }

                    } else {
                        viewHolder.moveTop.setVisibility(View.INVISIBLE);
                        viewHolder.delete.setVisibility(View.INVISIBLE);
                        viewHolder.play.setVisibility(View.GONE);
                    }
                } else {
                    // Outside edit mode, the play icon appears only on the focused, selected row;
                    // other rows keep its space with INVISIBLE.
                    if (isSelected && recordPostion == position) {
                        viewHolder.play.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.play.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.moveTop.setVisibility(View.GONE);
                    viewHolder.delete.setVisibility(View.GONE);
                }
            }


            return convertView;
        }

        /**
         * Caches the child lookups of one row so reuse skips findViewById.
         */
        private class ViewHolder {
            private TextView songName;//歌名
            private TextView singer;//歌手名
            private ImageView play;//播放控件
            private ImageView moveTop;//置顶控件
            private ImageView delete;//删除控件
            private TextView index;//歌曲index
            private ImageView playing;

            public ViewHolder(View v) {
                songName = (TextView) v.findViewById(R.id.song_name);
                singer = (TextView) v.findViewById(R.id.song_singer);

                play = (ImageView) v.findViewById(R.id.play);
                moveTop = (ImageView) v.findViewById(R.id.top);
                delete = (ImageView) v.findViewById(R.id.delete);
                index = (TextView) v.findViewById(R.id.txt_index);
                playing = (ImageView) v.findViewById(R.id.img_playing);
            }

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The redraw shows or hides the row icons as the grid gains or loses focus.
        if (hasFocus) {
            isSelected = true;
        } else {
            isSelected = false;
        }
        mGirdViewAdapter.notifyDataSetChanged();
    }

    //用于区分已点和历史界面
    public OrderHistoryEnum getOrderHistoryEnum() {
        return orderHistoryEnum;
    }


    @Override
    public void setSelection(int index) {
        // If the grid does not exist yet or this page has too few items, the index is saved and
        // applied later in onActivityCreated. Example: index 5 with 3 items is stored.
        if (gridView != null && mGirdViewAdapter.getCount() > index) {
            gridView.setSelection(index);
        } else {
            mScheduledSelection = index;
        }
    }


}
