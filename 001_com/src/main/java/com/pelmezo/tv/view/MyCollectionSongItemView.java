/*
 * Renders one song row in a collection list. The row shows the song's number, or a check mark if
 * OrderSongManager already holds the song. setData stores the ordered and edit-mode flags and
 * fills the texts. updatePlayIconVisibility then works out the right-hand icon from those flags,
 * the view's selected state and the parent's focus. Because the view duplicates its parent's
 * state, drawableStateChanged repeats that work on every parent state change, so the icon follows
 * focus without another setData call.
 */
package com.pelmezo.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.SongBean;

public class MyCollectionSongItemView extends LinearLayout {
    private TextView mTxtTitle;
    private TextView mTxtArtist;
    private TextView mTxtIndex;
    private View mImgCheck;
    private ImageView mImgPlay;
    private boolean mInOrderList;
    private boolean isEditMode;
    private final int mLayoutId;

    public MyCollectionSongItemView(Context context) {
        this(context, null);
    }

    public MyCollectionSongItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCollectionSongItemView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SongItemView, defStyleAttr, 0);
        // Index 0 is the first attribute of R.styleable.SongItemView. The default 0 means neither
        // XML nor the style arguments named a layout, and the check below then throws.
        mLayoutId = mTypedArray.getResourceId(0, 0);
        // 加载完成后需要回收
        mTypedArray.recycle();
        if (mLayoutId == 0) {
            throw new IllegalArgumentException(
                    "layout must reference a valid layout resource");
        }
        init();
    }

    //如果需要支持版本为API v21及以上，可以添加一下这个方法的实现
    public MyCollectionSongItemView(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SongItemView, defStyleAttr, defStyleRes);
        mLayoutId = mTypedArray.getResourceId(0, 0);
        // 加载完成后需要回收
        mTypedArray.recycle();
        if (mLayoutId == 0) {
            throw new IllegalArgumentException(
                    "layout must reference a valid layout resource");
        }
        init();
    }

    private void init() {
        setDuplicateParentStateEnabled(true); // 使用父控件的状态
        this.setOrientation(LinearLayout.HORIZONTAL);
        // The layout must contain img_check, txt_index, txt_title, txt_artist and an ImageView
        // img_play, because the lookups below assume all five exist.
        LayoutInflater.from(getContext()).inflate(mLayoutId, this, true);
        mImgCheck = findViewById(R.id.img_check);
        mTxtIndex = (TextView) findViewById(R.id.txt_index);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mTxtArtist = (TextView) findViewById(R.id.txt_artist);
        mImgPlay = (ImageView) findViewById(R.id.img_play);
    }

    /**
     * Call this on every bind. index is shown as, for example, "3." only when the song is not yet
     * ordered. A null parent counts as unfocused.
     */
    public void setData(SongBean songBean, int index, View parent, boolean isEditMode) {
        this.isEditMode = isEditMode;
        mInOrderList = OrderSongManager.obtain().contains(songBean); // 是否已在已点列表中

        // 歌曲名
        mTxtTitle.setText(songBean.getSongTitle());
        // 歌手名
        mTxtArtist.setText(songBean.getSingerName());
        // 索引
        if (mInOrderList) {
            mImgCheck.setVisibility(VISIBLE);
            mTxtIndex.setVisibility(INVISIBLE);
        } else {
            mImgCheck.setVisibility(INVISIBLE);
            mTxtIndex.setVisibility(VISIBLE);
            mTxtIndex.setText(index + ".");
        }

        final boolean isFocused = parent == null ? false : parent.isFocused();
        updatePlayIconVisibility(isFocused);
    }

    private void updatePlayIconVisibility(boolean parentFocused) {
        // 已添加到已点列表中 &
        // 有焦点(选中 & 父控件有焦点) &
        // 不处于编辑模式，显示播放图标
        if (mInOrderList && isSelected() && parentFocused && !isEditMode) {
            mImgPlay.setVisibility(VISIBLE);
        } else {
            mImgPlay.setVisibility(INVISIBLE);
        }

        // Edit mode overrides the result above. The check mark is removed from layout, and a
        // selected row shows the delete drawable. An unselected row keeps the INVISIBLE set above.
        if (isEditMode) {
            mImgCheck.setVisibility(GONE);
            if (isSelected()) {
                mImgPlay.setVisibility(VISIBLE);
                mImgPlay.setImageResource(R.drawable.icon_item_delete_big_highlight);
            }
        } else {
            // Puts the play drawable back, since in edit mode the same ImageView may have been
            // given the delete drawable.
            mImgPlay.setImageResource(R.drawable.icon_item_play_big_highlight);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // 状态改变时，更新“正在播放”按钮状态
        final View parent = (View) getParent();
        updatePlayIconVisibility(parent == null ? false : parent.isFocused());
    }
}
