/*
 * Shows a full-screen tuning panel over the player where remote-control focus moves among a music
 * volume bar, microphone and mix bars, and six equalizer presets. The constructor inflates the
 * layout and calls initView, which reads the current volumes and preset from the hosting
 * PlayerActivity, fills the bars, and only then attaches change listeners that write each new
 * value back to the activity and save it through ToneHelper. The microphone and mix rows are shown
 * or hidden from a cached device flag at start, and later from HardwareVolume callbacks. Showing
 * the popup starts a one-second countdown that any key, click, focus or bar change resets, and the
 * panel is dismissed after twenty idle ticks.
 */
package com.pelmezo.tv.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.usb.HardwareVolume;
import com.pelmezo.tv.utils.CacheUtils;
import com.pelmezo.tv.utils.ResourceUtils;
import com.pelmezo.tv.utils.ToneHelper;
import com.pelmezo.tv.widget.GlobalToast;
import com.pelmezo.vlcplayer.PlayerActivity;

public class ToneTuningPopupWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener,
		View.OnFocusChangeListener,HardwareVolume.OnFocusableListener {

	/**
	 * Must be the PlayerActivity that hosts the player, since every volume and preset read or
	 * write casts it to that type.
	 */
	private Context mContext;

	/**
	 * 布局填充器
	 */
	private LayoutInflater layoutInflater;

	/**
	 * 主界面
	 */
	private View mainView;

	private Handler handler;

	/**
	 * 总音量
	 */
	private int currentVolume;

	/**
	 * 最大音量
	 */
	private int maxVolume = 100;

	/**
	 * 当前麦克风音量
	 */
	private int currentMicVolume;

	/**
	 * 最大麦克风音量
	 */
	private int maxMicroPhoneVolume = 31;

	/**
	 * 当前混响音量
	 */
	private int currentMixVolume;

	/**
	 * 均衡类型
	 */
	private int eqType;

	/**
	 * 静态条目
	 */
	public static final int EQ_DEFAULT = 0;
	/**
	 * Values 0 to 5 match the numbers onClick passes to setEqType and those initView compares
	 * against getEqType.
	 */
	public static final int EQ_ROCK = 1;
	public static final int EQ_JAZZ = 2;
	public static final int EQ_POP = 3;
	public static final int EQ_CLASSIC = 4;
	public static final int EQ_DANCE = 5;

	/**
	 * 布局控件
	 */
	private TextView tvVolum, tvMicVolum, tvMixVolum;

	private SeekBar sbVolum, sbMicroPhone, sbSoundMixing;

	private LinearLayout layoutVolum, layoutMicroPhone, layoutSoundMixing;

	private TextView tvDefault, tvRock, tvJazz, tvPop, tvClassic, tvDance;

	private ImageView ivDefaultCheck, ivRockCheck, ivJazzCheck, ivPopCheck, ivClassicCheck,
			ivDanceCheck;

	private LinearLayout llDefault, llRock, llJazz, llPop, llClassic, llDance;

	/** 均衡控制 */
	private ToneHelper toneHelper;

	/**
	 * Wrap the microphone and mix rows, and are always shown or hidden as a pair.
	 */
	private LinearLayout micLayout,mixLayout;

	/**
	 * 自动关闭倒计时
	 */
	private static final int AUTO_DISMISS_TIME = 20;

	/**
	 * Builds the whole view tree at once, so the popup can be shown right after construction; the
	 * context must be a PlayerActivity or the casts in initView fail.
	 */
	@SuppressLint("InflateParams")
	public ToneTuningPopupWindow(Context context, Handler handler) {
		this.mContext = context;
		this.handler = handler;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = layoutInflater.inflate(R.layout.tone_tuning_layout, null);
		toneHelper = new ToneHelper(mContext);
		initView();
	}

	/**
	 * Only this show method posts the countdown, so the auto-dismiss timer runs only when the
	 * popup is shown through it.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		mainView.post(countdownRunnable);
	}

	/** 初始化布局控件 */
	private void initView() {

		// Registers this popup so that plugging or unplugging the microphone device reaches
		// setDeviceFocusable while the panel exists.
		HardwareVolume.obtain(mContext).setFocusableListener(this);

		// Current values are read from the activity before any listener is attached, so filling
		// the bars below does not write them back.
		currentVolume = ((PlayerActivity) mContext).getVolume();
		currentMicVolume = ((PlayerActivity) mContext).getMicVolume();
		currentMixVolume = ((PlayerActivity) mContext).getMixVolume();

		eqType = ((PlayerActivity) mContext).getEqType();

		tvVolum = (TextView) mainView.findViewById(R.id.tv_tone_volum_num);

		tvMicVolum = (TextView) mainView.findViewById(R.id.tv_tone_microphone_num);

		tvMixVolum = (TextView) mainView.findViewById(R.id.tv_tone_soundmixing_num);

		sbVolum = (SeekBar) mainView.findViewById(R.id.sb_tone_volum);

		sbMicroPhone = (SeekBar) mainView.findViewById(R.id.sb_tone_microphone);

		sbSoundMixing = (SeekBar) mainView.findViewById(R.id.sb_tone_soundmixing);

		layoutVolum = (LinearLayout) mainView.findViewById(R.id.ll_tone_volum);

		layoutMicroPhone = (LinearLayout) mainView.findViewById(R.id.ll_tone_microphone);

		layoutSoundMixing = (LinearLayout) mainView.findViewById(R.id.ll_tone_soundmixing);

		tvDefault = (TextView) mainView.findViewById(R.id.tv_tone_default);

		tvRock = (TextView) mainView.findViewById(R.id.tv_tone_rock);

		tvJazz = (TextView) mainView.findViewById(R.id.tv_tone_jazz);

		tvPop = (TextView) mainView.findViewById(R.id.tv_tone_pop);

		tvClassic = (TextView) mainView.findViewById(R.id.tv_tone_classic);

		tvDance = (TextView) mainView.findViewById(R.id.tv_tone_dance);

		ivDefaultCheck = (ImageView) mainView.findViewById(R.id.iv_default_check);

		ivRockCheck = (ImageView) mainView.findViewById(R.id.iv_rock_check);

		ivJazzCheck = (ImageView) mainView.findViewById(R.id.iv_jazz_check);

		ivPopCheck = (ImageView) mainView.findViewById(R.id.iv_pop_check);

		ivClassicCheck = (ImageView) mainView.findViewById(R.id.iv_classic_check);

		ivDanceCheck = (ImageView) mainView.findViewById(R.id.iv_dance_check);

		llDefault = (LinearLayout) mainView.findViewById(R.id.tone_ll_default);

		llRock = (LinearLayout) mainView.findViewById(R.id.tone_ll_rock);

		llJazz = (LinearLayout) mainView.findViewById(R.id.tone_ll_jazz);

		llPop = (LinearLayout) mainView.findViewById(R.id.tone_ll_pop);

		llClassic = (LinearLayout) mainView.findViewById(R.id.tone_ll_classic);

		llDance = (LinearLayout) mainView.findViewById(R.id.tone_ll_dance);

		micLayout = (LinearLayout) mainView.findViewById(R.id.ll_tone_mic);

		mixLayout = (LinearLayout) mainView.findViewById(R.id.ll_tone_mix);


		// MATCH_PARENT in both directions makes the panel cover the whole screen.
		this.setContentView(mainView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		System.out.println("麦克风状态:"+CacheUtils.getCache("isNotDevice", mContext));

		// A cached "1" shows the microphone and mix rows, and "2" hides them. Any other value,
		// including no device state at all, hides them after a toast.
		if(CacheUtils.getCache("isNotDevice", mContext).equals("1")){
			getFocus();
		}else if(CacheUtils.getCache("isNotDevice", mContext).equals("2")){
			loseFocus();
		}else{
			GlobalToast.showShortToast(mContext,"设备没有权限");
			loseFocus();
		}

		// A focusable popup window receives key events, which lets the D-pad and back keys reach
		// the views' key listeners.
		setFocusable(true);
		sbVolum.setFocusable(true);
		sbVolum.setOnKeyListener(this);
		sbVolum.setOnFocusChangeListener(this);

		tvDefault.setOnKeyListener(this);
		tvDefault.setOnClickListener(this);
		tvDefault.setOnFocusChangeListener(this);

		tvRock.setOnKeyListener(this);
		tvRock.setOnClickListener(this);
		tvRock.setOnFocusChangeListener(this);

		tvJazz.setOnKeyListener(this);
		tvJazz.setOnClickListener(this);
		tvJazz.setOnFocusChangeListener(this);

		tvPop.setOnKeyListener(this);
		tvPop.setOnClickListener(this);
		tvPop.setOnFocusChangeListener(this);

		tvClassic.setOnKeyListener(this);
		tvClassic.setOnClickListener(this);
		tvClassic.setOnFocusChangeListener(this);

		tvDance.setOnKeyListener(this);
		tvDance.setOnClickListener(this);
		tvDance.setOnFocusChangeListener(this);

		// Ranges are set before progress, so each value is clamped against its own max; for
		// example, a mic volume of 40 shows as 31.
		sbVolum.setMax(maxVolume);
		sbMicroPhone.setMax(maxMicroPhoneVolume);
		sbSoundMixing.setMax(maxVolume);

		sbVolum.setProgress(currentVolume);
		sbMicroPhone.setProgress(currentMicVolume);
		sbSoundMixing.setProgress(currentMixVolume);
		System.out.println("默认声音量是:" + currentMicVolume);
		tvVolum.setText(String.valueOf(currentVolume));
		tvMicVolum.setText(String.valueOf(currentMicVolume));
		tvMixVolum.setText(String.valueOf(currentMixVolume));

		// All six checks are cleared, and at most one is shown again; an eqType outside 0 to 5
		// leaves none visible.
		unMark();

		if (eqType == EQ_DEFAULT) {
			ivDefaultCheck.setVisibility(View.VISIBLE);
		}
		if (eqType == EQ_ROCK) {
			ivRockCheck.setVisibility(View.VISIBLE);
		}
		if (eqType == EQ_JAZZ) {
			ivJazzCheck.setVisibility(View.VISIBLE);
		}
		if (eqType == EQ_POP) {
			ivPopCheck.setVisibility(View.VISIBLE);
		}
		if (eqType == EQ_CLASSIC) {
			ivClassicCheck.setVisibility(View.VISIBLE);
		}
		if (eqType == EQ_DANCE) {
			ivDanceCheck.setVisibility(View.VISIBLE);
		}

		// The listeners are attached only after the initial progress is set, so startup values are
		// not pushed back into the activity or saved again.
		sbVolum.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each change restarts the idle countdown, so holding a bar keeps the panel open.
				counter = 0;

				((PlayerActivity) mContext).setVolume(progress);

				// The bar snaps to whatever the activity actually applied. If that differs from
				// the requested value, the bar is set again, and that is the only value saved.
				currentVolume = ((PlayerActivity) mContext).getVolume();
				sbVolum.setProgress(currentVolume);
				tvVolum.setText(String.valueOf(currentVolume));

				toneHelper.saveMusicVolume(currentVolume);

			}
		});

		sbMicroPhone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				counter = 0;

				((PlayerActivity) mContext).setMicVolume(progress);
				currentMicVolume = ((PlayerActivity) mContext).getMicVolume();
				System.out.println("保存的音量为：" + currentMicVolume);
				sbMicroPhone.setProgress(currentMicVolume);
				tvMicVolum.setText(String.valueOf(currentMicVolume));

				toneHelper.saveMicVolume(currentMicVolume);
			}
		});

		sbSoundMixing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				counter = 0;

				((PlayerActivity) mContext).setMixVolume(progress);
				currentMixVolume = ((PlayerActivity) mContext).getMixVolume();
				System.out.println("混音保存的音量为：" + currentMixVolume);
				// A reported mix value of 127 is treated as 100, the bar's max, for display and
				// for saving, while other values pass through unchanged.
				sbSoundMixing.setProgress(currentMixVolume==127?100:currentMixVolume);
				tvMixVolum.setText(String.valueOf(currentMixVolume==127?100:currentMixVolume));
				toneHelper.saveMixVolume(currentMixVolume==127?100:currentMixVolume);
			}
		});
	}

	/**
	 * Any key resets the idle counter. Only key-up events are inspected, so key-down events reach
	 * the focused view as usual and SeekBars still step on D-pad presses.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		counter = 0;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dismiss();
				return true;
			}
			// Left and right key-ups are consumed here, while the presses themselves have already
			// moved the focused bar.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

				return true;
			}
		}
		return false;
	}

	/**
	 * Clicks on the six preset labels all go through here, and each label's id picks both the
	 * check mark to show and the number sent to the activity.
	 */
	@Override
	public void onClick(View v) {
		counter = 0;
		// Clearing every check first keeps at most one preset marked at a time.
		unMark();
		if (v.getId() == R.id.tv_tone_default) {
			ivDefaultCheck.setVisibility(View.VISIBLE);
			((PlayerActivity) mContext).setEqType(0);
		}
		if (v.getId() == R.id.tv_tone_rock) {
			ivRockCheck.setVisibility(View.VISIBLE);
			((PlayerActivity) mContext).setEqType(1);
		}
		if (v.getId() == R.id.tv_tone_jazz) {
			ivJazzCheck.setVisibility(View.VISIBLE);
			((PlayerActivity) mContext).setEqType(2);
		}
		if (v.getId() == R.id.tv_tone_pop) {
			ivPopCheck.setVisibility(View.VISIBLE);
			((PlayerActivity) mContext).setEqType(3);
		}
		if (v.getId() == R.id.tv_tone_classic) {
			ivClassicCheck.setVisibility(View.VISIBLE);
			((PlayerActivity) mContext).setEqType(4);
		}
		if (v.getId() == R.id.tv_tone_dance) {
			ivDanceCheck.setVisibility(View.VISIBLE);
			((PlayerActivity) mContext).setEqType(5);
		}
	}

	/**
	 * Hides all six check marks, and is called before marking a preset in both initView and
	 * onClick.
	 */
	private void unMark() {
		ivDefaultCheck.setVisibility(View.GONE);
		ivRockCheck.setVisibility(View.GONE);
		ivJazzCheck.setVisibility(View.GONE);
		ivPopCheck.setVisibility(View.GONE);
		ivClassicCheck.setVisibility(View.GONE);
		ivDanceCheck.setVisibility(View.GONE);
	}

	/**
	 * Seek bars switch their row background on gain and loss of focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		counter = 0;
		if (v.getId() == R.id.sb_tone_volum) {
			if (hasFocus) {
				layoutVolum.setBackgroundResource(R.drawable.tone_layout_shape_focused);
			} else {
				layoutVolum.setBackgroundResource(R.drawable.tone_layout_shape_unfocused);
			}
		}
		if (v.getId() == R.id.sb_tone_microphone) {
			if (hasFocus) {
				layoutMicroPhone.setBackgroundResource(R.drawable.tone_layout_shape_focused);
			} else {
				layoutMicroPhone.setBackgroundResource(R.drawable.tone_layout_shape_unfocused);
			}
		}
		if (v.getId() == R.id.sb_tone_soundmixing) {
			if (hasFocus) {
				layoutSoundMixing.setBackgroundResource(R.drawable.tone_layout_shape_focused);
			} else {
				layoutSoundMixing.setBackgroundResource(R.drawable.tone_layout_shape_unfocused);
			}
		}

		// The preset rows go by the view's id alone: whichever of the six labels fired the event
		// gets the focused background, and the other five get the unfocused one.
		if (v.getId() == R.id.tv_tone_default) {
			llDefault.setBackgroundResource(R.drawable.tone_tv_layout_shape_focused);
		} else {
			llDefault.setBackgroundResource(R.drawable.tone_tv_layout_shape_unfocused);
		}
		if (v.getId() == R.id.tv_tone_rock) {
			llRock.setBackgroundResource(R.drawable.tone_tv_layout_shape_focused);
		} else {
			llRock.setBackgroundResource(R.drawable.tone_tv_layout_shape_unfocused);
		}
		if (v.getId() == R.id.tv_tone_jazz) {
			llJazz.setBackgroundResource(R.drawable.tone_tv_layout_shape_focused);
		} else {
			llJazz.setBackgroundResource(R.drawable.tone_tv_layout_shape_unfocused);
		}
		if (v.getId() == R.id.tv_tone_pop) {
			llPop.setBackgroundResource(R.drawable.tone_tv_layout_shape_focused);
		} else {
			llPop.setBackgroundResource(R.drawable.tone_tv_layout_shape_unfocused);
		}
		if (v.getId() == R.id.tv_tone_classic) {
			llClassic.setBackgroundResource(R.drawable.tone_tv_layout_shape_focused);
		} else {
			llClassic.setBackgroundResource(R.drawable.tone_tv_layout_shape_unfocused);
		}
		if (v.getId() == R.id.tv_tone_dance) {
			llDance.setBackgroundResource(R.drawable.tone_tv_layout_shape_focused);
		} else {
			llDance.setBackgroundResource(R.drawable.tone_tv_layout_shape_unfocused);
		}
	}

	/**
	 * Called back by HardwareVolume when the device state changes. Only an attached device with
	 * permission shows the microphone and mix rows.
	 */
	@Override
	public void setDeviceFocusable(boolean isAttached,boolean isPermission) {
		if(isAttached&&isPermission){
			micLayout.setVisibility(View.VISIBLE);
			mixLayout.setVisibility(View.VISIBLE);
			sbMicroPhone.setOnKeyListener(this);
			sbMicroPhone.setFocusable(true);

			sbSoundMixing .setOnKeyListener(this);
			sbSoundMixing .setFocusable(true);

			// These fixed starting values go through the listeners when they differ from the
			// current progress, so they are applied to the activity and saved.
			sbMicroPhone.setProgress(31);
			sbSoundMixing .setProgress(55);

			tvMicVolum.setTextColor(ResourceUtils.getColor(mContext,R.color.text_basic));
			tvMixVolum.setTextColor(ResourceUtils.getColor(mContext,R.color.text_basic));

		}else if(!isAttached&&isPermission){
			GlobalToast.showShortToast(mContext,"麦克风设备已拔出");
			loseFocus();
		}else{
			GlobalToast.showShortToast(mContext,"设备没有权限");
			loseFocus();
		}
	}

	/**
	 * Resets both bars to the last known values, then removes them from focus and view, so D-pad
	 * navigation skips the hidden rows.
	 */
	private void loseFocus(){
		sbMicroPhone.setProgress(currentMicVolume);
		sbSoundMixing .setProgress(currentMixVolume);
		sbMicroPhone.setFocusable(false);
		sbSoundMixing .setFocusable(false);
		micLayout.setVisibility(View.GONE);
		mixLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows both rows and restores their values. Focusability is left as it is, unlike the path
	 * through setDeviceFocusable.
	 */
	private void getFocus(){
		micLayout.setVisibility(View.VISIBLE);
		mixLayout.setVisibility(View.VISIBLE);
		sbMicroPhone.setProgress(currentMicVolume);
		sbSoundMixing .setProgress(currentMixVolume);
		sbMicroPhone.setOnKeyListener(this);
		sbSoundMixing.setOnKeyListener(this);
	}

	/**
	 * 自动隐藏，响应时延
	 */
	private int counter = 0;

	/**
	 * Runs once a second on the main view's thread. Resets from user input keep it from reaching
	 * the limit.
	 */
	private Runnable countdownRunnable = new Runnable() {
		public void run() {
			// Once the popup is no longer showing, for example after back dismisses it, the
			// runnable stops rescheduling itself, and the loop ends.
			if (isShowing()) {
				counter++;
				// The first tick runs as soon as the popup is shown, so an untouched panel closes
				// about 19 seconds later, when counter reaches 20.
				if (counter == AUTO_DISMISS_TIME) {
					counter = 0;
					dismiss();
				} else {
					mainView.postDelayed(countdownRunnable, 1000);
				}
			}
		}
	};

}
