/*
 * Downloads a URL into a file on an AsyncTask worker, resuming from a sibling ".tmp" file and
 * checking an optional checksum before renaming it into place. DownloadTask objects whose URLs
 * give the same MD5.md5 key share one Worker through the static mWorkers map. start attaches a
 * task to that worker or launches a new one, and cancel detaches it; the worker cancels itself
 * once no task is left. The Worker sends a HEAD request for the length, then a GET, ranged when
 * resuming, and publishes percent progress. onPostExecute drops the worker from the map and
 * reports success or error to every attached callback.
 */
package com.pelmezo.tv.utils;

import android.os.AsyncTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static state and helpers; the private constructor prevents instances.
 */
public class FileDownloader {
	public interface DownloadCallbacks {
		void onProgressUpdate(int percent);

		void onDownloadCancelled();

		void onDownloadSuccess();

		void onDownloadErr();
	}

	public static class DownloadTask {
		private final String mUrl;
		private final String mDstFile;
		private final String mCheckSum;
		private final DownloadCallbacks mCallbacks;
		/**
		 * Two tasks with the same URL get the same key, so a later task joins the first worker and
		 * its own file and checksum are not used.
		 */
		private final String mTaskKey;

		public DownloadTask(String url, String file, String md5,
				DownloadCallbacks callbacks) {
			mUrl = url;
			mDstFile = file;
			mCheckSum = md5;
			mCallbacks = callbacks;
			mTaskKey = MD5.md5(mUrl);
		}

