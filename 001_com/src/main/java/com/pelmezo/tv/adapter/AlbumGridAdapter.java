package com.pelmezo.tv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.entity.AlbumList;

import java.util.List;

/**
 * Cells of AlbumActivity's grid: one per album of the list it was built with, showing the album's
 * title. The list is the caller's own, so notifyDataSetChanged shows what the caller added.
 */
public class AlbumGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<AlbumList> mList;

    public AlbumGridAdapter(Context context, List<AlbumList> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AlbumList getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(mContext);
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.metro_tile_normal_size);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cell.setBackgroundResource(R.drawable.icon_normal_default);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
            cell.setTextSize(20);
        }
        cell.setText(getItem(position).getAlbumTitle());
        return cell;
    }
}
