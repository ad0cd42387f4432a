/*
 * Shows the current time as HH:mm, writing it on attach to a window and again on each
 * ACTION_TIME_TICK broadcast, with the receiver registered on attach and unregistered on detach.
 */
package com.pelmezo.tv.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClockTextView extends TextView {
	
	/**
	 * Shared by all instances; the locale is captured once when the class loads.
	 */
	private static final SimpleDateFormat FORMAT = 
			new SimpleDateFormat("HH:mm", Locale.getDefault());
	
	private BroadcastReceiver mReceiver;

	public ClockTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ClockTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ClockTextView(Context context) {
		super(context);
	}
	
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		update();
		registerReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterReceiver();
	}

	private void unregisterReceiver() {
		if(mReceiver != null) {
			getContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	private void registerReceiver() {
		// The null check keeps a repeated attach from registering a second receiver.
		if(mReceiver == null) {
			final IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			mReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					update();
				}
			};
			
			getContext().registerReceiver(mReceiver, filter);
		}
	}
	
	private void update() {
		// Calls the TextView setText directly, so an override of setText in this class would not
		// run here.
		super.setText(FORMAT.format(new Date()));
	}
	
}
