/*
 * Holds one ad's content fields, each set to an empty string or zero at construction except
 * noticeCancel, which starts at 1. The owner field links back to the AdNotifyInfo that created it,
 * and toString prints every field except owner.
 */
package com.raltetia.download;

import java.io.Serializable;

public class AdContent implements Serializable{
	/**
	 * Set once in the constructor; AdNotifyInfo passes itself here, so an info and its content
	 * point at each other.
	 */
	final AdNotifyInfo owner;

	public String image;
	public String name;
	public String intro;
	public String url;
	public String packageName;
	public String md5;
	public int ourself;
	public int noticeCancel;
	public int versionCode;
	public int sdkCode;

	public AdContent(AdNotifyInfo adNotifyInfo) {
		owner=adNotifyInfo;

		image="";
		name="";
		intro="";
		url="";
		packageName="";
		md5="";
		ourself=0;
		noticeCancel=1;
		versionCode=0;
		sdkCode=0;
	}

	@Override
	public String toString() {
		return "AdContent [image=" + image + ", name=" + name + ", intro="
				+ intro + ", url=" + url + ", packagename=" + packageName
				+ ", md5=" + md5 + ", ourself=" + ourself + ", notice_cancel="
				+ noticeCancel + ", versioncode=" + versionCode + ", sdkcode="
				+ sdkCode + "]";
	}
	
}
