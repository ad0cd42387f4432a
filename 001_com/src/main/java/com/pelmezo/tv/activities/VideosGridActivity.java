/*
 * Shows a titled four-column grid of video tiles with a bottom bar that has bind and list but no
 * search, and no top bar. readArguments takes the title from the intent and fills a new adapter
 * with 40 generated items, title0 to title39, sharing one image URL; initViews then attaches that
 * adapter, so readArguments must run first. Each tile binds its title and loads its thumbnail with
 * Glide.
 */
package com.pelmezo.tv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmezo.tv.R;
import com.pelmezo.tv.fragment.BottombarFragment;

import java.util.ArrayList;

/**
 * 精品视频表格页面
 *
 */

public class VideosGridActivity extends CommonSandwichActivity {

	/**
	 * Intent extra key for the title; a missing or empty value keeps the layout's text.
	 */
	public static final String KEY_TITLE_TEXT = "KEY_TITLE_TEXT";
	public static final String KEY_DATA_ARRAY = "KEY_DATA_ARRAY";

	private String mTitleStr;

	private TextView title;
	private RecyclerView videosTable;
	private VideosAdapter videosAdapter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

	@Override
	protected int getContentResId(){
		return R.layout.activity_video_grid;
	}

	@Override
	protected void readArguments(Intent intent) {
		mTitleStr = getIntent().getStringExtra(KEY_TITLE_TEXT);
		videosAdapter = new VideosAdapter();
		ArrayList<VideoItem> list = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			VideoItem item = new VideoItem();
			item.title = "title"+i;
			item.imageUrl = "http://img2.imgtn.bdimg.com/it/u=2320312309,3546474377&fm=21&gp=0.jpg";
			list.add(item);
		}
		videosAdapter.add(list);
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		title = (TextView) findViewById(R.id.title);
		if (!TextUtils.isEmpty(mTitleStr)){
			title.setText(mTitleStr);
		}
		videosTable = (RecyclerView) findViewById(R.id.videosTable);
		// Four columns scrolling vertically.
		GridLayoutManager mgr = new GridLayoutManager(getApplicationContext(), 4);
		mgr.setOrientation(GridLayoutManager.VERTICAL);
		mgr.offsetChildrenHorizontal(20);
		mgr.offsetChildrenVertical(40);
		videosTable.setLayoutManager(mgr);
		videosTable.setAdapter(videosAdapter);
	}

	/**
	 * No top bar fragment class or arguments are supplied.
	 */
	@Override
	protected String getTopbarFragmentClass() {
		return null;
	}

	@Override
	protected Bundle getTopbarArgs() {
		return null;
	}

	@Override
	protected String getBottombarFragmentClass() {
		return BottombarFragment.class.getName();
	}

	/**
	 * Bottom bar shows bind and list, hides search.
	 */
	@Override
	protected Bundle getBottombarArgs() {
		return new BottombarFragment.ArgsBuilder()
				.showBind(true).showList(true).showSearch(false).build();
	}

	@Override
	protected int getBackgroundResId() {
		return R.drawable.bg2;
	}


	/**
	 * 视频表格数据类
	 */
	class VideoItem {
		String title;
		String imageUrl;
	}

	/**
	 * 视频表格视图控件
	 */
	private class VideoViewHolder extends RecyclerView.ViewHolder {
		ImageView thumbnail;
		TextView title;
		VideoViewHolder(View itemView) {
			super(itemView);
			thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
			title = (TextView) itemView.findViewById(R.id.title);
		}

	}

	/**
	 * 视频表格adapter类
	 */
	private class VideosAdapter extends RecyclerView.Adapter<VideoViewHolder> {

		private ArrayList<VideoItem> list = new ArrayList<>();

		/**
		 * Replaces the adapter's contents with the given items and redraws the whole grid.
		 */
		void updateData(ArrayList<VideoItem> list) {
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Adds one item; passing false lets callers batch several adds and notify once. The result
		 * is ArrayList.add, which returns true.
		 */
		boolean add(VideoItem e, boolean notifyDataChange) {
			final boolean res = list.add(e);
			if (notifyDataChange) {
				notifyDataSetChanged();
			}
			return res;
		}

		/**
		 * Appends all items and refreshes the grid with one notify.
		 */
		boolean add(ArrayList<VideoItem> list) {
			final boolean r = this.list.addAll(list);
			notifyDataSetChanged();
			return r;
		}


		@Override
		public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// With a null parent the item root's layout_ attributes from XML are not applied.
			View v = getLayoutInflater().inflate(R.layout.item_videos_table, null);
			return new VideoViewHolder(v);
		}

		@Override
		public void onBindViewHolder(VideoViewHolder holder, int position) {
			VideoItem item = list.get(position);
			holder.title.setText(item.title);
			// Glide ties the load to this activity's lifecycle, and loading into a recycled view
			// replaces that view's earlier request.
			Glide
				 .with(VideosGridActivity.this)
				 .load(item.imageUrl)
				 .into(holder.thumbnail);
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

	}
	
}
