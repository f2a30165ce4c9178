/*
 * Plain mutable record of an ad's id, show count, package name and last time, with a getter and
 * setter for each field. Nothing here checks or relates the values, and toString labels
 * packageName as packName.
 */
package com.raltetia.download;

public class AdLocalInfo {
	private int adId;
	private int showCount;
	private String packageName;
	private long lastTime;
	
	public int getAdId() {
		return adId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getShowCount() {
		return showCount;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public long getLastTime() {
		return lastTime;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public String toString() {
		return "AdLocalInfo [adId=" + adId + ", showCount=" + showCount
				+ ", lastTime=" + lastTime + ", packName=" + packageName + "]";
	}

}
