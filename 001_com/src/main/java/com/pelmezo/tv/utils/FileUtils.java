/*
 * Holds one process-wide FileUtils that loads a folder's playlist.txt, read as GBK, and matches
 * each line against the "<line>.ts" files in that folder. Matching paths go into listVideo and
 * matching names into mCheckExsitMap, while map records for each folder whether it had a playlist.
 * hasLocalFile answers lookups against the loaded names. deleteList and deleteMapKey undo a load
 * when its device goes away.
 */
package com.pelmezo.tv.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtils {

	public List<String> listVideo = new ArrayList<String>();// 歌曲编号文件集合
	public Map<String, Boolean> map = new HashMap<String, Boolean>();// 目录下是否存在播放列表
	
	private Map<String,Boolean> mCheckExsitMap = new HashMap<String,Boolean>();
	

	
	public static FileUtils obtain(){
		return fileUtils.fileUtils;
	}

	//内部类
	private static class fileUtils {
		private static FileUtils fileUtils = new FileUtils();
	}
	

	  /**
	     * 查找指定目录下特定文件.txt
	    */
	  public boolean findFile(String filePath){
		  try {
			  File file = new File(filePath+"/playlist.txt");
			  File fileVideo = new File(filePath);
			  File[] files =  fileVideo.listFiles();
			  String charSet = "GBK";
			  if(file.isFile() && file.exists()){ 
				  //只有一次读取
				  if(listVideo.size() <= 0){
					  map.put(filePath, true);
					  InputStreamReader reader = new InputStreamReader(new FileInputStream(file),charSet);//考虑到编码格式 
					  BufferedReader br = new BufferedReader(reader);
					  String lineTxt = null;
					  mCheckExsitMap.clear();
					  while((lineTxt = br.readLine())!= null){
						  // Every playlist line is compared with every directory entry, e.g. line
						  // "0123" matches the file "0123.ts".
						  for(File f :files){
							  String fileName = lineTxt + ".ts";
							  if(fileName.equals(f.getName())){
								  System.out.println("对应的歌曲编号路径:" + f.getPath());
								  listVideo.add(f.getPath());
								  mCheckExsitMap.put(fileName, true);
							  }
						  }
					  }
					  reader.close();
					  return true;
				  }
			  }else{
				  // The folder is recorded with false, so UsbStatesReceiver's removal path leaves
				  // the loaded list alone for it.
				  map.put(filePath, false);
				  System.out.println(file.getPath() + "---路径文件不存在");
			  }
		  } catch (Exception e) {
			  System.out.println("读取文件内容出错");
			  e.printStackTrace();
		  }
		  return false;
	  }	

	  /**
	   * 获取video集合
	   * */
	public List<String> getListVideo() {
		return listVideo;
	}
	  /**
	   * 设置video集合
	   * */
	public void setListVideo(List<String> listVideo) {
		this.listVideo = listVideo;
	}
	
	  /**
	   * 获取路径是否存在的集合
	   * */
	public Map<String, Boolean> getMap() {
		return map;
	}
	  
	  /**
	   * 设置路径是否存在的集合
	   * */
	public void setMap(Map<String, Boolean> map) {
		this.map = map;
	} 
	  
	  
	  /**
	   * 删除list集合中所有对象
	   * */
	public void deleteList(){
		listVideo.clear();
		mCheckExsitMap.clear();
		System.out.println("删除歌曲编号集合....");
	}
	
	/**
	 * 删除Map中某一对象
	 * */
	public void deleteMapKey(String key){
		System.out.println("删除Map元素的Key:" + key);
		map.remove(key);
	}

	/**
	 * Expects the full file name including ".ts"; the reference comparison with Boolean.TRUE holds
	 * because autoboxing true in findFile yields that same cached object.
	 */
	public boolean hasLocalFile(String fileName) {
		boolean result = false;
		
		if(listVideo.size() != 0){
			Boolean exist = mCheckExsitMap.get(fileName);
			if(exist == Boolean.TRUE){
				result = true;
			}
		}
		
		return result;
	}
}
