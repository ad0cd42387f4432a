/*
 * Shows one page of collected songs in a GridView. The base class supplies the page position and
 * size and hands page data in through notifyDataChange, and GridAdapter draws each song with a
 * global number. In the static MyCollectionActivity edit mode, a click removes the song and
 * reports it to OnGridViewItemClickListener; otherwise the song is played if it is already
 * ordered, or added to the order list if not. The menu key toggles edit mode, and the listener
 * must be set before clicks or menu presses.
 */
package com.pelmezo.tv.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.activities.MyCollectionActivity;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.MyCollectionSongBean;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.view.MyCollectionSongItemView;
import com.pelmezo.vlcplayer.PlayerActivity;

import java.util.List;

@SuppressLint("ValidFragment")
public class MyCollectionItemFragment extends BaseSongItemFragment<MyCollectionSongBean> implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnKeyListener {
	/**
	 * Set by notifyDataChange and cleared by clearState; deletions remove items from this list
	 * directly.
	 */
	private List<MyCollectionSongBean> mList;

	private GridView mGridView;

	private BaseAdapter mGridAdapter;

	private OnGridViewItemClickListener mListener;

	public static final String TAG = MyCollectionItemFragment.class
			.getSimpleName();

	/**
	 * The page index and page size go to the base class and feed the global numbering in getView.
	 */
	public MyCollectionItemFragment(int position, int pageSize) {
		super(position, pageSize);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_search_song;
	}

	@Override
	protected void initViews(View mView) {
		mGridView = (GridView) mView.findViewById(R.id.search_song_gridview);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnKeyListener(this);
		mGridView.setOnItemSelectedListener(this);
		mGridAdapter = new GridAdapter();
		mGridView.setAdapter(mGridAdapter);
		mGridView.setSelection(0);
	}

	@Override
	protected void notifyDataChange(List<MyCollectionSongBean> mList) {
		// The adapter may not exist yet; getCount reads mList, so the data appears once the
		// adapter is attached.
		this.mList = mList;
		Log.e("xdd", "传过过来的歌曲数量：" + (mList == null ? 0 : mList.size()));
		if (mGridAdapter != null) {
			mGridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	class GridAdapter extends BaseInPageAdapter {

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public MyCollectionSongBean getItem(int position) {
			return mList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyCollectionSongItemView itemView = null;
			if (convertView == null) {
				itemView = (MyCollectionSongItemView) LayoutInflater.from(
						getContext()).inflate(
						R.layout.mycollection_song_item_view, parent, false);
			} else {
				itemView = (MyCollectionSongItemView) convertView;
			}

			// The global number is page * pageSize + position + 1, for example page 2, size 10,
			// position 0 gives 21. The edit flag lets the item view draw its edit state.
			itemView.setData(getItem(position).toSongBean(),
					MyCollectionItemFragment.this.getPosition() * MyCollectionItemFragment.this.getPageSize() + position+1,
					parent, MyCollectionActivity.isEditMode);
			return itemView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The order index is read before removal, because after removal the position no longer
		// points at this song.
		int deleteItemId = ((MyCollectionSongBean) mGridAdapter.getItem(position)).getOrderIndex();
		if (MyCollectionActivity.isEditMode) {
			mList.remove(position);
			mGridAdapter.notifyDataSetChanged();
			// The listener receives the deleted song's order index and the number of songs left on
			// this page.
			mListener.onGridViewItemClick(deleteItemId, mList.size());
		} else {
			SongBean songBean = ((MyCollectionSongBean) mGridAdapter.getItem(position)).toSongBean();
			// An already ordered song is moved to play and the player opens; otherwise it is
			// appended, the order list is saved and the page redraws.
			if (OrderSongManager.obtain().contains(songBean)) {
				OrderSongManager.obtain().moveToPlayBySongID(
						songBean.getSongID());
				Intent intent = new Intent(getActivity(), PlayerActivity.class);
				startActivity(intent);
			} else {
				OrderSongManager.obtain().addSong(songBean);
				OrderSongManager.obtain().saveOrderSong();
				mGridAdapter.notifyDataSetChanged();
			}
		}
	}

	public void setCollectionListener(OnGridViewItemClickListener listener) {
		mListener = listener;
	}

	public interface OnGridViewItemClickListener {
		public void onGridViewItemClick(int deleteItemId, int mListSize);

		public void onMenuClick();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		mGridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Menu and back act on key release; back outside edit mode returns false and goes to the
		// activity.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (MyCollectionActivity.isEditMode) {
					MyCollectionActivity.isEditMode = false;
				} else {
					MyCollectionActivity.isEditMode = true;
				}
				mGridAdapter.notifyDataSetChanged();
				mListener.onMenuClick();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (MyCollectionActivity.isEditMode) {
					MyCollectionActivity.isEditMode = false;
					mGridAdapter.notifyDataSetChanged();
					mListener.onMenuClick();
					return true;
				}
			}
		}
		// In edit mode, up in the first row and down in the last row are consumed. Example: with 3
		// columns and 10 items, down is blocked from position 7 on.
		if (MyCollectionActivity.isEditMode) {
			// 编辑状态下焦点不离开首行和末行
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					&& mGridView.getSelectedItemPosition() < mGridView
							.getNumColumns()) {
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					&& mGridView.getSelectedItemPosition() >= mGridView
							.getCount() - mGridView.getNumColumns()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void clearState() {
		// After this, getCount returns 0 until new data arrives.
		mList = null;
	}
}
