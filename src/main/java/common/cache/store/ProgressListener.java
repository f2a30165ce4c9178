package common.cache.store;

/**
 * Receives progress of cached data availability; every argument is supplied by the caller, so no
 * range is enforced here.
 */
public interface ProgressListener
{
	/**
	 * Sends update information about the progress of cached data availability.
	 * @param percent Percentage of data currently cached
	 * @param totalSize Total size of image
	 * @param downloadedBytes How many bytes have been downloaded
	 * @param complete Complete flag
	 */
	public void onUpdate(int percent, int totalSize, int downloadedBytes, boolean complete);
}
