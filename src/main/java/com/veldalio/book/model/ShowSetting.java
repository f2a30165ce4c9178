/*
 * Holds the display settings that SettingsParser reads from the bundled settings file. Each
 * boolean comes from an integer flag in which any nonzero number means true. Any field the file
 * leaves out keeps its Java default of false or 0. The type only stores and returns values; it
 * checks no ranges.
 */
package com.veldalio.book.model;

public class ShowSetting {
	private boolean showInfo;
	private int infoType;
	private boolean showContent;
	private int contentType;
	/**
	 * Holds a mode number; ReadMode.fromValue turns it into a mode and gives null for any number
	 * outside 1 to 6.
	 */
	private int readMode;
	private boolean doubleIcon;
	private boolean showCommend;
	private boolean showBanner;
	/**
	 * Filled with Long.parseLong, so a value larger than an int still fits.
	 */
	private long showBannerTime;

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public void setShowBannerTime(long showBannerTime) {
		this.showBannerTime = showBannerTime;
	}

	public void setShowInfo(boolean showInfo) {
		this.showInfo = showInfo;
	}

	public boolean isShowInfo() {
		return showInfo;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setShowContent(boolean showContent) {
		this.showContent = showContent;
	}

	public void setReadMode(int readMode) {
		this.readMode = readMode;
	}

	public void setDoubleIcon(boolean doubleIcon) {
		this.doubleIcon = doubleIcon;
	}

	public boolean isShowContent() {
		return showContent;
	}

	public int getContentType() {
		return contentType;
	}

	public void setShowCommend(boolean showCommend) {
		this.showCommend = showCommend;
	}

	public int getReadMode() {
		return readMode;
	}

	public void setShowBanner(boolean showBanner) {
		this.showBanner = showBanner;
	}

	public boolean isDoubleIcon() {
		return doubleIcon;
	}

	public boolean isShowCommend() {
		return showCommend;
	}

	public boolean isShowBanner() {
		return showBanner;
	}

	public long getShowBannerTime() {
		return showBannerTime;
	}

	@Override
	public String toString() {
		return "ShowSetting [showInfo=" + showInfo + ", infoType=" + infoType
				+ ", showContent=" + showContent + ", contentType="
				+ contentType + ", readMode=" + readMode + ", doubleIcon="
				+ doubleIcon + ", showCommend=" + showCommend + ", showBanner="
				+ showBanner + ", showBannerTime=" + showBannerTime + "]";
	}
	
}
