/*
 * Shows a dialog for choosing video clarity among three levels, stored as 240, 480 and 1080
 * through ToneHelper. onCreateView inflates the layout, marks and focuses the current level, and
 * starts a check that reposts itself and closes the dialog after more than ten seconds without key
 * input. A click saves the chosen level, passes the stored value to the registered listener and
 * dismisses the dialog.
 */
package com.pelmezo.tv.popupwindow;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.utils.ToneHelper;

public class ClarityFragment extends DialogFragment implements
		View.OnClickListener {

	// Clarity
	private ImageView clarity_hd_im, clarity_sd_im, clarity_ld_im;
	private TextView clarity_hd_tv, clarity_sd_tv, clarity_ld_tv;
	/**
	 * Created in onCreate, so it already exists when initView reads the current clarity in
	 * onCreateView.
	 */
	private ToneHelper toneHelper;
	/**
	 * Time of the last key press, or of view creation; the dismiss check measures idle time from
	 * this value.
	 */
	long starTime = 0;
	private View inflate;
	private OnClarityTypeChangeListener mClarityTypeChange;

	public void setOnClarityTypeChangeListener(
			OnClarityTypeChangeListener clarityTypeChange) {
		this.mClarityTypeChange = clarityTypeChange;
	}

	public interface OnClarityTypeChangeListener {
		public void onClarityTypeChange(int clarityType);
	}

	/**
	 * Polls every 600 ms while the fragment is resumed and dismisses once more than 10000 ms have
	 * passed since starTime. If the fragment is not resumed on a tick, nothing is reposted and
	 * polling stops.
	 */
	private Runnable checkDismissRunnable = new Runnable() {

		@Override
		public void run() {
			if (isResumed()) {
				if (System.currentTimeMillis() - starTime > 10000) {
					dismiss();
				} else {
					inflate.postDelayed(checkDismissRunnable, 600);
				}
			}
		}
	};
	private Context context;

	public ClarityFragment() {
		super();
	}

	/**
	 * Keeps a context for ToneHelper; the no-argument constructor leaves it null, so onCreate
	 * falls back to the hosting activity.
	 */
	public ClarityFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.MenuDialogFragmnet);
		toneHelper = new ToneHelper(context != null ? context : getActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		starTime = System.currentTimeMillis();
		inflate = inflater.inflate(R.layout.clarity_pop_layout, container,
				false);
		initView(inflate);
		// Any key on the dialog restarts the idle timeout; returning false lets the key still
		// reach the focused view.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				starTime = System.currentTimeMillis();
				return false;
			}
		});
		initTimer();
		return inflate;
	}

	private void initView(View inflate) {
		clarity_hd_im = (ImageView) inflate.findViewById(R.id.clarity_hd_im);
		clarity_sd_im = (ImageView) inflate.findViewById(R.id.clarity_sd_im);
		clarity_ld_im = (ImageView) inflate.findViewById(R.id.clarity_ld_im);
		clarity_hd_tv = (TextView) inflate.findViewById(R.id.clarity_hd_tv);
		clarity_sd_tv = (TextView) inflate.findViewById(R.id.clarity_sd_tv);
		clarity_ld_tv = (TextView) inflate.findViewById(R.id.clarity_ld_tv);
		// Only the current level gets its marker shown and its label focused. A value other than
		// 240, 480 or 1080 shows no marker and requests no focus.
		switch (toneHelper.getClarityType()) {
		case 240:
			clarity_ld_im.setVisibility(View.VISIBLE);
			clarity_ld_tv.setFocusable(true);
			clarity_ld_tv.requestFocus();
			break;
		case 480:
			clarity_sd_im.setVisibility(View.VISIBLE);
			clarity_sd_tv.setFocusable(true);
			clarity_sd_tv.requestFocus();
			break;
		case 1080:
			clarity_hd_im.setVisibility(View.VISIBLE);
			clarity_hd_tv.setFocusable(true);
			clarity_hd_tv.requestFocus();
			break;

		default:
			break;
		}
		clarity_hd_tv.setOnClickListener(this);
		clarity_sd_tv.setOnClickListener(this);
		clarity_ld_tv.setOnClickListener(this);
	}

	private void initTimer() {
		inflate.post(checkDismissRunnable);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clarity_hd_tv) {
			toneHelper.saveClarityType(1080);
			clarity_hd_im.setVisibility(View.VISIBLE);
		}
		if (v.getId() == R.id.clarity_sd_tv) {
			toneHelper.saveClarityType(480);
			clarity_sd_im.setVisibility(View.VISIBLE);
		}
		if (v.getId() == R.id.clarity_ld_tv) {
			toneHelper.saveClarityType(240);
			clarity_ld_im.setVisibility(View.VISIBLE);
		}
		// The listener gets the value read back from ToneHelper after saving; for example,
		// clicking the SD label reports 480.
		if (mClarityTypeChange != null) {
			mClarityTypeChange.onClarityTypeChange(toneHelper
					.getClarityType());
		}
		dismiss();
	}
}
