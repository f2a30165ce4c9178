package common.cache.store;

/**
 * Receives progress of cached data availability; every argument is supplied by the caller, so no
 * range is enforced here.
 */
public interface ProgressListener
{
	/**
	 * Sends update information about the progress of cached data availability.
	 * @param downloadedSize How many bytes have been downloaded
	 * @param totalSize Total size of the file
	 * @param speed Bytes downloaded per second
	 * @param stopped True when a pause or an error ended the download before the end
	 */
	public void onUpdate(int downloadedSize, int totalSize, int speed, boolean stopped);
}
