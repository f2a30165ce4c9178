package com.ad.wall;

import java.util.ArrayList;

public interface AdListListener {
	/**
	 * Called with the ads read from the local cache file.
	 * 
	 * @param adList
	 *            the cached ads
	 */
	public void onCachedListLoaded(ArrayList adList);

	/**
	 * Called with the ads parsed from the server, only when their dateline is newer than the
	 * cached list's.
	 */
	void onListUpdated(ArrayList adList);

}
