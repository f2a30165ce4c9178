package com.ad.wall.task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide map from file URL to its DownloadTask, wrapped as a synchronized map because
 * download threads and click handlers add, read and remove entries.
 */
public class DownloadTaskRegistry {
	public static Map tasks = Collections.synchronizedMap(new HashMap());
	public static DownloadTask getTask(String fileUrl) {
		return (DownloadTask)tasks.get(fileUrl);
	}	
	public static void putTask(String fileUrl, DownloadTask task) {
		tasks.put(fileUrl, task);
	}
	public static void removeTask(String fileUrl) {
		tasks.remove(fileUrl);
	}
}
