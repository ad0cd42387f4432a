/*
 * Listens for storage-media broadcasts whose data is a file URI and turns the mount path into its
 * "/video" subfolder. On mount, it asks the FileUtils singleton to load that folder's playlist
 * and, if that succeeds, starts LocalMediaFileService with the folder as the "root" extra. On
 * removal, it clears FileUtils' loaded list only when that same folder was the one recorded with a
 * playlist. The receiver must be built with an Activity, and registerReceiver and
 * unregisterReceiver must be called on it in pairs.
 */
package com.pelmezo.tv.usb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.pelmezo.tv.http.LocalMediaFileService;
import com.pelmezo.tv.utils.FileUtils;

import java.util.Map;

/**
 * 接收USB广播
 * */
public class UsbStatesReceiver extends BroadcastReceiver{
	
	
	public static final int USB_STATE_MSG = 0x0020;
	public static final int USB_STATE_ON = 0x0021;
	public static final int USB_STATE_OFF = 0x0022;
	
	protected static final String TAG = " UsbStatesReceiver";// 调试日志Tag
	
	Activity execactivity ;
	public IntentFilter filter = new IntentFilter();
	
	public UsbStatesReceiver(Context context){
		// The cast requires the passed Context to be an Activity; any other Context throws
		// ClassCastException here.
		execactivity = (Activity)context ;
		//手机SD插入事件  
		filter.addAction("android.intent.action.MEDIA_CHECKING");
		filter.addAction("android.intent.action.MEDIA_MOUNTED"); 
		filter.addAction("android.intent.action.MEDIA_EJECT");
		filter.addAction("android.intent.action.MEDIA_REMOVED");
		filter.addAction("android.intent.action.BATTERY_CHANGED");//插拔事件
		// With a data scheme set, only broadcasts whose data URI uses the file scheme match, which
		// is what lets onReceive take a path from getDataString.
		filter.addDataScheme("file");
	}
	
	public Intent registerReceiver(){
		return execactivity.registerReceiver(this, filter);
	}

	public void unregisterReceiver(){
		execactivity.unregisterReceiver(this);		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "UsbStatesReceiver.....     action:" + action);
		
		String path = intent.getDataString();
		 
		//在末端添加文件夹名称
		String newPath = path.substring("file://".length() , path.length())+"/video";
		
		if (action.equals("android.intent.action.MEDIA_MOUNTED")){
			Log.i(TAG,"插入设备路经截取完成.....     path:"+newPath);
			// findFile returns true only when playlist.txt exists and no list was loaded yet, so a
			// second mount does not restart the service.
			if(FileUtils.obtain().findFile(newPath)){ //存在判断
				//启动服务
				Intent intent2 = new Intent(context,LocalMediaFileService.class);
				intent2.putExtra("root", newPath);
				context.startService(intent2);
			}
		}else if(action.equals("android.intent.action.MEDIA_REMOVED")){ //拔出U盘
			Log.i(TAG,"拔出设备路经.....   path:"+newPath);
			Map<String, Boolean> map = FileUtils.obtain().getMap();
			// Stays empty unless the removed folder was recorded with a loaded playlist; the key
			// is removed after the loop because removing inside the entrySet iteration would throw
			// ConcurrentModificationException.
			String key = "" ;
			for(Map.Entry<String, Boolean> entry : map.entrySet()){
				if(entry.getKey().equals(newPath)){  //找到要删除的元素
					if(entry.getValue()){// 要删除的对象为true
						FileUtils.obtain().deleteList();//集合中所有元素删除
						key = entry.getKey();
					}
				}
			}
			if(!key.equals("")){
				FileUtils.obtain().deleteMapKey(key);
			}
		} else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			
		}
		// Logged for every action; getIntExtra yields 0 when the broadcast carries no "plugged"
		// extra.
		Log.i(TAG,"USB链接状态码....   plugged:"+intent.getIntExtra("plugged", 0));
	}
}
