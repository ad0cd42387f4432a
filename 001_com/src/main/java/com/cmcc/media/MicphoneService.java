/*
 * Binder-side microphone control. Each interface method logs its call and returns the int from a
 * matching native function unchanged. The static block loads the JNI library when the class is
 * initialized, so the natives are bound before any instance exists. A connection callback stores a
 * remote IMicphone proxy in mService or clears it.
 */
package com.cmcc.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.lang.ref.WeakReference;

public class MicphoneService extends IMicphone.Stub implements Micphone{
	
	private static final String TAG = "MicphoneService";
	
	private Context mContext = null;
	
	/**
	 * Converts the bound binder into an IMicphone proxy on connect and resets mService to null on
	 * disconnect.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "MicphoneService connected");
			mService = IMicphone.Stub.asInterface(service);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.i(TAG, "MicphoneService disconnected");
			mService = null;
		}
		
	};
	
	private IMicphone mService;
	
	public MicphoneService(){
		super();
		Log.i(TAG,"MicphoneService()");
		WeakReference<MicphoneService> weak_tihs  = new WeakReference<MicphoneService>(this); 
	}
	
	public MicphoneService(Context context){
		
		super();
		Log.i(TAG,"MicphoneService(context)");
		mContext = context;
		WeakReference<MicphoneService> weak_tihs  = new WeakReference<MicphoneService>(this); 
	}
	
	/**
	 * Wraps an existing IMicphone proxy; unlike the other constructors it logs nothing and leaves
	 * mContext null.
	 */
	public MicphoneService(IMicphone service){
		mService = service;
	}
	
	@Override
	public int initial(){ 
		Log.i(TAG,"initial()...");
		
		// The native result is returned as is; the Java side tracks no state and checks no call
		// order between initial, start, stop and release.
		return native_initial();
	}
	
	@Override
	public int start(){

		Log.i(TAG,"start()...");
		
		return native_start();
	}
	
	@Override
	public int stop(){

		Log.i(TAG,"stop()...");
		
		return native_stop();
	}
	
	@Override
	public int release(){

		Log.i(TAG,"release()...");
		
		return native_release();
	}
	
	@Override
	public int getMicNumber(){
		Log.i(TAG,"getMicNumber()...");
		int number = native_getMicNumber();
		return number;
	} 
	
	@Override
	public int setVolume(int volume){
		Log.i(TAG,"setVolume()...volume:"+volume);
		
		return native_setVolume(volume);
	}
	
	@Override
	public int getVolume(){
		Log.i(TAG,"getVolume()...");
		
		return native_getVolume();
	}
	
	private native int native_initial();

	private native int native_start();
	
	private native int native_stop();
	
	private native int native_release();
	
	private native int native_setVolume(int volume);
	
	private native int native_getVolume();
	
	private native int native_getMicNumber();
	
	/**
	 * Runs once, at class initialization; if the library can't be found, System.loadLibrary throws
	 * UnsatisfiedLinkError and the class can't be used.
	 */
	static 
	{
		Log.i(TAG,"System.loadLibrary()...cmccMicphone_jni...");
		System.loadLibrary("cmccMicphone_jni"); 
	}
}
