package com.ad.wall;

import java.util.ArrayList;

public interface AdListListener {
	/**
	 * Called with the ads read from the local cache file.
	 * 
	 * @param tasks
	 *            the cached ads
	 */
	public void onCachedListLoaded(ArrayList tasks);

	void onListUpdated(ArrayList tasks);

}
