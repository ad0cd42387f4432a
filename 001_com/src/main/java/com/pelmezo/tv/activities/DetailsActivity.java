/*
 * Video details screen that reads a tab title and subtitle from the launching intent and shows
 * them. It wires two buttons: "more" opens a content-details dialog fragment, and the other starts
 * VideosGridActivity. Both top-bar hooks return null.
 */
package com.pelmezo.tv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.fragment.VideoContentDetailsDialogFragment;

public class DetailsActivity extends BaseSubActivity {

    /**
     * SUB_TITLE is the intent extra key for the subtitle text.
     */
    public static class Args extends BaseSubActivity.Args {
        public static final String SUB_TITLE = "sub_title";
    }

    private TextView mTxtTab;
    private TextView mTxtSubTitle;
    private ImageView posterImage;
    private ImageView liveImage;
    private Button more;
    private Button menu_r0_c0;
    private TextView paymentStatusImage;
    private TextView contentText;
    private String mTabTitle;
    private String mSubTitle;

    /**
     * Final, so subclasses keep the layout whose view ids findViews looks up.
     */
    @Override
    protected final int getContentResId() {
        return R.layout.activity_video_details;
    }

    @Override
    protected void readArguments(Intent intent) {
        super.readArguments(intent);
        // The title comes from the "topbar_title" extra; a missing extra gives null, which shows
        // as empty text.
        mTabTitle = getIntent().getStringExtra("topbar_title");
        mSubTitle = intent.getStringExtra(Args.SUB_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before initViews writes the titles into them.
        findViews();
        initViews();
    }

    private void findViews() {
        mTxtTab = (TextView) findViewById(R.id.tab);
        mTxtSubTitle = (TextView) findViewById(R.id.subtitle);
        posterImage = (ImageView) findViewById(R.id.posterImage);
        liveImage = (ImageView) findViewById(R.id.liveImage);
        paymentStatusImage = (TextView) findViewById(R.id.paymentStatusImage);
        contentText = (TextView) findViewById(R.id.contentText);

        more = (Button) findViewById(R.id.more);
        menu_r0_c0 = (Button) findViewById(R.id.menu_r0_c0);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContentDetailsDialog();
            }
        });

        menu_r0_c0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsActivity.this, VideosGridActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        mTxtTab.setText(mTabTitle);
        mTxtSubTitle.setText(mSubTitle);
        String tabText = "";
        if (!TextUtils.isEmpty(tabText)) {
            mTxtTab.setText(tabText);
        }
    }

    private void openContentDetailsDialog() {
        // The dialog goes in with a back-stack entry named after its class, so BACK pops it; the
        // same string serves as the fragment tag passed to show, which commits the transaction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        VideoContentDetailsDialogFragment videoContentDetailsDialogFragment = VideoContentDetailsDialogFragment
                .newInstance();
        ft.addToBackStack("com.pelmezo.tv.fragment" + VideoContentDetailsDialogFragment.class.getSimpleName());
        videoContentDetailsDialogFragment.show(ft, "com.pelmezo.tv.fragment"
                + VideoContentDetailsDialogFragment.class.getSimpleName());
    }

    private void openCollectionQRcodeActivity() {
    }

    @Override
    protected String getTopbarFragmentClass() {
        return null;
    }

    @Override
    protected Bundle getTopbarArgs() {
        return null;
    }

}
