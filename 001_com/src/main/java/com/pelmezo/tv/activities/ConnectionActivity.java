/*
 * Connection guide screen that steps through three background images using the arrows, clicks or
 * the D-pad. showIndex is the single position, kept within 0..2 by pageGoLeft, pageGoRight and
 * onKey. changerPage repaints the image, hides the arrow at either end and refreshes the "n/3"
 * label. The top bar shows the help title and a clock through TopbarFragment args.
 */
package com.pelmezo.tv.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.fragment.TopbarFragment;

/**
 * @描述：连线指导界面
 */
public class ConnectionActivity extends CommonSandwichActivity implements View.OnKeyListener {

    /**
     * Current step, 0-based, starting at the first image.
     */
    private int showIndex = 0;
    private RelativeLayout connection_pl;
    private ImageView connection_arrow_left;
    private ImageView connection_arrow_right;
    private TextView pageNumTextView;
    /**
     * Total step count shown in the counter label.
     */
    private int pageNum = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected String getTopbarFragmentClass() {
        return TopbarFragment.class.getName();
    }

    @Override
    protected Bundle getTopbarArgs() {
        TopbarFragment.ArgsBuilder builder = new TopbarFragment.ArgsBuilder();
        return builder.setTitle(getResources().getString(R.string.user_entry_help))
                .showClock(true)
                .build();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_connection;
    }

    private void initViews() {
        connection_pl = (RelativeLayout) findViewById(R.id.connection_pl);
        connection_arrow_left = (ImageView) findViewById(R.id.connection_arrow_left);
        connection_arrow_right = (ImageView) findViewById(R.id.connection_arrow_right);
        pageNumTextView = (TextView) findViewById(R.id.pageNum);
        // Step 0 is painted before any input, so the first image, arrow state and label appear
        // right away.
        changerPage(showIndex);
        connection_arrow_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageGoLeft();
            }
        });
        connection_arrow_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageGoRight();
            }
        });
    }

    private void setPageNum() {
        // Converts the 0-based index to 1-based text; for example, showIndex 1 with pageNum 3
        // gives "2/3".
        String pageNum = (showIndex + 1) + "/" + this.pageNum;
        pageNumTextView.setText(pageNum);
    }

    private void pageGoLeft() {
        if (showIndex > 0) {
            // Pre-decrement changes the field before the page is repainted, so the label reads the
            // new position.
            changerPage(--showIndex);
        }
    }

    private void pageGoRight() {
        if (showIndex < 2) {
            changerPage(++showIndex);
        }
    }

    /**
     * Paging happens on key release. BACK finishes on release too, and every other key goes to the
     * superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            pageGoRight();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            pageGoLeft();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Same paging as onKeyUp, for views that use this activity as their key listener. Down events
     * return false so they pass through, while every up event counts as handled, including keys it
     * ignores.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (showIndex < 2) {
                    changerPage(++showIndex);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (showIndex > 0) {
                    changerPage(--showIndex);
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        } else {
            return false;
        }
        return true;
    }

    private void changerPage(int index) {
        // An index outside 0..2 changes nothing but the label.
        switch (index) {
        case 0:
            connection_pl.setBackgroundResource(R.drawable.connection_left);
            connection_arrow_left.setVisibility(View.GONE);
            connection_arrow_right.setVisibility(View.VISIBLE);
            break;
        case 1:
            connection_pl.setBackgroundResource(R.drawable.connection_middle);
            connection_arrow_left.setVisibility(View.VISIBLE);
            connection_arrow_right.setVisibility(View.VISIBLE);
            break;
        case 2:
            connection_pl.setBackgroundResource(R.drawable.connection_right);
            connection_arrow_left.setVisibility(View.VISIBLE);
            connection_arrow_right.setVisibility(View.GONE);
            break;
        }
        setPageNum();
    }

}
