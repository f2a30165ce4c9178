/*
 * Runs on its own thread to show the cached ad list first and then replace it with the server list
 * when that list is newer. The static RalteTiaDownloadInfo.dateline is read right after the cache
 * load and again after the server parse, and is reset to 0 after each read, so each value belongs
 * to one source. The server bytes are buffered once so the same data feeds both the parser and the
 * cache file. The callback gets onCachedListLoaded first and onListUpdated only for a newer list.
 */
package com.ad.wall;

import com.raltetia.download.RalteTiaDownloadInfo;
import com.ad.wall.parser.AdListParser;

import common.env.Storage;
import common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

class AdListLoader extends Thread {
	final RalteTiaLoader loader;

	AdListLoader(RalteTiaLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		try {
			ArrayList<RalteTiaDownloadInfo> ads = loader.loadCachedAds();
			// Captured before the server parse, which would otherwise leave its own value in the
			// shared static.
			long fileDateline = RalteTiaDownloadInfo.dateline;
			Logger.log(getClass(), "showRalteTiaList：fileDateline--->" + fileDateline);
			RalteTiaDownloadInfo.dateline = 0;
			if (loader.callback != null)
				loader.callback.onCachedListLoaded(loader.prepareAds(ads));

			InputStream inStream = loader.fetchRalteTiaStream(true);
			// The whole response is kept in memory because it is read twice: once by the parser
			// and once when it is written to the cache file.
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			try {
				while ((len = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
			} finally {
				inStream.close();
			}
			byte[] data = outStream.toByteArray();
			ads = AdListParser.parseWallAds(new ByteArrayInputStream(data));
			// Example: a cached dateline of 100 and a server dateline of 100 returns with no
			// update or write, while a server dateline of 120 triggers onListUpdated and a cache
			// rewrite.
			long urlDateline = RalteTiaDownloadInfo.dateline;
			Logger.log(getClass(), "showRalteTiaList：urlDateline--->" + urlDateline);
			RalteTiaDownloadInfo.dateline = 0;
			// only replace the cache when the server list is newer
			if (urlDateline <= fileDateline)
				return;
			if (loader.callback != null)
				loader.callback.onListUpdated(loader.prepareAds(ads));
			// Without storage the newer list still reaches the callback but is not saved.
			if (!Storage.isAvailable())
				return;
			File cacheFolder = new File(loader.cacheDir);
			if (!cacheFolder.exists())
				cacheFolder.mkdirs();
			File cacheFile = new File(loader.adCacheFile);
			if (!cacheFile.exists())
				cacheFile.createNewFile();

			InputStream instream = new ByteArrayInputStream(data);
			FileOutputStream outstream = new FileOutputStream(cacheFile);
			byte[] bs = new byte[1024];
			try {
				while ((len = instream.read(bs)) != -1) {
					outstream.write(bs, 0, len);
				}
			} finally {
				outstream.close();
			}
			instream.close();
		} catch (Exception e) {
			// A failure at any step is only printed, so the listener may already hold the cached
			// list and never receive an update.
			e.printStackTrace();
		}

	}

}
