/*
 * Shows one singer's name and avatar, and keeps the SingerBean it was given so callers can read it
 * back through getSinger.
 */
package com.pelmezo.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelmezo.tv.R;
import com.pelmezo.tv.entity.SingerBean;

public class SingerItemView extends LinearLayout {

    private SingerBean mSinger;
    private ImageView mImgAvatar;
    private TextView mTxtName;

    public SingerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SingerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingerItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImgAvatar = (ImageView) findViewById(R.id.img_avatar);
        mTxtName = (TextView) findViewById(R.id.txt_name);
    }

    public void setSinger(SingerBean singer) {
        mSinger = singer;
        mTxtName.setText(singer.getSingerName());
        final String picture = singer.getPicture();
        // Picasso loads the picture. The default avatar shows while it loads and stays if loading
        // fails.
        Picasso.with(getContext())
                .load(picture)
                .placeholder(R.drawable.default_artist_avatar)
                .error(R.drawable.default_artist_avatar)
                .into(mImgAvatar);
    }

    public SingerBean getSinger() {
        return mSinger;
    }
}
