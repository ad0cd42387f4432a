/*
 * Binder-side reverb control. Each interface method logs its call and returns the int from a
 * matching native function unchanged. The JNI library loads when the class is initialized, before
 * any instance exists. A connection callback stores or clears a remote IRTSoundEffects proxy in
 * mService.
 */
package com.cmcc.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.lang.ref.WeakReference;

public class RTSoundEffectsService extends IRTSoundEffects.Stub implements RTSoundEffects{
	
	private static final String TAG = "RTSoundEffectsService";
	
	private Context mContext = null;
	
	/**
	 * Converts the bound binder into an IRTSoundEffects proxy on connect and resets mService to
	 * null on disconnect.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "RTSoundService connected");
			mService = IRTSoundEffects.Stub.asInterface(service);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.i(TAG, "RTSoundService disconnected");
			mService = null;
		}
		
	};
	
	private IRTSoundEffects mService;
	
	public RTSoundEffectsService(){
		super();
		Log.i(TAG,"RTSoundEffectsService()");
		WeakReference<RTSoundEffectsService> weak_tihs  = new WeakReference<RTSoundEffectsService>(this); 
	}
	
	public RTSoundEffectsService(Context context){
		
		super();
		Log.i(TAG,"RTSoundEffectsService(context)");
		mContext = context;
		WeakReference<RTSoundEffectsService> weak_tihs  = new WeakReference<RTSoundEffectsService>(this); 
	}
	
	/**
	 * Wraps an existing proxy; logs nothing and leaves mContext null.
	 */
	public RTSoundEffectsService(IRTSoundEffects service){
		mService = service;
	}
	
	@Override
	public int setReverbMode(int mode){
		Log.i(TAG,"setReverbMode()...mode:"+mode);
		
		// The mode is passed to native code with no range check, and the native result is returned
		// unchanged.
		return native_setReverbMode(mode);
	}
	
	@Override
	public int getReverbMode(){
		Log.i(TAG,"getReverbMode()...");
		
		return native_getReverbMode();
	}
	
	private native int native_setReverbMode(int mode);
	
	private native int native_getReverbMode();
	
	/**
	 * Runs once, at class initialization; a missing library makes System.loadLibrary throw
	 * UnsatisfiedLinkError.
	 */
	static 
	{
		Log.i(TAG,"System.loadLibrary()...cmccRTSoundEffects_jni...");
		System.loadLibrary("cmccRTSoundEffects_jni"); 
	}
}