		@CallOnUIThread
		public void start() {
			ThreadUtils.checkUIThread();

			Worker worker = mWorkers.get(mTaskKey);
			if (worker != null) {
				worker.attach(this);
			} else {
				worker = new Worker(this);
				mWorkers.put(mTaskKey, worker);

				// 使用一个线程池，参见AsyncTask
				worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@CallOnUIThread
		public void cancel() {
			ThreadUtils.checkUIThread();

			Worker worker = mWorkers.get(mTaskKey);
			if (worker != null) {
				worker.detatch(this);
			} else {
				// No running worker for this task
				if (mCallbacks != null) {
					mCallbacks.onDownloadCancelled();
				}
			}
		}
	}

	private static class Worker extends AsyncTask<Void, Integer, Boolean> {
		private String key;
		private String url;
		private String dstFile;
		private String checkSum;
		/**
		 * Counts attached tasks, including those with null callbacks, so the worker is cancelled
		 * only after every task has detached.
		 */
		private int submitCount;
		private List<DownloadCallbacks> mCallbacks = new ArrayList<DownloadCallbacks>();

		Worker(DownloadTask task) {
			key = task.mTaskKey;
			url = task.mUrl;
			dstFile = task.mDstFile;
			checkSum = task.mCheckSum;
			if (task.mCallbacks != null) {
				mCallbacks.add(task.mCallbacks);
			}
			submitCount = 1;
		}

		void attach(DownloadTask task) {
			if (task != null) {
				if (task.mCallbacks != null) {
					mCallbacks.add(task.mCallbacks);
				}
				submitCount++;
			}
		}

		void detatch(DownloadTask task) {
			if (task != null) {
				if (task.mCallbacks != null) {
					mCallbacks.remove(task.mCallbacks);
					task.mCallbacks.onDownloadCancelled();
				}
				submitCount--;
			}
			// When the count drops to zero, cancel(true) interrupts the background thread, and the
			// read loop polls for that interrupt.
			if (submitCount == 0) {
				// No live download, remove this worker
				mWorkers.remove(task.mTaskKey);
				cancel(true);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			InputStream istream = null;
			FileOutputStream fos = null;
			HttpURLConnection conn = null;
			try {
				File file = new File(dstFile);
				File parent = file.getParentFile();
				if (parent == null || (!parent.exists() && !parent.mkdirs())) {
					return false;
				}
				// An existing target whose checksum matches, or any existing target when the
				// checksum is null, counts as done without network access.
				if (file.exists()) {
					if (checkSum(file, checkSum)) {
						return true;
					} else {
						file.delete();
					}
				}

				File tmpFile = new File(parent, file.getName() + ".tmp");
				long fileOffset = 0;
				// The partial file's length is the resume offset, so a 4000-byte ".tmp" file
				// resumes at byte 4000.
				if (tmpFile.exists()) {
					fileOffset = tmpFile.length();
				}
				URL urlObj = new URL(url);
				conn = (HttpURLConnection) urlObj.openConnection();
				conn.setRequestMethod("HEAD");
				if (conn.getResponseCode() != 200) {
					return false;
				}

				int percent = 0;
				long totalLength = conn.getContentLength();
				conn.disconnect();
				conn = null;

				// A length of 0 or -1 (not reported) gives no percentage
				percent = totalLength > 0 ? (int) (fileOffset * 100 / totalLength) : 0;
				publishProgress(percent);

				// If the server's length exceeds the partial file, the code appends to it. If it
				// is shorter, or reported as 0, the code restarts from byte 0.
				if (totalLength > fileOffset) {
					fos = new FileOutputStream(tmpFile, true);
				} else if (totalLength < fileOffset || totalLength == 0) {
					// Also when no length is reported: download the whole file again
					fos = new FileOutputStream(tmpFile, false);
					fileOffset = 0;
				} else {
					// totalLength == fileOffset, download has finished
					if (checkSum(tmpFile, checkSum)) {
						return tmpFile.renameTo(file);
					}
					// Checksum failed, re-download the whole file
					fos = new FileOutputStream(tmpFile, false);
					fileOffset = 0;
				}

				conn = (HttpURLConnection) urlObj.openConnection();
				// The open-ended range "bytes=N-" asks for everything from the offset to the end,
				// and the server answers 206 for such a request.
				if (fileOffset > 0) {
					conn.setRequestProperty("Range", "bytes=" + fileOffset
							+ "-");
				}
				int responseCode = conn.getResponseCode();
				if (responseCode == 200 || responseCode == 206) {
					istream = conn.getInputStream();
					byte[] buffer = new byte[32 * 1024];
					int length;
					while ((length = istream.read(buffer)) > 0) {
						if (Thread.interrupted()) {
							break;
						}
						fos.write(buffer, 0, length);

						fileOffset += length;
						int newPercent = totalLength > 0 ? (int) (fileOffset * 100 / totalLength) : 0;
						// Progress is published only when the whole-number percent changes, so at
						// most about 100 updates go to the UI thread.
						if (newPercent != percent) {
							percent = newPercent;
							publishProgress(percent);
						}
					}

					// When the length is known, the download counts as complete only if the byte
					// count matches it exactly.
					if (fileOffset == totalLength || (totalLength <= 0 && !isCancelled())) {
						// Download has finished; with no length reported, the stream's end is the end
						fos.close();
						fos = null;

						if (checkSum(tmpFile, checkSum)) {
							return tmpFile.renameTo(file);
						}
						// Checksum failed, discard the broken file
						tmpFile.delete();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fos);
				closeQuietly(istream);
				if (conn != null) {
					conn.disconnect();
				}
			}

			return false;
		}

		/**
		 * A null expected checksum accepts any file. A read error makes the check fail, which in
		 * turn makes the download fail.
		 */
		private boolean checkSum(File file, String checkSum) {
			try {
				return (checkSum == null || MD5.md5(file).equals(checkSum));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The worker is removed before the callbacks run, so a callback that calls start again
			// launches a fresh worker.
			mWorkers.remove(key);

			if (result) {
				for (DownloadCallbacks callbacks : mCallbacks) {
					callbacks.onDownloadSuccess();
				}
			} else {
				for (DownloadCallbacks callbacks : mCallbacks) {
					callbacks.onDownloadErr();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			for (DownloadCallbacks callbacks : mCallbacks) {
				callbacks.onProgressUpdate(values[0]);
			}
		}
	}

	private static Map<String, Worker> mWorkers = new HashMap<String, Worker>();

	private FileDownloader() {
	}

	/**
	 * Swallows close errors so that cleanup in finally cannot replace the method's result.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ignored) {
		}
	}

	/**
	 * AsyncTask does not call onPostExecute for a cancelled task, so the callbacks of these
	 * workers receive neither success nor error.
	 */
	public static void cancelAll(){
		for(Worker worker :mWorkers.values()){
			worker.cancel(true);
		}
		mWorkers.clear();
	}
}
