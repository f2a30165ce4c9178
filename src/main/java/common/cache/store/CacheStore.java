package common.cache.store;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cache will store on the given cache handler Implementation.
 */
@SuppressWarnings("unchecked")
public interface CacheStore {

	/**
	 * check the id exists in cache or not
	 * 
	 * @param uri
	 *            cache id
	 * @return cache status , true if cached otherwise false
	 */
	public boolean isCached(String uri);

	/**
	 * add the data to cache
	 * 
	 * @param uri
	 *            cache id
	 * @param size
	 *            cache id size
	 * @param map
	 *            data to store in cache
	 * @return operation status , true if success otherwise false
	 */
	public boolean put(String uri, int size, HashMap map);

	/**
	 * add the file to cache
	 * 
	 * @param uri
	 *            cache id
	 * @param fileLocation
	 *            file location
	 * @param imageType
	 *            image path type
	 * @param imageSize
	 *            image resize value
	 * @return operation status , true if success otherwise false
	 */
	public boolean putFile(String uri, String fileLocation, int imageType, int imageSize);

	/**
	 * remove the cache entry from cache store
	 * 
	 * @param uri
	 *            cache id
	 * @return operation status , true if success otherwise false
	 */
	public boolean remove(String uri);

	/**
	 * replace existing cache entry
	 * 
	 * @param uri
	 *            cache id
	 * @param size
	 *            data size
	 * @param map
	 *            data to be replaced
	 * @return operation status , true if success otherwise false
	 */
	public boolean replace(String uri, int size, HashMap map);

	/**
	 * replace file if cache store for implemented for handle the file .
	 * 
	 * @param uri
	 *            cache id
	 * @param fileLocation
	 *            file location
	 * @param imageType
	 *            image path type
	 * @param imageSize
	 *            image resize value
	 * @return operation status , true if success otherwise false
	 */
	public boolean replaceFile(String uri, String fileLocation, int imageType, int imageSize);

	/**
	 * return the total cache entries
	 * 
	 * @return total number of entries
	 */
	public int getSize(String uri);

	/**
	 * get the entries store on the cache.
	 * 
	 * @return entries
	 */
	public ArrayList getEntries(String uri);

	/**
	 * check the given uri is locked on the cache or not
	 * 
	 * @param uri
	 *            cache id
	 * @return lock status , true if locked otherwise false
	 */
	public boolean isLocked(String uri);
}
