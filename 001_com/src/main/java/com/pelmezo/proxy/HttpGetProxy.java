/*
 * Runs a loopback-only HTTP proxy that accepts GET requests addressed to URLs built by getLocalUrl
 * and restores the remote host, port and path suffix carried in their query parameters. Each
 * request is served by a DecryptDelegate, cached per request key, which fetches from the remote
 * server and writes the data back to the local client. ServerLoop accepts connections and hands
 * each one to a ProxyWorker on a cached thread pool; the worker parses the request head, keys it
 * by an md5 of host plus path, and registers its TransferContext and download stats. A one-second
 * timer turns each key's shared byte counter into current and average rates for listeners
 * registered under that key. When the proxy is built with port 0, start must run before
 * getLocalUrl, since the port field stays 0 until then; shutdown cannot be undone.
 */
package com.pelmezo.proxy;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.pelmezo.utils.MessageDigestHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetProxy {
	public static final String TAG = HttpGetProxy.class.getSimpleName();

	private static final String LOCAL_HOST = "127.0.0.1";
	private static final String REMOTE_HOST_KEY = "remotehost";
	private static final String REMOTE_PORT_KEY = "remoteport";
	private static final String ORIGIN_SURFIX_KEY = "surfix";
	private static final String HACK_SURFIX_KEY = "hackSurfix";
	private static final String HACK_CONTENT_TYPE = "contentType";
	private static final String LINE_BREAKER = "\r\n";

	/**
	 * Period of the stats timer, so the current rate is measured over roughly one-second windows.
	 */
	private static final int DOWNLOAD_STAT_UPDATE_INTERVAL = 1 * 1000;// ms

	private ServerSocket mLocalServerSocket;
	private Thread mLocalServerThread;
	private int mLocalServerPort;
	/**
	 * Holds at most 5 delegates keyed by request key; when a sixth key arrives the least recently
	 * used one is evicted, after which getContentTotalLength returns -1 for it.
	 */
	private LruCache<String, DecryptDelegate<HttpRangeDataRequest, HttpRangeDataResponse, TransferContext>> mDelegates;
	/**
	 * Live transfer per key; a later connection with the same key overwrites the entry, so
	 * release(key) closes only the newest one.
	 */
	private Map<String, TransferContext> mContexts;
	/**
	 * Per-key snapshot that updateDownloadStat replaces with a new object on every timer tick.
	 */
	private Map<String, RequestDownloadStats> mDownloadStats;
	/**
	 * Set only after a successful start; together with mShutdown it makes start idempotent while
	 * running and refuse to run after shutdown.
	 */
	private volatile boolean mStart;
	private volatile boolean mShutdown;
	private Timer mUpdateDownloadStatTimer;
	
	/**
	 * One worker thread per accepted connection, created on demand and named http-proxy-worker-1,
	 * -2 and so on; after shutdown the pool runs no new workers.
	 */
	private final ExecutorService EXECUTOR =
			Executors.newCachedThreadPool(new ThreadFactory() {
				private ThreadFactory mDefaulThreadFactory = Executors.defaultThreadFactory();
				private AtomicInteger mSerialNo = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					 Thread t = mDefaulThreadFactory.newThread(r);
					 
					 t.setName("http-proxy-worker-" + mSerialNo.getAndIncrement());
					 
					 return t;
				}
			});



	/**
	 * Stores the port only and opens nothing; a port of 0 makes start pick a random port.
	 */
	public HttpGetProxy(int port)
	{
		mDelegates = new LruCache<String, DecryptDelegate<HttpRangeDataRequest, HttpRangeDataResponse,TransferContext>>(5);
		mContexts = new ConcurrentHashMap<String, TransferContext>();
		mDownloadStats = new ConcurrentHashMap<String, RequestDownloadStats>();
		mLocalServerPort = port;
	}
	
	public HttpGetProxy() {
		this(0);
	}
	
	/**
	 * Returns true when already running or newly started, false after shutdown or when binding
	 * fails.
	 */
	public boolean start() {
		boolean result = false;
		if (mShutdown){
			Log.d(TAG, "proxy shutdown could not be resumed");
		} else if (mStart) {
			Log.e(TAG, "proxy already running");
			result = true;
		} else {
			InetAddress localAddr = null;
			try {
				localAddr = InetAddress.getByName(LOCAL_HOST);
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
				return result;
			}
			
			// Tries up to three random ports; each socket has a backlog of 1 and is bound to the
			// loopback address only.
			if (mLocalServerPort == 0) {
				int retryTime = 3;
				while (retryTime > 0) {
					int port = randomPort();
					try {
						mLocalServerSocket = new ServerSocket(port, 1,
								localAddr);
						mLocalServerPort = port;
						break;
					} catch (IOException e) {
						e.printStackTrace();
						retryTime--;
					}
				}
				// All three binds failed, so the port is still 0 and no thread or timer is
				// started.
				if (mLocalServerPort == 0) {
					return result;
				}
			} else {
				try {
					mLocalServerSocket = new ServerSocket(mLocalServerPort, 1,
							localAddr);
				} catch (IOException e) {
					e.printStackTrace();
					return result;
				}
			}
			
			Log.i(TAG, "Proxy started on port " + mLocalServerPort + "!");
			mLocalServerThread = new Thread(new ServerLoop());
			mLocalServerThread.start();
			mUpdateDownloadStatTimer = new Timer("update-download-stat");
			// Runs at once and then every second; iterating the ConcurrentHashMap key set
			// tolerates workers adding or removing keys during the loop.
			mUpdateDownloadStatTimer.scheduleAtFixedRate(new TimerTask(){
				@Override
				public void run() {
					Set<String> keySet = mDownloadStats.keySet();
					for (String key : keySet)
					{
						updateDownloadStat(key);
					}
				}
			}, 0l, DOWNLOAD_STAT_UPDATE_INTERVAL);
			mStart = true;
			result = true;
		}
		return result;
	}
	
	/**
	 * Shared by all instances and created on first use.
	 */
	private static Random sRandom;
	private int randomPort() {
		if (sRandom == null) {
			sRandom = new Random();
		}

		// nextInt(48128) yields 0 to 48127, so ports fall in 1024 to 49151.
		return sRandom.nextInt(48128) + 1024; // make sure the port is at
												// least 1024
	}
	
	/**
	 * Expects start to have succeeded, since it uses the socket and timer created there. Closing
	 * the server socket makes the blocked accept throw, after which ServerLoop sees the socket
	 * closed and exits.
	 */
	public void shutdown() {
		
		try {
			mLocalServerSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mDelegates.evictAll();
		// Workers already running finish their transfers; only new work is refused.
		EXECUTOR.shutdown();
		
		mUpdateDownloadStatTimer.cancel();
		mStart = false;
		mShutdown = true;
	}

	/**
	 * Drops everything tied to the key: cached delegate, stats, live context (closing its sockets)
	 * and rate listener.
	 */
	public void release(String key) {
		mDelegates.remove(key);
		mDownloadStats.remove(key);

		TransferContext context = mContexts.remove(key);
        if (context != null) {
            context.release();
        }

		removeDownloadRateUpdateListener(key);
	}
	
	public static String getLocalUrl(HttpGetProxy proxy, String originUrl,
			String hackSurfix, String hackContentType) {
		
		URI originURI = URI.create(originUrl);
		String originHost = originURI.getHost();
		int originalPort = originURI.getPort();
		
		String url;
		// getPort returns -1 when the URL has no explicit port, so 80 is sent as the remote port.
		if (originalPort == -1) {
			url = originUrl.replace(originHost,
					LOCAL_HOST + ":" + proxy.mLocalServerPort);
			url = appendRemoteHostParam(url, originHost, 80);
		} else {
			url = originUrl.replace(originHost + ":" + originalPort,
					LOCAL_HOST + ":" + proxy.mLocalServerPort);
			url = appendRemoteHostParam(url, originHost, originalPort);
		}

		if (!TextUtils.isEmpty(hackSurfix)) {
			String originPath = originURI.getPath();
			int dot = originPath.lastIndexOf('.');
			// A path without a dot leaves the URL and its suffix parameters unchanged.
			if (dot > 0) {
				String originSurfix = originPath.substring(dot + 1);

				Log.d(TAG, "origin surfix = " + originSurfix);

				// String.replace swaps every occurrence of the old suffix in the URL, not only the
				// one at the end of the path.
				url = url.replace("." + originSurfix, "." + hackSurfix);

				url = setOriginSurfix(url, originSurfix, hackSurfix);
			}
		}

		if (!TextUtils.isEmpty(hackContentType)) {
			url = setHackedContentType(url, hackContentType);
		}
		
		return url;
	}

	public static String getLocalUrl(HttpGetProxy proxy, String originUrl) {
		return getLocalUrl(proxy, originUrl, null, null);
	}

	/**
	 * Hashes the remote host followed by the path without query; getKey hashes the Host header and
	 * request path without query in the same way, so callers can use this key for release, stats
	 * and listeners.
	 */
	public static String getRequestKey(String originUrl) {
		URI uri = URI.create(originUrl);
		String host = uri.getHost();
		String path = uri.getPath();
		return MessageDigestHelper.md5(host + path, "utf-8");
	}

	/**
	 * State of one proxied request. transferedBytes is a one-element array so the same counter
	 * cell is shared with RequestDownloadStats.curBytes and read by the timer while onData updates
	 * it.
	 */
	class TransferContext {
		Socket localSocket;
		InputStream localInputStream;
		OutputStream localOutputStream;

		String remoteHost;
		int remotePort;
		Socket remoteSocket;
		InputStream remoteInputStream;
		OutputStream remoteOutputStream;

		String originSurfix;
		String hackedSurfix;
		String hackedContentType;

		String key;

		long transferedBytes[] = new long[1];

		boolean released;

		/**
		 * Synchronized and guarded by released, so the worker's finally block and release(key) can
		 * both call it and the streams are closed only once.
		 */
		synchronized void release() {
			if (!released) {
				released = true;
				try {
					if (localInputStream != null) {
						localInputStream.close();
					}

					if (remoteOutputStream != null) {
						remoteOutputStream.close();
					}

					if (remoteInputStream != null) {
						remoteInputStream.close();
					}
					
					if (localOutputStream != null) {
						localOutputStream.close();
					}

					if (localSocket != null) {
						localSocket.close();
					}
					
					if (remoteSocket != null) {
						remoteSocket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}

	class HttpRangeDataRequest implements RangeDataRequest {
		private RequestMessageHead mRequstMessageHead;
		/**
		 * mEnd of -1 means the range is open-ended, either because no Range header was sent or
		 * because it had no end.
		 */
		private int mStart;
		private int mEnd;

		public HttpRangeDataRequest(RequestMessageHead requstMsgHead) {
			mRequstMessageHead = requstMsgHead;
			String range = mRequstMessageHead.getValue("Range");
			if (range == null) {
				mStart = 0;
				mEnd = -1;
			} else {
				// Expects the value to start with "bytes=": "bytes=100-199" gives start 100 and
				// end 199, while "bytes=100-" gives end -1.
				int start = "bytes=".length();
				int dash = range.indexOf('-', start);
				mStart = Integer.parseInt(range.substring(start, dash));
				if (dash == range.length() - 1) {
					mEnd = -1;
				} else {
					mEnd = Integer.parseInt(range.substring(dash + 1));
				}
			}
		}

		@Override
		public int getStart() {
			return mStart;
		}

		@Override
		public int getLength() {
			// For 100 to 199 the length is 100; an open-ended range reports -1.
			return mEnd != -1 ? mEnd - mStart + 1 : -1;
		}

		@Override
		public void setRange(int start, int len) {
			mStart = start;
			if (len == -1) {
				mEnd = -1;
			} else {
				mEnd = mStart + len - 1;
			}
			mRequstMessageHead.setValue("Range", "bytes=" + mStart + "-"
					+ (mEnd == -1 ? "" : mEnd));
		}

		public byte[] getBytes() {
			// A range from 0 with no end is the whole resource, so the header is dropped and the
			// remote server receives a plain GET.
			if (mStart == 0 && mEnd == -1) {
				mRequstMessageHead.remove("Range");
			}

			String requestMsg = mRequstMessageHead.toString();
			Log.d(TAG, "modified request = \r\n" + requestMsg);
			return requestMsg.getBytes();
		}
	}

	static class RequestMessageHead {
		RequestLine requstLine;
		List<HeaderLine> headerLines;

		/**
		 * Text before the first CRLF is the request line; the headers are parsed from just after
		 * it.
		 */
		static RequestMessageHead parseRequestHead(String requstHead) {
			RequestMessageHead result = new RequestMessageHead();

			int lb = requstHead.indexOf(LINE_BREAKER);
			result.requstLine = RequestLine
					.parseRequestLine(requstHead.substring(0, lb));
			result.headerLines = parseHeaderLines(requstHead,
					lb + LINE_BREAKER.length());

			return result;
		}

		/**
		 * If a header name repeats, the later value wins in the map.
		 */
		Map<String, String> headersAsMap() {
			Map<String, String> headers = new HashMap<String, String>();

			for (HeaderLine headerLine : headerLines) {
				headers.put(headerLine.name, headerLine.value);
			}

			return headers;
		}

		/**
		 * Names match case-sensitively; only the first matching header is updated, otherwise a new
		 * header is appended at the end.
		 */
		void setValue(String name, String value) {
			Iterator<HeaderLine> it = headerLines.iterator();
			while (it.hasNext()) {
				HeaderLine headerLine = it.next();
				if (name.equals(headerLine.name)) {
					headerLine.value = value;
					return;
				}
			}

			HeaderLine newHeaderLine = new HeaderLine();
			newHeaderLine.name = name;
			newHeaderLine.value = value;

			headerLines.add(newHeaderLine);
		}

		String getValue(String name) {
			Iterator<HeaderLine> it = headerLines.iterator();
			while (it.hasNext()) {
				HeaderLine headerLine = it.next();
				if (name.equals(headerLine.name)) {
					return headerLine.value;
				}
			}

			return null;
		}

		/**
		 * Removes only the first header with this name.
		 */
		void remove(String name) {
			Iterator<HeaderLine> it = headerLines.iterator();
			while (it.hasNext()) {
				HeaderLine headerLine = it.next();
				if (name.equals(headerLine.name)) {
					it.remove();
					break;
				}
			}
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();

			sb.append(requstLine.toString()).append(LINE_BREAKER);

			Iterator<HeaderLine> it = headerLines.iterator();
			while (it.hasNext()) {
				sb.append(it.next().toString()).append(LINE_BREAKER);
			}

			sb.append(LINE_BREAKER);

			return sb.toString();
		}
	}

	static class RequestLine {
		String method;
		String url;
		String version;

		/**
		 * Splits on the first two spaces, so "GET /a HTTP/1.1" gives method GET, url /a and
		 * version HTTP/1.1.
		 */
		static RequestLine parseRequestLine(String requstLine) {
			RequestLine result = new RequestLine();

			int start = 0;
			int end = requstLine.indexOf(' ');
			result.method = requstLine.substring(start, end);

			start = end + 1;
			end = requstLine.indexOf(' ', start);
			result.url = requstLine.substring(start, end);

			start = end + 1;
			result.version = requstLine.substring(start);

			return result;
		}

		@Override
		public String toString() {
			return method + " " + url + " " + version;
		}
	}

	class HttpRangeDataResponse implements RangeDataResponse {
		private ResponseMessageHead mResponseMessageHead;
		private int mStart;
		private int mEnd;
		private int mTotalLength;

		/**
		 * "bytes 0-99/1000" gives start 0, end 99 and total 1000; without a Content-Range header
		 * all three stay 0.
		 */
		public HttpRangeDataResponse(ResponseMessageHead responseHead) {
			mResponseMessageHead = responseHead;
			String contentRange = mResponseMessageHead.getValue("Content-Range");
			if (contentRange != null) {
				int start = contentRange.indexOf("bytes ") + "bytes ".length();
				int dash = contentRange.indexOf('-', start);
				mStart = Integer.parseInt(contentRange.substring(start, dash));
				int slash = contentRange.indexOf('/', dash);
				mEnd = Integer.parseInt(contentRange.substring(dash + 1, slash));
				mTotalLength = Integer.parseInt(contentRange.substring(slash + 1));
			}
		}

		@Override
		public int getStart() {
			return mStart;
		}

		@Override
		public int getEnd() {
			return mEnd;
		}

		@Override
		public int getTotalLength() {
			return mTotalLength;
		}

		@Override
		public void setRange(int start, int end, int totalLength) {
			mStart = start;
			mEnd = end;
			mTotalLength = totalLength;

			mResponseMessageHead.setValue(
					"Content-Range",
					"bytes " + mStart + "-" + mEnd + "/"
							+ mTotalLength);
			mResponseMessageHead.setValue("Content-Length",
					"" + (mEnd - mStart + 1));
		}

		@Override
		public byte[] getBytes() {
			// A range covering the whole resource is sent as a plain 200 OK without Content-Range.
			// A response that had no Content-Range keeps 0, 0, 0 and is left as it was, since 0
			// differs from 0 - 1.
			if (mStart == 0 && mEnd == mTotalLength - 1) {
				mResponseMessageHead.remove("Content-Range");

				mResponseMessageHead.statusLine.phrase = "OK";
				mResponseMessageHead.statusLine.statusCode = 200;
			}

			String msg = mResponseMessageHead.toString();

			Log.d(TAG, "modified response = \r\n" + msg);

			return msg.getBytes();
		}

		@Override
		public boolean isOK() {
			// Any 2xx status, including 206 Partial Content, counts as success.
			return mResponseMessageHead.statusLine.statusCode / 100 == 2;
		}
	}

	static class ResponseMessageHead {
		StatusLine statusLine;
		List<HeaderLine> headerLines;

		static ResponseMessageHead parseResponseHead(String responseHead) {
			ResponseMessageHead result = new ResponseMessageHead();

			int lb = responseHead.indexOf(LINE_BREAKER);
			result.statusLine = StatusLine.parseStatusLine(responseHead
					.substring(0, lb));
			result.headerLines = parseHeaderLines(responseHead, lb
					+ LINE_BREAKER.length());

			return result;
		}

		String getValue(String name) {
			Iterator<HeaderLine> it = headerLines.iterator();
			while (it.hasNext()) {
				HeaderLine headerLine = it.next();
				if (name.equals(headerLine.name)) {
					return headerLine.value;
				}
			}

			return null;
		}

		void setValue(String name, String value) {
			Iterator<HeaderLine> it = headerLines.iterator();
			while (it.hasNext()) {
				HeaderLine headerLine = it.next();
				if (name.equals(headerLine.name)) {
					headerLine.value = value;
					return;
				}
			}

			HeaderLine newHeaderLine = new HeaderLine();
			newHeaderLine.name = name;
			newHeaderLine.value = value;

			headerLines.add(newHeaderLine);
		}

		void remove(String name) {
			Iterator<HeaderLine> it = headerLines.iterator();
			while (it.hasNext()) {
				HeaderLine headerLine = it.next();
				if (name.equals(headerLine.name)) {
					it.remove();
					break;
				}
			}
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();

			sb.append(statusLine.toString()).append(LINE_BREAKER);

			Iterator<HeaderLine> it = headerLines.iterator();
			while (it.hasNext()) {
				sb.append(it.next().toString()).append(LINE_BREAKER);
			}

			sb.append(LINE_BREAKER);

			return sb.toString();
		}
	}

	static class StatusLine {
		String version;
		int statusCode;
		String phrase;

		/**
		 * The phrase is the rest of the line, so "HTTP/1.1 206 Partial Content" keeps the phrase
		 * "Partial Content" with its space.
		 */
		static StatusLine parseStatusLine(String statusLine) {
			StatusLine result = new StatusLine();

			int start = 0;
			int end = statusLine.indexOf(' ');
			result.version = statusLine.substring(start, end);

			start = end + 1;
			end = statusLine.indexOf(' ', start);
			result.statusCode = Integer.parseInt(statusLine.substring(start,
					end));

			start = end + 1;
			result.phrase = statusLine.substring(start);

			return result;
		}

		@Override
		public String toString() {
			return version + " " + statusCode + " " + phrase;
		}
	}

	static class HeaderLine {
		String name;
		String value;

		@Override
		public String toString() {
			return name + ": " + value;
		}
	}

	class ServerLoop implements Runnable {

		@Override
		public void run() {
			// After shutdown closes the socket, accept throws, the exception is logged and this
			// check ends the loop.
			while (!mLocalServerSocket.isClosed()) {
				try {
					Socket socket = mLocalServerSocket.accept();
					Log.d(TAG, "request accepted");

					ProxyWorker worker = new ProxyWorker(socket);
					
					EXECUTOR.execute(worker);
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			}
		}
	}

	class ProxyWorker implements Runnable {
		private final TransferContext mContext;

		public ProxyWorker(Socket localSocket) {
			mContext = new TransferContext();
			mContext.localSocket = localSocket;
		}

		@Override
		public void run() {
			try {
				mContext.localInputStream = mContext.localSocket
						.getInputStream();
				mContext.localOutputStream = mContext.localSocket
						.getOutputStream();

				// Reads 1 KB chunks until the accumulated text contains CRLFCRLF; at end of stream
				// it falls through with whatever has been read.
				byte[] buffer = new byte[1024];
				String localRequest = "";
				while (true) {
					int readCount = -1;
					readCount = mContext.localInputStream.read(buffer);
					if (readCount != -1) {
						localRequest += new String(buffer, 0, readCount);

						if (!localRequest.contains("\r\n\r\n")) {
							continue;
						}
					}

					Log.d(TAG, "origin requst = \r\n" + localRequest);

					// An empty request, or one without GET anywhere in its text, is rejected, and
					// the finally block closes the client socket.
					if (localRequest.equals("") || !localRequest.contains("GET")) {
						Log.e(TAG, "unsupported request type");
						return;
					}

					RequestMessageHead requstMessageHead = RequestMessageHead
							.parseRequestHead(localRequest);

					String url = requstMessageHead.requstLine.url;
					JSONObject parsed = parseQueryParams(url);
					if (parsed == null) {
						Log.e(TAG, "url parse error");
						return;
					}
					// normalUrl is the request path with the proxy parameters cut off, and it
					// replaces the local URL in the forwarded request line.
					String normalUrl = parsed.optString("url");
					String remoteHost = parsed.optString(REMOTE_HOST_KEY, null);
					if (remoteHost == null) {
						Log.e(TAG, "remote host unknown");
						return;
					}
					requstMessageHead.requstLine.url = normalUrl;
					// The Host header must name the remote server, because both the remote request
					// and getKey rely on it.
					requstMessageHead.setValue("Host", remoteHost);
					mContext.remoteHost = remoteHost;
					// Defaults to 80; a non-numeric value throws NumberFormatException, which the
					// catch below handles.
					mContext.remotePort = Integer.parseInt(parsed.optString(
							REMOTE_PORT_KEY, "80"));
					mContext.originSurfix = parsed.optString(ORIGIN_SURFIX_KEY, null);
					mContext.hackedSurfix = parsed
							.optString(HACK_SURFIX_KEY, null);
					mContext.hackedContentType = parsed
							.optString(HACK_CONTENT_TYPE, null);

					// Swaps the suffix given in getLocalUrl back to the original, so the remote
					// server sees its real path and getKey matches getRequestKey.
					if (mContext.originSurfix != null) {
						requstMessageHead.requstLine.url = requstMessageHead.requstLine.url
								.replace("." + mContext.hackedSurfix, "."
										+ mContext.originSurfix);
					}

					String requestKey = getKey(requstMessageHead);
					mContext.key = requestKey;
					// Registered before the transfer starts, so release(key) from another thread
					// can close this transfer's sockets mid-stream.
					mContexts.put(requestKey, mContext);
					
					// Reuses the delegate cached for this key across connections, so later range
					// requests for the same resource share it.
					DecryptDelegate<HttpRangeDataRequest, HttpRangeDataResponse, TransferContext> delegate
							= mDelegates.get(requestKey);
					if (delegate == null) {
						delegate = newDelegate();
						mDelegates.put(requestKey, delegate);
					}

					startDownloadStat(mContext);
					// requestData blocks for the whole transfer; the break means each connection
					// serves exactly one request.
					delegate.requestData(new HttpRangeDataRequest(requstMessageHead), mContext);
					break;
				}
			} catch (IOException | NumberFormatException e) {
				e.printStackTrace();
			} finally {
				// Runs on every exit path, including early returns, so stats, sockets and the
				// context entry do not outlive the connection.
				stopDownloadStat(mContext);
				
				if (mContext != null) {
				    mContext.release();
					if (mContext.key != null) {
						mContexts.remove(mContext.key);
					}
				}
			}
		}
	}

	/**
	 * For "/a/b.mp4?remotehost=h&remoteport=80", start points at "remotehost", start - 1 drops the
	 * '?' before it, url becomes "/a/b.mp4", and each name=value pair after it is stored. Without
	 * a remotehost parameter only "url" is set, and the worker then rejects the request.
	 */
	private static JSONObject parseQueryParams(String url) {
		JSONObject json = new JSONObject();

		int start = url.indexOf(REMOTE_HOST_KEY);
		if (start < 0) {
			try {
				json.put("url", url);
			} catch (JSONException e) {
				e.printStackTrace();
				json = null;
			}
		} else {
			int end = start - 1;
			try {
				String normalUrl = url.substring(0, end);
				json.put("url", normalUrl);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			String[] paramArray = url.substring(start).split("&");

			for (String param : paramArray) {
				String[] kvPair = param.split("=");

				try {
					json.put(kvPair[0], kvPair[1]);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		return json;
	}

	/**
	 * Hashes the Host header plus the request path up to any '?', so query strings do not change
	 * the key.
	 */
	private static String getKey(RequestMessageHead requstMessageHead) {
		String host = requstMessageHead.getValue("Host");
		String url = requstMessageHead.requstLine.url;
		int ques = url.indexOf('?');
		url = MessageDigestHelper.md5(host
				+ (ques < 0 ? url : url.substring(0, ques)), "utf-8");
		return url;
	}

	/**
	 * Uses '&' when the URL already has a query, otherwise '?', so the original query is kept in
	 * front of the proxy parameters.
	 */
	private static String appendRemoteHostParam(String url, String remoteHost,
			int remotePort) {
		return url
				+ (url.contains("?") ? "&" : "?")
				+ REMOTE_HOST_KEY
				+ "="
				+ remoteHost
				+ "&"
				+ REMOTE_PORT_KEY + "=" + remotePort;
	}

	private static String setOriginSurfix(String url, String originlSurfix,
			String hackSurfix) {
		return url
				+ (url.contains("?") ? "&" : "?")
				+ ORIGIN_SURFIX_KEY
				+ "="
				+ originlSurfix
				+ "&"
				+ HACK_SURFIX_KEY
				+ "="
				+ hackSurfix;
	}

	private static String setHackedContentType(String url, String contentType) {
		return url + (url.contains("?") ? "&" : "?") + HACK_CONTENT_TYPE + "="
				+ contentType;
	}

	/**
	 * Each header is split at its first ':' and ends at the next CRLF, so values may contain
	 * colons. Parsing stops when no further ':' follows, which happens at the closing blank line.
	 */
	private static List<HeaderLine> parseHeaderLines(String message, int from) {
		List<HeaderLine> list = new ArrayList<HeaderLine>();

		int start = from;
		while (true) {
			int end = message.indexOf(':', start);
			if (end < 0) {
				return list;
			}

			HeaderLine headerLine = new HeaderLine();
			headerLine.name = message.substring(start, end).trim();

			start = end + 1;
			end = message.indexOf(LINE_BREAKER, start);
			headerLine.value = message.substring(start, end).trim();

			list.add(headerLine);

			start = end + LINE_BREAKER.length();
		}
	}

	/**
	 * Binds the delegate's four callbacks to this proxy: open the remote connection and send the
	 * request, read the response head, read body bytes, and forward them to the local client.
	 */
	private DecryptDelegate<HttpRangeDataRequest, HttpRangeDataResponse, TransferContext> newDelegate() {
		return new DecryptDelegate<HttpRangeDataRequest, HttpRangeDataResponse, TransferContext>(
				null) {

			@Override
			protected void requestRawData(HttpRangeDataRequest dataRequest,
					TransferContext context) throws IOException {
				// A new remote connection per request, stored in the context so
				// TransferContext.release closes it.
				context.remoteSocket = new Socket();
				context.remoteSocket.connect(new InetSocketAddress(
						context.remoteHost, context.remotePort));
				context.remoteInputStream = context.remoteSocket
						.getInputStream();
				context.remoteOutputStream = context.remoteSocket
						.getOutputStream();

				context.remoteOutputStream.write(dataRequest.getBytes());
				context.remoteOutputStream.flush();
			}

			@Override
			protected HttpRangeDataResponse readRawDataHead(
					TransferContext context) throws IOException {
				// Reads one byte at a time into a 4 KB buffer so that no body bytes are taken from
				// the stream before readRawData. match counts how much of CR LF CR LF has been
				// seen in a row: any other byte resets it to 0, and 4 means the head is complete.
				byte[] buffer = new byte[1024 * 4];
				int pos = 0;
				int match = 0;
				while (true) {
					byte b = (byte) context.remoteInputStream.read();
					if (b < 0) {
						throw new IOException(
								"failed to read valid HTTP Response");
					}
					if (pos >= buffer.length) {
						throw new IOException(
								"HTTP Response head too large");
					}
					buffer[pos++] = b;
					if ((b == LINE_BREAKER.charAt(0) && match == 0)
							|| (b == LINE_BREAKER.charAt(1) && match == 1)
							|| (b == LINE_BREAKER.charAt(0) && match == 2)
							|| (b == LINE_BREAKER.charAt(1) && match == 3)) {
						++match;
					} else {
						match = 0;
					}

					if (match == 4) {
						// The whole 4 KB buffer is turned into text; trim removes the unused zero
						// bytes at the end, and the two CRLFs are appended again so the last
						// header still ends with a line break and the head ends with a blank line.
						String msg = new String(buffer);
						msg = msg.trim() + LINE_BREAKER + LINE_BREAKER;

						Log.d(TAG, "origin response = " + LINE_BREAKER + msg);

						HttpRangeDataResponse response = new HttpRangeDataResponse(
								ResponseMessageHead.parseResponseHead(msg));
						// Overrides the remote Content-Type with the one given in getLocalUrl.
						if (context.hackedContentType != null) {
							response.mResponseMessageHead.setValue(
									"Content-Type", context.hackedContentType);
						}
						// Puts the suffix from getLocalUrl back into the file name in
						// Content-Disposition, so the client sees the same suffix as in its URL.
						if (context.hackedSurfix != null) {
							String contentdisposition = response.mResponseMessageHead
									.getValue("Content-Disposition");
							if (contentdisposition != null) {
								contentdisposition = contentdisposition
										.replace(
												"." + context.originSurfix,
												"."
														+ context.hackedSurfix);
							}

							response.mResponseMessageHead.setValue(
									"Content-Disposition", contentdisposition);
						}

						return response;
					}
				}
			}

			@Override
			protected int readRawData(byte[] buffer, int offset, int length,
					TransferContext context) throws IOException {
				return context.remoteInputStream.read(buffer, offset, length);
			}

			@Override
			protected void onData(byte[] buffer, int offset, int length,
					TransferContext context) throws IOException {
				// Flushes each chunk so the client receives data as soon as it arrives, and adds
				// the chunk to the counter shared with the stats.
				context.localOutputStream.write(buffer, offset, length);
				context.localOutputStream.flush();
				context.transferedBytes[0] += length;
			}

		};
	}
	
	/**
	 * Both samples start at (now, 0), and the stats share the context's counter cell instead of a
	 * copy.
	 */
	public void startDownloadStat(TransferContext ctx) {
		long curTime = System.currentTimeMillis();
		RequestDownloadStats stats = new RequestDownloadStats(curTime,
				ctx.transferedBytes,
				new DownloadStat(curTime, 0), new DownloadStat(curTime, 0));
		mDownloadStats.put(ctx.key, stats);
	}
	
	public void stopDownloadStat(TransferContext ctx) {
		if (ctx.key != null) {
			mDownloadStats.remove(ctx.key);
		}
	}
	
	/**
	 * Moves the newest sample into last and takes a new sample from the shared counter. The
	 * listener list is copied under the lock, so callbacks run without holding it.
	 */
	public void updateDownloadStat(String key) {
		RequestDownloadStats stats = mDownloadStats.get(key);
		if (stats != null) {
			RequestDownloadStats newStats = new RequestDownloadStats(stats.startTime, stats.curBytes,
					stats.newest, new DownloadStat(System.currentTimeMillis(), stats.curBytes[0]));
			mDownloadStats.put(key, newStats);
			List<DownloadRateListenerWrapper> listeners;
			synchronized (this) {
				listeners = new ArrayList<DownloadRateListenerWrapper>(mDownloadRateUpdateListeners);
			}
			for (DownloadRateListenerWrapper downloadRateListenerWrapper : listeners)
			{
				if (downloadRateListenerWrapper.key.equals(key)) {
					downloadRateListenerWrapper.listener.onDownloadRateUpdated(key, calcuateCurRate(newStats),
							calculateAvrRate(newStats));
				}
			}
		}
	}
	
	public int getCurDownloadRate(String key) {
		RequestDownloadStats stats = mDownloadStats.get(key);
		
		return calcuateCurRate(stats);
	}
	
	public int getAvrageDownloadRate(String key) {
		RequestDownloadStats stats = mDownloadStats.get(key);
		
		return calculateAvrRate(stats);
	}

	public int getCurDownloadLength(String key) {
		RequestDownloadStats stats = mDownloadStats.get(key);
		// Bytes counted at the last timer tick, so it can lag the live counter by up to one
		// second.
		return stats != null && stats.newest != null ? (int)stats.newest.bytes : 0;
	}

	public int getContentTotalLength(String key) {
		DecryptDelegate<HttpRangeDataRequest, HttpRangeDataResponse ,TransferContext> delegate = mDelegates.get(key);
		return delegate != null ? delegate.getTotalLength() : -1;
	}

	/**
	 * With last at (t, 0) and newest at (t + 1000, 2097152) the rate is 2097152 * 1000 / 1000 /
	 * 1024 = 2048 KB/s. It is 0 when no bytes arrived or both samples share a timestamp.
	 */
	private int calcuateCurRate(RequestDownloadStats stats) {
		// KB/s
		return stats != null && (stats.newest.bytes != stats.last.bytes && stats.newest.timeStamp != stats.last.timeStamp)
				? (int)((stats.newest.bytes - stats.last.bytes) * 1000 / (stats.newest.timeStamp - stats.last.timeStamp) / 1024)
						: 0;
		
	}
	
	/**
	 * 10485760 bytes over 5000 ms since startTime gives 10485760 * 1000 / 5000 / 1024 = 2048 KB/s;
	 * 0 before any bytes are counted.
	 */
	private int calculateAvrRate(RequestDownloadStats stats) {
		// KB/s
		return stats != null && stats.newest.bytes != 0
				? (int)(stats.newest.bytes * 1000 / (stats.newest.timeStamp - stats.startTime) / 1024)
						: 0;
	}
	
	public interface DownloadRateUpdateListener {
		public void onDownloadRateUpdated(String key, int curRate, int avrRate);
	}
	
	/**
	 * Guarded by the proxy's monitor; updateDownloadStat reads a copy made under that lock.
	 */
	private List<DownloadRateListenerWrapper> mDownloadRateUpdateListeners
			= new ArrayList<HttpGetProxy.DownloadRateListenerWrapper>();
	
	/**
	 * Removes any earlier listener for the key first, so each key has at most one listener.
	 */
	public synchronized void addDownloadRateUpdateListener(String key,
			DownloadRateUpdateListener listener) {
		removeDownloadRateUpdateListener(key);
		mDownloadRateUpdateListeners.add(new DownloadRateListenerWrapper(key, listener));
	}
	
	public synchronized void removeDownloadRateUpdateListener(String key) {
		Iterator<DownloadRateListenerWrapper> it = mDownloadRateUpdateListeners.iterator();
		while (it.hasNext()) {
			DownloadRateListenerWrapper listenerWrapper = it.next();
			if (listenerWrapper.key.equals(key)) {
				it.remove();
			}
		}
	}
	
	static class DownloadRateListenerWrapper {
		String key;
		DownloadRateUpdateListener listener;
		
		public DownloadRateListenerWrapper(String key,
				DownloadRateUpdateListener listener) {
			this.key = key;
			this.listener = listener;
		}
	}
	
	/**
	 * Snapshot that is replaced on every tick; only curBytes changes in place, because it is the
	 * transfer's live counter.
	 */
	class RequestDownloadStats {
		final long startTime;
		final long[] curBytes;
		final DownloadStat last;
		final DownloadStat newest;
		
		public RequestDownloadStats(long startTime, long[] curBytes,
				DownloadStat last, DownloadStat newest) {
			this.startTime = startTime;
			this.curBytes = curBytes;
			this.last = last;
			this.newest = newest;
		}
	}
	
	class DownloadStat {
		final long timeStamp;
		final long bytes;
		
		public DownloadStat(long timestamp, long bytes) {
			this.timeStamp = timestamp;
			this.bytes = bytes;
		}
	}
}
