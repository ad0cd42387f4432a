/*
 * Shows a dialog of video content text and scrolls its body TextView with the D-pad instead of a
 * scroll bar. onCreateView inflates the layout, caches the text views and line height, and makes
 * the fragment the dialog's key listener. onKey then moves the shared currentLine counter two
 * lines at a time and scrolls the text to currentLine times the line height.
 */
package com.pelmezo.tv.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmezo.tv.R;

public class VideoContentDetailsDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener{
    public static final  String TAG_FRAGMENT = "com.pelmezo.tv.fragmentVideoContentDetailsDialogFragment";
    /**
     * Takes no arguments, so the dialog carries no content in its arguments bundle.
     */
    public static VideoContentDetailsDialogFragment newInstance(){
        VideoContentDetailsDialogFragment fragment = new VideoContentDetailsDialogFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate because DialogFragment applies it when it builds the
        // dialog, which happens before onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.MenuDialogFragmnet);
    }

    private TextView title,contentText;
    /**
     * currentLine is the top visible line and persists across key presses; the scroll offset in
     * pixels is always currentLine * contentLineHeight.
     */
    private int contentLines=0,contentLineHeight=0,currentLine=0,ss=0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Key events reach the dialog window rather than the inflated views, so the listener is
        // attached to the dialog itself.
        getDialog().setOnKeyListener(this);
        View v = inflater.inflate(R.layout.fragment_video_content,container,false);
        title = (TextView) v.findViewById(R.id.title);
        contentText = (TextView) v.findViewById(R.id.contentText);
        contentLines = contentText.getLineCount();
        contentLineHeight = contentText.getLineHeight();
        Log.e("sadasdasd","Height:"+contentText.getHeight()+" LineHeight:"+contentLineHeight+"   lines:"+contentText.getHeight()/contentLineHeight);
        return v;
    }



    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The line count is read again on every key, since it is only known once the text has been
        // laid out.
        contentLines = contentText.getLineCount();
        Log.e("sadasdasd","contentLines："+contentLines+"  Height:"+contentText.getHeight()+" LineHeight:"+contentLineHeight+"   lines:"+contentText.getHeight()/contentLineHeight);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Scrolling stops once currentLine passes the line count minus the visible lines
                // plus one. For example, 20 lines, a height of 300 and a line height of 30 give 10
                // visible lines and a limit of 11, so currentLine goes 0, 2, ..., 10, 12 and halts
                // at a 360-pixel scroll.
                if (currentLine < (contentLines - contentText.getHeight()/ contentLineHeight+1)) {
                    currentLine+=2;
                    contentText.scrollTo(0,currentLine*contentLineHeight);
                }
                Log.i("sadasdasd", "currentLine:" + currentLine+"  scroll Y: "+currentLine*contentLineHeight);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (currentLine > 0) {
                    currentLine-=2;
                    // Keeps the scroll offset from going above the first line.
                    if (currentLine < 0) currentLine = 0;
                    contentText.scrollTo(0,currentLine*contentLineHeight);
                }
                Log.i("sadasdasd", "currentLine:" + currentLine +"  scroll Y: "+currentLine*contentLineHeight);
                return true;
            }
        }
        // Other keys and all key-up events are not consumed, so keys such as Back keep their
        // default dialog handling.
        return false;
    }
}
