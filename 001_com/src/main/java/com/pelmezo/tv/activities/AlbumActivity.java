/*
 * Shows a grid of albums for the list id passed in the intent. readArguments, called from the
 * parent's onCreate, stores that id before initViews and loadData run. loadData fetches one page
 * of albums and appends it to the list the adapter holds, then focuses the grid and shows the
 * count in the tab. The selection and focus listeners share oldView to enlarge the current cell. A
 * click opens AlbumSongsActivity for that album.
 */
package com.pelmezo.tv.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.adapter.AlbumGridAdapter;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.AlbumList;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends SubTitleAcitivy implements AdapterView.OnItemSelectedListener{
    private GridView mGridView;
    private AlbumGridAdapter mAdapter;
    /**
     * Passed to the adapter by reference, so appending here and calling notifyDataSetChanged
     * refreshes the grid.
     */
    private List<AlbumList> mAlbumList = new ArrayList<AlbumList>();
    private int listID;
    private Context mContext;
    /**
     * Last selected cell. Both the selection listener and the focus listener scale it, which keeps
     * one enlarged cell in step with grid focus.
     */
    private View oldView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
    }

    private void loadData() {

        // The id is sent as text, for example 5 becomes "5".
        HttpService.getAlbumList(TVApplication.getDeviceID(), listID+"", new IHttpCallback<Page<AlbumList>>() {
            @Override
            public void onSuccess(Page<AlbumList> result) {
                // A null page or entity list leaves the grid as it is, but focus and tab text are
                // still updated.
                if(result != null && result.getEntityList() != null){
                    mAlbumList.addAll(result.getEntityList());
                    mAdapter.notifyDataSetChanged();
                }
                mGridView.requestFocus();
                // The tab shows how many albums are loaded, for example 12 filled into the
                // album_count string.
                setTabText(String.format(getString(R.string.album_count),mAlbumList==null?0:mAlbumList.size()));
            }

            // Neither an error nor a failure changes the screen.
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFailed(int errorCode, String errMsg) {

            }
        });
    }

    private void initViews() {
        mContext = this;
        mGridView = (GridView)findViewById(R.id.album_item_gridview);
        mAdapter = new AlbumGridAdapter(this,mAlbumList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemSelectedListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes mAlbumList directly, which relies on the adapter
                // showing the list in the same order.
                AlbumList list = mAlbumList.get(position);
                int albumId = list.getAlbumID();
                Intent intent = new Intent();
                intent.putExtra(AlbumSongsActivity.Args.ALBUM_ID, albumId);
                intent.setClass(mContext, AlbumSongsActivity.class);
                // The current subtitle becomes the next screen's top bar title under the same
                // "topbar_title" key that BaseSubActivity reads, and the album title becomes its
                // subtitle.
                intent.putExtra("topbar_title", getSubTitle());
                intent.putExtra("sub_title", list.getAlbumTitle());
                startActivity(intent);
            }
        });
        mGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The remembered cell grows to 1.08 when the grid gains focus and returns to 1.0
                // when it loses focus, so the enlargement shows only while the grid is focused.
                if(hasFocus && oldView != null){
                    oldView.animate().scaleX(1.08f).scaleY(1.08f).setDuration(100).start();
                }
                if(!hasFocus && oldView != null){
                    oldView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        if(oldView != v) {
            // The newly selected cell scales up to 1.08 over 100 ms, and the previous one is
            // animated back to normal size below.
            v.animate().scaleX(1.08f).scaleY(1.08f).setDuration(100).start();
        }
        if(oldView != null) {
            oldView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
        }
        oldView = v;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public static class Args extends SubTitleAcitivy.Args {
        public static final String ALBUM_LIST_ID = "list_id";
    }

    @Override
    protected void readArguments(Intent intent) {
        super.readArguments(intent);
        // Falls back to 0 when the intent has no list id.
        listID = intent.getIntExtra(Args.ALBUM_LIST_ID,0);
    }

    @Override
    protected int getSubContentResId() {
        return R.layout.activity_album;
    }

    @Override
    protected String getDefaultTabText() {
        return getString(R.string.album);
    }

    @Override
    protected int getTabIconResId() {
        return R.drawable.album_count;
    }

}
