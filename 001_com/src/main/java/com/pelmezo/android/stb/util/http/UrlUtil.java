/*
 * Fetches a URL with a blocking GET and returns either the open response stream or the body as a
 * byte array cut off at a maximum size. The byte-array variants share copy for the capped
 * transfer. One goes straight through HttpURLConnection and throws on any status other than 200;
 * the other goes through HttpManager.doGet with its default timeouts. A wrapper turns a failure
 * into an error dialog whose button ends the process.
 */
package com.pelmezo.android.stb.util.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;

import com.pelmezo.android.stb.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlUtil 
{
    private static final String LOG_TAG = "UrlUtil";
    /**
     * Copies at most maxSize bytes from input to output and returns the number copied.
     */
    private static int copy(InputStream input, OutputStream output, int maxSize) throws IOException
    {
      // Reads in 512-byte chunks but never asks for more than what is left: with maxSize 1000 the
      // reads request 512, then 488, then 0. A zero-length read returns 0 and ends the loop, as
      // does end of stream (-1); maxSize must not be negative.
      byte[] buffer = new byte[512];
      int size = 0;
      for (int n = 1; 0 < n;) {
        n = input.read(buffer, 0, Math.min(512, maxSize - size));
        if (0 < n) {
          output.write(buffer, 0, n);
          size += n;
        }
      }
      return size;
    }
    /**
     * Any body past maxSize is dropped silently, so the result holds at most the first maxSize
     * bytes.
     */
    public static byte[] doGetAndReturnBytes(URL url, int maxSize) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setRequestMethod("GET");
        // getResponseCode sends the request; any status other than 200 becomes an IOException
        // carrying the code and message.
        int responseCode = connection.getResponseCode();
        if(responseCode != HttpURLConnection.HTTP_OK) {
        	throw new IOException("code " + responseCode + " '" + connection.getResponseMessage() + "'");
        }
        
        InputStream input = null;
        try {
        	input = new BufferedInputStream(connection.getInputStream(), 512);
      	ByteArrayOutputStream output = new ByteArrayOutputStream();
      	copy(input, output, maxSize);
      	return output.toByteArray();
        } finally
        {
            if (input != null) {
                input.close();
            }
        }
    } 
    /**
     * Wraps doGetAndReturnBytes(). On an IOException it shows a dialog whose button
     * kills the process, and returns null.
     */ 
    public static byte[] doGetAndReturnBytesWithExceAlert(URL url, int maxSize, final Activity activity)
    {
    	try {
    		return doGetAndReturnBytes(url, maxSize);
    	}
    	catch (IOException e) {
    		Logger.error(LOG_TAG, "网络连接错误！");

	   		// The dialog is built on the given activity, and the method returns null at once
	   		// without waiting for the user.
	   		AlertDialog connectionProblemDialog = new AlertDialog.Builder(activity)
	   			.setTitle("网络连接错误！")
	   			.create();
	   		connectionProblemDialog.setButton("确定", new DialogInterface.OnClickListener(){
	   			public void onClick(DialogInterface dialog, int which)	{
	   				// Pressing the button ends the whole app process.
	   				Process.killProcess(Process.myPid());}
	   		});
	   		connectionProblemDialog.setMessage("请检查网络后重新启动软件。");
	   		connectionProblemDialog.show();
	   		return null; 
    	}
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    public static InputStream doGetAndReturnInputStream(URL url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setRequestMethod("GET");
        int responseCode = connection.getResponseCode();
        if(responseCode != HttpURLConnection.HTTP_OK) {
        	Logger.debug(LOG_TAG, "code " + responseCode + " '" + connection.getResponseMessage() + "'");
        	throw new IOException("code " + responseCode + " '" + connection.getResponseMessage() + "'");
        }
        return connection.getInputStream();
    }
    
    
    /**
     * Unlike the URL variant, this goes through HttpManager.doGet, which applies 30-second
     * timeouts and returns null instead of throwing on a non-200 status.
     */
    public static byte[] doGetAndReturnBytes(final String baseUrl, int maxSize, final Context context) throws IOException
    {
    	HttpManager http = new HttpManager(context);
        
        InputStream input = null;
        try {
        	input = new BufferedInputStream(http.doGet(baseUrl,null,-1,-1,null), 512);
      	ByteArrayOutputStream output = new ByteArrayOutputStream();
      	copy(input, output, maxSize);
      	return output.toByteArray();
        } finally
        {
            if (input != null) {
                input.close();
            }
        }
    } 

}
