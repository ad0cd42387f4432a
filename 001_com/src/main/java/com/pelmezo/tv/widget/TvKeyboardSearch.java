/*
 * A composite on-screen search keyboard for remote-control input. The constructor picks a content
 * layout, and init inflates it into this frame and registers the view itself as the click listener
 * on every key. onClick edits one shared StringBuilder, and each edit that changes it pushes the
 * whole current text to every registered OnInputChangedListener, in the order they were added. A
 * mode key swaps which of two key tables is visible, and focus entering the widget is steered to
 * the delete key.
 */
package com.pelmezo.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.pelmezo.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义搜索键盘的View
 */
public class TvKeyboardSearch extends FrameLayout implements View.OnClickListener {

    public final static String[] STROKES = {"—", "丨", "丿", "丶", "乛"};

    /**
     * Keys whose only job is to append their label; keyboard_a is wired separately in init because
     * it also takes the initial focus.
     */
    private final int[] btnIds = {R.id.keyboard_1, R.id.keyboard_2,
            R.id.keyboard_3, R.id.keyboard_4, R.id.keyboard_6, R.id.keyboard_7,
            R.id.keyboard_8, R.id.keyboard_9, R.id.keyboard_b, R.id.keyboard_c,
            R.id.keyboard_d, R.id.keyboard_f, R.id.keyboard_g, R.id.keyboard_h,
            R.id.keyboard_i, R.id.keyboard_k, R.id.keyboard_l, R.id.keyboard_m,
            R.id.keyboard_n, R.id.keyboard_p, R.id.keyboard_q, R.id.keyboard_r,
            R.id.keyboard_s, R.id.keyboard_u, R.id.keyboard_v, R.id.keyboard_w,
            R.id.keyboard_x};

    /**
     * Second group of keys wired in init; besides letter and digit keys it holds keyboard_delete,
     * which onClick treats as backspace rather than appending.
     */
    public final int[] btuRightIds = new int[]{
            R.id.keyboard_delete,R.id.keyboard_e, R.id.keyboard_j, R.id.keyboard_o, R.id.keyboard_t,
            R.id.keyboard_y, R.id.keyboard_z, R.id.keyboard_5,R.id.keyboard_0
    };
    private final int[] otherIds = {R.id.keyboard_clear, R.id.search_type};
    private final int mContentLayoutResId;
    private TableLayout keyboardStroke;
    private TableLayout keyboardLetter;
    private Button keyboardA;
    private View keyDelete;

    private StringBuilder mInput = new StringBuilder();
    /**
     * Created lazily on the first add, so it stays null until then and notifyInputChanged must
     * check for null.
     */
    private List<OnInputChangedListener> mOnInputChangedListeners;

    public void addOnInputChangedListener(OnInputChangedListener l) {
        if (mOnInputChangedListeners == null) {
            mOnInputChangedListeners = new ArrayList<OnInputChangedListener>();
        }
        mOnInputChangedListeners.add(l);
    }

    public void removeOnInputChangedListener(OnInputChangedListener l) {
        if (mOnInputChangedListeners != null) {
            mOnInputChangedListeners.remove(l);
        }
    }

    public TvKeyboardSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TvKeyboardSearch,
                defStyleAttr, 0);

        // content layout attribute, falls back to the default keyboard layout
        int contentLayoutId = a.getResourceId(0, 0);
        if (contentLayoutId == 0) {
            contentLayoutId = R.layout.search_keyboard;
        }

        mContentLayoutResId = contentLayoutId;

        a.recycle();

        // Must run after mContentLayoutResId is assigned, since init inflates that layout.
        init();
    }

    public TvKeyboardSearch(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so content is this frame itself; every listed key must exist in
        // the inflated layout, otherwise findViewById returns null and setOnClickListener throws.
        View content = inflater.inflate(mContentLayoutResId, this, true);


        keyboardStroke = (TableLayout) content.findViewById(R.id.keyboardStroke);
        keyboardLetter = (TableLayout) content.findViewById(R.id.keyboardLetter);
        keyboardA = (Button) content.findViewById(R.id.keyboard_a);
        keyboardA.setOnClickListener(this);
        keyboardA.requestFocus();

        for (int id : btnIds) {
            content.findViewById(id).setOnClickListener(this);
        }

        for (int id : otherIds) {
            content.findViewById(id).setOnClickListener(this);
        }

        for (int id : btuRightIds) {
            content.findViewById(id).setOnClickListener(this);
        }

        keyDelete = findViewById(R.id.keyboard_delete);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyboard_clear:
                // Notifies only when something was removed, so pressing clear on an empty query
                // fires no callback.
                int len = mInput.length();
                if (len > 0) {
                    mInput.delete(0, mInput.length());
                    notifyInputChanged();
                }
                break;
            case R.id.keyboard_delete:
                len = mInput.length();
                if (len > 0) {
                    // Backspace: for input "AB" len is 2, so index 1 is removed, leaving "A".
                    mInput.deleteCharAt(len - 1);
                    notifyInputChanged();
                }
                break;
            case R.id.search_type:
                if(v instanceof Button){
                    // The key label tracks the mode: while it reads "123" the letter table is
                    // shown, and pressing it shows the stroke table and relabels the key "ABC";
                    // any other label switches back.
                    if(((Button)v).getText().equals("123")){
                        keyboardLetter.setVisibility(View.GONE);
                        keyboardStroke.setVisibility(View.VISIBLE);
                        ((Button)v).setText("ABC");
                    }else{
                        keyboardStroke.setVisibility(View.GONE);
                        keyboardLetter.setVisibility(View.VISIBLE);
                        ((Button)v).setText("123");
                    }
                }
                break;
            default:
                // Every other key appends its visible label, so a key labelled "K" turns "AB" into
                // "ABK".
                if (v instanceof Button) {
                    String text = ((Button) v).getText().toString();
                    mInput.append(text);
                    notifyInputChanged();
                }
                break;
        }
    }


    private void notifyInputChanged() {
        if (mOnInputChangedListeners != null) {
            for (OnInputChangedListener l : mOnInputChangedListeners) {
                l.onInputChanged(mInput.toString());
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        // Focus moving into the keyboard lands on the delete key when that key can take focus;
        // only if it cannot does the default descendant search run.
        return keyDelete.requestFocus() ? true : super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Receives the full query text after each clear, backspace or appended key that changed it.
     */
    public interface OnInputChangedListener {
        void onInputChanged(String input);
    }

    public interface OnContentLayoutIdListener {
        int onContentLayoutId();
    }

}
