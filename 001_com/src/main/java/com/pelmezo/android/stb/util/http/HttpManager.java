/*
 * Sends HTTP requests in two ways: blocking HttpURLConnection calls (doGet, doPost,
 * getServerFileLength) that return the response stream or a length, and a static OkHttp doPost
 * that delivers results through IResponseCallListener. The blocking calls all store their
 * connection in one shared field, so closeInputStream disconnects whichever request ran last, and
 * one instance should serve one request at a time. The blocking doPost first checks connectivity
 * and proxy settings through getUrlByNetWorkState, which reports a missing network to the
 * NetStateListener. The Context constructor also installs a process-wide hostname verifier.
 */
package com.pelmezo.android.stb.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.android.stb.util.phone.Network;
import com.pelmezo.android.stb.util.string.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager
{

	/**
	 * Connection of the most recent blocking request; each of doGet, doPost and
	 * getServerFileLength overwrites it, and closeInputStream disconnects it.
	 */
	private HttpURLConnection httpurlconnection = null;
	private NetStateListener netStateListener = null;
	/** Default read timeout in milliseconds. */
	public static final int defaultReadTimeout = 30000;
	/** Default connect timeout in milliseconds. */
	public static final int defaultConnectTimeou = 30000;
	public static final String REQUEST_MEEHOD_GET = "GET";
	public static final String REQUEST_MEEHOD_POST = "POST";
	public static final String Encoding_UTF8 = "utf-8";
	private static final String TAG = "HttpManager";
	private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection
			.getDefaultHostnameVerifier();
	/**
	 * HTTP proxy found by detectProxy; it is only ever assigned, never cleared, so once set it
	 * stays for the life of this instance.
	 */
	Proxy mProxy = null;
	
	/**
	 * Appends the given parameters to the url as a GET query string.
	 * 
	 * @param baseUrl
	 *            the url to extend
	 * @param params
	 *            the parameters, in order
	 * @return baseUrl followed by "?key=value&key=value..."
	 */
	public static String attachHttpGetParams(String baseUrl,
			LinkedHashMap<String,String> params) {
		
		Set<String> keySet = params.keySet();
		Collection<String> values = params.values();

		// LinkedHashMap iterates keySet and values in the same insertion order, so advancing both
		// iterators together keeps each key paired with its value.
		Iterator<String> key = keySet.iterator();
		Iterator<String> value = values.iterator();

		StringBuffer formUrl = new StringBuffer();
		formUrl.append("?");
		
		int count = 0;
		while(count < params.size()){
			formUrl.append(key.next()+"="+value.next());
			if(count != params.size()-1){
				formUrl.append("&");
			}
			count++;
		}
		
		return new StringBuilder(baseUrl).append(formUrl.toString()).toString();
	}
	
	Context mContext;
	/**
	 * Only an available mobile network with a system default proxy host sets mProxy; on other
	 * network types or with no network it is left as it was. It needs mContext, so only instances
	 * built with a Context can call it.
	 */
	private void detectProxy() {
		/* ConnectionMgr */{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					String proxyHost = android.net.Proxy.getDefaultHost();
					int port = android.net.Proxy.getDefaultPort();
					if (proxyHost != null) {
						InetSocketAddress sa = new InetSocketAddress(proxyHost,
								port);
						mProxy = new Proxy(Proxy.Type.HTTP, sa);
					}
				}
			}
		}
	}

	/**
	 * Blocking GET with default timeouts and no extra parameters, converted to a string; doGet
	 * yields null when the status is not 200 or the request fails.
	 */
	public static String getStringByUrl(String url, Context context) {
		HttpManager httpManager = new HttpManager(context);
		InputStream in = httpManager.doGet(url, null,
				-1, -1, null);
		return StringUtil.convertStreamToString(in);
	}

	/**
	 * Returns null after notifying the NetStateListener when Network reports no connectivity. A
	 * malformed URL leaves mUrl null, and the resulting NullPointerException from openConnection
	 * is caught, so null is returned then too.
	 */
	private HttpURLConnection getUrlByNetWorkState(String url) {
		if (!Network.isNetworkEnable(mContext)) {
			showNoNetToast();
			return null;
		}
		
		detectProxy();
		
		URL mUrl = null;
		try {
			mUrl = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		HttpURLConnection urlConnection = null;
		// Uses the proxy from detectProxy when one is known; openConnection does not yet contact
		// the server.
		if (mProxy != null) {
			try {
				urlConnection = (HttpURLConnection) mUrl
						.openConnection(mProxy);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				urlConnection = (HttpURLConnection) mUrl.openConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return urlConnection;
	}

	private void showNoNetToast() {
		if(netStateListener != null) {
			netStateListener.showNoNetToast();
		}
		
	}

	/**
	 * Replaces the static default verifier used by every HttpsURLConnection in the process. The
	 * replacement delegates to the verifier captured when the class loaded, before this method
	 * could run, so it never calls itself even when installed repeatedly.
	 */
	private void setDefaultHostnameVerifier() {
		HttpsURLConnection
				.setDefaultHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
					}
				});
	}

	/**
	 * Leaves mContext null, so doGet and getServerFileLength work but the blocking doPost, which
	 * reads mContext, needs the Context constructor.
	 */
	public HttpManager() {

	}

	public HttpManager(Context context) {
		mContext = context;
		setDefaultHostnameVerifier();
	}
	/**
	 * Encodes a string with DataOutputStream.writeUTF(), readable with
	 * DataInputStream.readUTF().
	 * 
	 * @param str
	 *            the string to encode
	 * @return the encoded bytes, or null on error
	 * 
	 */

	public static byte[] writeString(String str) {
		// writeUTF prefixes the modified UTF-8 bytes with a two-byte length, so "ab" becomes 4
		// bytes; a null string or an encoding longer than 65535 bytes throws, and null is
		// returned.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			out.writeUTF(str);
			out.flush();
			out.close();
			byte[] by = baos.toByteArray();
			baos.close();
			return by;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Closes the given stream and disconnects the current connection.
	 * 
	 * @param is
	 */
	public void closeInputStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Disconnects only the connection of the last request made on this instance, whichever
		// method opened it.
		if (httpurlconnection != null) {
			httpurlconnection.disconnect();
		}
	}

	/**
	 * Performs a GET request.
	 * 
	 * @param baseUrl
	 *            the request url
	 * @param param
	 *            extra parameters "key=value&key=value", appended after "&"
	 * @param connectionTimeout
	 *            connect timeout, -1 for the default
	 * @param readTimeout
	 *            read timeout, -1 for the default
	 * @param headDatas
	 *            not used
	 * @return the response stream on HTTP 200, else null
	 */
	public InputStream doGet(String baseUrl, String param,
			int connectionTimeout, int readTimeout, Bundle headDatas) {
		InputStream is = null;
		// Negative timeouts select the 30-second defaults; zero passes through and means no
		// timeout for HttpURLConnection.
		if (connectionTimeout < 0) {
			connectionTimeout = defaultConnectTimeou;
		}
		if (readTimeout < 0) {
			readTimeout = defaultReadTimeout;
		}
		if (StringUtil.isNotNull(param)) {
			baseUrl += "&" + param;
		}
		// Bypasses getUrlByNetWorkState, so there is no network check and no proxy. A malformed
		// URL leaves mUrl null; the NullPointerException from openConnection is caught below and
		// null is returned.
		URL mUrl = null;
		try {
			mUrl = new URL(baseUrl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		try {
			httpurlconnection = (HttpURLConnection) mUrl.openConnection();
			httpurlconnection.setConnectTimeout(connectionTimeout);
			httpurlconnection.setReadTimeout(readTimeout);
			httpurlconnection.setRequestMethod(REQUEST_MEEHOD_GET);
			httpurlconnection.connect();
			// An EOFException from getResponseCode leaves code at -1, so the method returns null
			// instead of failing.
			int code = -1;
			try {
				code = httpurlconnection.getResponseCode();
			} catch (EOFException ee) {
			}

			Logger.debug(TAG, "code IS :" + code);
			// Only HTTP 200 yields a stream; the caller should close it through closeInputStream
			// so the connection is disconnected too.
			if (code == HttpURLConnection.HTTP_OK) {
				is = httpurlconnection.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}
	/**
	 * Performs a form-encoded POST request.
	 * 
	 * @param baseUrl
	 *            the request url
	 * @param param
	 *            the body "key=value&key=value"
	 * @param connectionTimeout
	 *            connect timeout, -1 for the default
	 * @param readTimeout
	 *            read timeout, -1 for the default
	 * @param headDatas
	 *            not used
	 * @return the response stream on HTTP 200, else null
	 */
	public InputStream doPost(String baseUrl, String param,
			int connectionTimeout, int readTimeout, Bundle headDatas) {
		InputStream is = null;
		if (connectionTimeout < 0) {
			connectionTimeout = defaultConnectTimeou;
		}
		if (readTimeout < 0) {
			readTimeout = defaultReadTimeout;
		}
		// Checks connectivity first: when there is no network (the listener is notified) or the
		// URL cannot be opened, it returns null without sending.
		httpurlconnection = getUrlByNetWorkState(baseUrl);
		if (httpurlconnection == null) {
			return null;
		}
		try {
			// param must not be null; a NullPointerException here is not caught and reaches the
			// caller.
			byte[] data = param.getBytes(Encoding_UTF8);
			URL url = new URL(baseUrl);
			httpurlconnection = (HttpURLConnection) url.openConnection();
			httpurlconnection.setConnectTimeout(connectionTimeout);
			httpurlconnection.setReadTimeout(readTimeout);
			httpurlconnection.setDoInput(true);
			httpurlconnection.setDoOutput(true);
			// POST responses are not cached
			httpurlconnection.setUseCaches(false);
			httpurlconnection.setRequestMethod(REQUEST_MEEHOD_POST);
			// The length counts UTF-8 bytes, not characters: "a=é" is 3 characters but 4 bytes.
			httpurlconnection.setRequestProperty("Content-length",
					String.valueOf(data.length));
			httpurlconnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpurlconnection.setRequestProperty("Connection", "Keep-Alive");
			httpurlconnection.connect();
			// The body must be written and closed before getResponseCode, which reads the reply.
			OutputStream outStream = httpurlconnection.getOutputStream();
			outStream.write(data);
			outStream.flush();
			outStream.close();

			int code = httpurlconnection.getResponseCode();
			Logger.debug(TAG, "code IS :" + code);
			if (code == HttpURLConnection.HTTP_OK) {
				is = httpurlconnection.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;

	}

	/**
	 * Returns 0 when no connection object can be created, otherwise the Content-Length header,
	 * which is -1 when the server sends none.
	 */
	public int getServerFileLength(String address) {
		int fileLength = 0;
		httpurlconnection = null;

		try {
			URL url = new URL(address);
			httpurlconnection = (HttpURLConnection) url.openConnection();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (httpurlconnection != null) {
			try {
				httpurlconnection.setRequestMethod("GET");
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
			// Only the connect timeout is set, at 500 ms; no read timeout applies.
			httpurlconnection.setConnectTimeout(500);

			httpurlconnection
					.setRequestProperty("User-Agent",
							"Mozilla/4.0 (compayible; MSIE8.0; Windows NT 5.1; Trient/4.0; .NET CLR 2.0.50727)");
			// getContentLength itself connects and sends the GET, so the settings above must come
			// first.
			fileLength = httpurlconnection.getContentLength();
		}

		return fileLength;
	}

	/**
	 * Sets the listener that is told when no network is available.
	 * 
	 * @param listener
	 * 
	 */
	public void setNetStateListener(NetStateListener listener) {
		this.netStateListener = listener;
	}

	/**
	 * Callback for the case that no network is available.
	 */
	public interface NetStateListener {
		public void showNoNetToast();

	}
	/**
	 * Built on first use and shared by all static doPost calls; the proxy choice is fixed at that
	 * moment.
	 */
	private static OkHttpClient okHttpClient;

	/**
	 * Asynchronous HTTP POST with a text/plain body.
	 * 
	 * @param url
	 *            the request url
	 * @param params
	 *            the request body, null for empty
	 * @param listener
	 *            receives the result, may be null
	 */
	public static void doPost(final String url, final String params,
			final IResponseCallListener listener) {
		
		if (okHttpClient == null) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			// NO_PROXY makes OkHttp ignore the system proxy; otherwise the client's default proxy
			// selection applies.
			if (!URLConstant.isUseProxy()) {
				builder.proxy(Proxy.NO_PROXY);
			}
			okHttpClient = builder.build();
		}
		MediaType mediaType = MediaType.parse("text/plain");

		String reqParams = params;
		// A null body becomes an empty text/plain body, so the request is still sent as a POST.
		if (reqParams == null) {
			reqParams = "";
		}

		final Request request = new Request.Builder().url(url)
				.post(RequestBody.create(mediaType, reqParams))
				.build();

		// enqueue returns at once; the callbacks run on an OkHttp background thread, so listeners
		// must not touch the UI directly.
		okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				Logger.debug(TAG, "doPost onFailure url = " + url
						+ " ,params = " + params);
				if (listener != null) {
					listener.onFailure(request, e);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The Response is passed on unread; the listener owns reading and closing its
				// body.
				if (listener != null) {
					listener.onResponse(response);
				}
			}
		});

	}

	/**
	 * Result callback of the static doPost: onFailure gets the built request and the error, and
	 * onResponse gets any completed response, whatever its status code.
	 */
	public interface IResponseCallListener {

		void onFailure(Request request, IOException e);

		void onResponse(Response response) throws IOException;
	}

}
