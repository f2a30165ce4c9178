/*
 * Serializable record of an app entry with display strings, package data and a sortValue used for
 * ordering. The constructor gives every instance string field an empty string and every instance
 * int zero. compareTo casts its argument and orders by sortValue ascending, so a sorted list puts
 * lower sortValue first.
 */
package com.raltetia.download;

import java.io.Serializable;

public class RalteTiaInfo implements Serializable, Comparable {
	/**
	 * The static list dateline is shared by every instance and is never changed in this class.
	 */
	public static long dateline=0;
	
	public int sortValue;
	public int id;
	public String icon;
	public String name;
	public String describe;
	public String size;
	public String url;
	public String intro;
	public String packageName;
	public String md5;
	public int versionCode;
	public int sdkCode;
	public int ourself;
	public int ifBanner;

	public RalteTiaInfo() {
		sortValue=0;
		id=0;
		icon="";
		name="";
		describe="";
		size="";
		url="";
		intro="";
		packageName="";
		md5="";
		versionCode=0;
		sdkCode=0;
		ourself=0;
		ifBanner=0;
	}

	/**
	 * Subtraction gives the sign. For example, 3 against 7 returns -4, so this entry sorts before
	 * the other.
	 */
	public int compareBySortValue(RalteTiaInfo other) {
		return sortValue-other.sortValue;
	}
	
	@Override
	public int compareTo(Object obj) {
		// An argument that is not a RalteTiaInfo throws ClassCastException at the cast.
		return compareBySortValue((RalteTiaInfo) obj);
	}

	@Override
	public String toString() {
		return "RalteTiaInfo [sortValue=" + sortValue + ", id=" + id + ", icon="
				+ icon + ", name=" + name + ", describe=" + describe
				+ ", size=" + size + ", url=" + url + ", intro=" + intro
				+ ", packagename=" + packageName + ", md5=" + md5
				+ ", versioncode=" + versionCode + ", sdkcode=" + sdkCode
				+ ", ourself=" + ourself + ", ifbanner=" + ifBanner + "]";
	}
	
}
