/*
 * Runs the whole transfer inside start, which blocks the calling thread. Calling pause from
 * another thread clears the volatile running flag, and the read loop then stops after its current
 * chunk. A resume needs both the file on disk and a record in DownloadRepository; only then is a
 * Range request sent, and the server's answer decides whether the file is appended to or
 * overwritten. The repository state is 1 while bytes flow, then ends at 3 when done reaches total
 * and at 2 otherwise.
 */
package common.env.download;

import android.content.Context;

import common.cache.store.ProgressListener;
import common.download.DownloadRepository;
import common.env.Storage;
import common.log.Logger;
import common.net.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads one url into the SDK's download folder on the calling thread, resuming from the bytes
 * already saved while the repository has the file unfinished. The listener gets
 * (done, total, bytes per second, stopped): stopped is true when a pause or an error ended it
 * before the end.
 */
public class FileDownloader {
	private static final long UPDATE_INTERVAL = 500;

	private final Context context;
	private final String url;
	private final DownloadRepository repository;
	private final ProgressListener listener;
	private volatile boolean running;

	public FileDownloader(Context context, String url, DownloadRepository repository,
			ProgressListener listener) {
		this.context = context;
		this.url = url;
		this.repository = repository;
		this.listener = listener;
	}

	public static String getSavePath(String url) {
		return Storage.rootDir + "Download/" + HttpUtil.getFileName(url);
	}

	public void start() {
		running = true;
		File file = new File(getSavePath(url));
		file.getParentFile().mkdirs();
		// A file left on disk without a repository record is downloaded again from zero.
		long done = file.exists() && repository.isCached(url) ? file.length() : 0;
		long total = 0;
		long startTime = System.currentTimeMillis();
		long startDone = done;
		try {
			HttpURLConnection conn = HttpUtil.connect(url);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// A server that ignores Range answers 200 with the whole file, so counting restarts
			// and the file is overwritten instead of appended (see done > 0 below).
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				done = 0;
				startDone = 0;
			}
			if (code / 100 != 2) {
				throw new java.io.IOException("HTTP " + code + " for " + url);
			}
			// For example, resuming at 1000 with a partial body of 4000 bytes gives a total of
			// 5000.
			total = done + conn.getContentLength();
			if (repository.isCached(url)) {
				repository.updateState(url, 1);
			} else {
				repository.putFile(url, "", (int) total, 1);
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, done > 0);
			byte[] buffer = new byte[4096];
			long lastUpdate = 0;
			int len;
			while (running && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				long now = System.currentTimeMillis();
				// Progress goes out at most once every 500 ms and never once done reaches total;
				// the final report after the loop covers the end.
				if (now - lastUpdate >= UPDATE_INTERVAL && done < total) {
					lastUpdate = now;
					listener.onUpdate((int) done, (int) total, speed(done - startDone, startTime), false);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			Logger.log(getClass(), "download failed: " + url + " " + e);
		}
		boolean finished = total > 0 && done >= total;
		running = false;
		if (repository.isCached(url)) {
			repository.updateState(url, finished ? 3 : 2);
		}
		listener.onUpdate((int) done, (int) total, speed(done - startDone, startTime), !finished);
	}

	private static int speed(long bytes, long startTime) {
		long millis = Math.max(1, System.currentTimeMillis() - startTime);
		// Average bytes per second, counting only the bytes of this run; the 1 ms floor avoids
		// dividing by zero. For example, 300000 bytes in 1500 ms gives 200000.
		return (int) (bytes * 1000 / millis);
	}

	public void pause() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}
}
