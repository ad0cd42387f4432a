/*
 * A RelativeLayout overlay with three areas inflated from player_prompt: a spinning progress area
 * with buffer percent and bandwidth text, an icon area that plays a one-shot animation, and a
 * message line. control() shows feedback for user commands, while setCurrState() records the
 * playback state and shows or hides the spinner. The icon animation's end listener reads currState
 * to decide whether to hide the whole overlay or bring the spinner back. The state starts at
 * GETTING_FILE.
 */
package com.pelmezo.vlcplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.utils.Commons;
import com.pelmezo.tv.utils.ResourceUtils;

public class PlayerPrompt extends RelativeLayout {

    private String TAG = "PlayerPrompt";

    private LinearLayout progressLayout;
    private ImageView progressImage;
    private TextView bufferPercentView;
    private TextView networkBandWidthView;
    private Animation progressAnim;

    private LinearLayout promptIconLayout;
    private ImageView promptIcon;
    private Animation promptAnim;

    private LinearLayout promptMsgLayout;
    private TextView promptMsgView;

    /**
     * Last playback state given to setCurrState. PLAY commands and the icon animation's end both
     * consult it to decide whether the overlay should vanish.
     */
    private PlayState currState = PlayState.GETTING_FILE;

    public PlayerPrompt(Context context) {
        this(context, null);
    }

    public PlayerPrompt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerPrompt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching to this layout lets the findViewById calls below resolve against the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.player_prompt, this, true);

        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.INVISIBLE);
        progressImage = (ImageView) findViewById(R.id.progressImage);
        bufferPercentView = (TextView) findViewById(R.id.bufferPercent);
        networkBandWidthView = (TextView) findViewById(R.id.networkBandWidth);
        progressAnim = AnimationUtils.loadAnimation(context, R.anim.thunder_progress_rotate);

        promptIconLayout = (LinearLayout) findViewById(R.id.promptIconLayout);
        promptIconLayout.setVisibility(View.INVISIBLE);
        promptIcon = (ImageView) findViewById(R.id.promptIcon);
        promptAnim = AnimationUtils.loadAnimation(context, R.anim.prompt_icon);
        // The listener fires each time the shared icon animation ends, whichever command started
        // it.
        promptAnim.setAnimationListener(animationListener);

        promptMsgLayout = (LinearLayout) findViewById(R.id.promptMsgLayout);
        promptMsgLayout.setVisibility(View.VISIBLE);
        promptMsgView = (TextView) findViewById(R.id.promptMsgView);
    }

    /**
     * Makes the overlay visible and hides the spinner and icon, then shows what the command needs.
     * Commands without a case, such as SOUND_ADD or EQ_ROCK, leave only the message area showing,
     * and value is not read.
     */
    public void control(Command command, int value, String msg) {
        setVisibility(VISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
        promptIconLayout.setVisibility(View.INVISIBLE);
        Log.e(TAG, "=========================== command = " + command + " msg = " + msg);
        switch (command) {
            case START:
                promptMsgView.setText(msg);
                break;
            case NEXT_SONG:
                promptIcon.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.player_prompt_icon_cut));
                promptMsgView.setText(msg);
                promptIconLayout.setVisibility(View.VISIBLE);
                promptIconLayout.startAnimation(promptAnim);
                break;
            case SOUND_TRACK_COM:
                promptIcon.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.player_prompt_icon_company));
                promptIconLayout.setVisibility(View.VISIBLE);
                promptIconLayout.startAnimation(promptAnim);
                break;
            case SOUND_TRACK_ORG:
                promptIcon.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.player_prompt_icon_org));
                promptIconLayout.setVisibility(View.VISIBLE);
                promptIconLayout.startAnimation(promptAnim);
                break;
            case PAUSED:
                // The pause icon is shown without the animation, so the end listener does not run
                // and the icon stays until another command replaces it.
                promptIconLayout.clearAnimation();
                promptIcon.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.player_prompt_icon_pause));
                promptIconLayout.setVisibility(View.VISIBLE);
                break;
            case PLAY:
                promptIconLayout.setVisibility(View.INVISIBLE);
                // The overlay is hidden only if playback is already PLAYING; otherwise it stays
                // visible so later state updates can show the spinner.
                if (currState == PlayState.PLAYING) {
                    setVisibility(GONE);
                }
                break;
            case REPLAY:
                promptIcon.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.player_prompt_icon_replay));
                promptIconLayout.setVisibility(View.VISIBLE);
                promptIconLayout.startAnimation(promptAnim);
                break;
        }
    }

    public void setBufferPercent(int bufferPercent) {
        // Concatenating with an empty string passes text, since TextView.setText(int) would treat
        // the number as a resource ID.
        bufferPercentView.setText("" + bufferPercent);
    }

    public void setNetworkBandWidth(int networkBandWidth) {
        networkBandWidthView.setText(Commons.bandWidth(networkBandWidth));
    }

    /**
     * The spinner is shown only while the icon area is hidden, so it does not cover a running icon
     * animation. For example, BUFFERING during the replay icon keeps the spinner hidden until the
     * animation ends and the listener shows it.
     */
    public void setCurrState(PlayState currState) {
        this.currState = currState;
        setVisibility(VISIBLE);
        if (promptIconLayout.getVisibility() == VISIBLE) {
            progressLayout.setVisibility(View.INVISIBLE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
        }
        switch (currState) {
            case GETTING_FILE:
                networkBandWidthView.setText("正在读取视频文件");
                progressImage.startAnimation(progressAnim);
                break;
            case PREPARING:
                progressImage.startAnimation(progressAnim);
                break;
            // Playing and paused states both stop the spinner and hide the whole overlay.
            case PLAYING:
                progressImage.clearAnimation();
                setVisibility(GONE);
                break;
            case PAUSED:
                progressImage.clearAnimation();
                setVisibility(GONE);
                break;
            case BUFFERING:
                progressImage.startAnimation(progressAnim);
                break;
            case STOPED:
                progressLayout.setVisibility(View.INVISIBLE);
                progressImage.clearAnimation();
                setVisibility(GONE);
                break;
        }
    }

    public PlayState getCurrState() {
        return currState;
    }

    public enum PlayState{
        GETTING_FILE, PREPARING, PLAYING, PAUSED, BUFFERING, STOPED
    }
    public enum Command {
        START, NEXT_SONG, SOUND_TRACK_ORG, SOUND_TRACK_COM, PAUSED, PLAY, REPLAY, SOUND_ADD, SOUND_SUB, MIC_ADD, MIC_SUB, MIXER_ADD, MIXER_SUB,
        EQ_DEFAULT, EQ_ROCK, EQ_JAZZ, EQ_POP, EQ_CLASSIC, EQ_DANCE
    }

    /**
     * Ends an icon animation: PLAYING or STOPED hides the whole overlay, and any other state
     * brings the spinner back.
     */
    public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            promptIconLayout.setVisibility(View.GONE);
            if (currState == PlayState.PLAYING || currState == PlayState.STOPED) {
                setVisibility(View.GONE);
            } else {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}
