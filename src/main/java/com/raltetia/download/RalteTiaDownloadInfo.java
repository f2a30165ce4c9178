/*
 * Adds download progress and status fields to RalteTiaInfo. The queries in this package fill state
 * and from from the table, and toString prints only these five fields.
 */
package com.raltetia.download;

public class RalteTiaDownloadInfo extends RalteTiaInfo{
	
	public int curFileSize;
	public int fileSize;
	public int speed;
	public int state;
	public int from;

	public RalteTiaDownloadInfo() {
		super();
		curFileSize=0;
		fileSize=0;
		speed=0;
		state=0;
		from=0;
	}

	@Override
	public String toString() {
		return "RalteTiaDownloadInfo [curFileSize=" + curFileSize + ", fileSize="
				+ fileSize + ", speed=" + speed + ", state=" + state
				+ ", from=" + from + "]";
	}
	
}
