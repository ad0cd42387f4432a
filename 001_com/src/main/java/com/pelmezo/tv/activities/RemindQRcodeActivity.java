/*
 * Shows a screen with a QR code for a concert-live reminder, under a titled top bar with the clock
 * hidden. On the key-up action, BACK closes the screen and the left and right D-pad keys are
 * consumed without any effect; all other actions go to the superclass.
 */
package com.pelmezo.tv.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.pelmezo.tv.R;
import com.pelmezo.tv.fragment.TopbarFragment;

/**
 * 扫描二维码预约提醒
 */
public class RemindQRcodeActivity extends CommonSandwichActivity {

	public interface Arg {
		/**
		 * Intent extra key; this class never reads it.
		 */
		public static final String KEY_IS_PAID = "KEY_IS_PAID";
	}

	private RelativeLayout remind_qr_code;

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
		// Sets the top bar title to the reminder string and hides its clock.
		return new TopbarFragment.ArgsBuilder().setTitle(
				getResources().getString(R.string.title_remind_concert_live)).showClock(false).build();
	}

	@Override
	protected int getContentResId() {
		return R.layout.activity_remind_qr_code;
	}

	private void initViews() {
		remind_qr_code = (RelativeLayout) findViewById(R.id.remind_qr_code);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
			// Left and right do nothing but still return true, so the key counts as consumed.
			case KeyEvent.KEYCODE_DPAD_RIGHT:

				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				break;
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				break;
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
		// Every key that reaches the ACTION_UP branch is reported as handled.
		return true;
	}

}
