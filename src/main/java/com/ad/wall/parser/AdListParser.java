/*
 * Talks to the ad server and turns its XML replies into ad objects, using an XmlPullParser that
 * remembers the current start-tag name and treats the next text event as that element's value.
 * requestUserId builds a query from device details, fetches it through HttpUtil and reads the
 * userid element. parseWallAds and parseNotifyAds walk a stream the caller supplies, starting a
 * new info object at each ad element and routing each text value to setWallField or setNotifyField
 * by tag. A number that fails to parse ends the walk through the surrounding catch, so the result
 * holds whatever was read before it. parseWallAds also writes the list's dateline into the shared
 * static RalteTiaInfo.dateline.
 */
package com.ad.wall.parser;

import android.content.Context;

import com.raltetia.download.AdNotifyInfo;
import com.raltetia.download.RalteTiaDownloadInfo;
import com.raltetia.download.RalteTiaInfo;

import common.device.DeviceInfo;
import common.log.Logger;
import common.net.HttpUtil;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the ad server's XML: the wall list (dateline and ad elements), the notification ads and
 * the user id. Element names are the field names of RalteTiaInfo and AdContent.
 */
public class AdListParser {

	/**
	 * Sends the device's details to the ad server and returns the user id it gives, 0 on failure.
	 */
	public static long requestUserId(Context context) {
		// screen[0] goes into the query as the width and screen[1] as the height.
		int[] screen = DeviceInfo.getScreenSize(context);
		// Each string value passes through encode, so a null device value becomes an empty
		// parameter rather than the text null; sdk and flag are appended as they are.
		String url = "http://cp.adserver.example/userid.php?imei=" + encode(DeviceInfo.getImei(context))
				+ "&imsi=" + encode(DeviceInfo.getImsi(context)) + "&model=" + encode(DeviceInfo.getModel())
				+ "&os=" + encode(DeviceInfo.getOsVersion()) + "&sdk=" + DeviceInfo.getSdkVersion()
				+ "&width=" + screen[0] + "&height=" + screen[1] + "&flag=" + DeviceInfo.getDeviceFlag(context);
		// Stays 0 when the request fails, when the reply has no userid element or when its text
		// does not parse.
		long userId = 0;
		try {
			InputStream in = HttpUtil.getStream(url);
			if (in != null) {
				XmlPullParser parser = newParser(in);
				// Name of the element whose text is being read; it is cleared on every end tag so
				// that text between elements, such as whitespace after the closing userid tag, is
				// not taken as a value.
				String tagName = "";
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG) {
						tagName = parser.getName();
					} else if (event == XmlPullParser.TEXT && "userid".equals(tagName)) {
						// If the reply holds several userid elements, the last one wins.
						userId = Long.parseLong(parser.getText().trim());
					} else if (event == XmlPullParser.END_TAG) {
						tagName = "";
					}
				}
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.log(AdListParser.class, "requestUserId：" + userId);
		return userId;
	}

	/**
	 * A null value gives an empty string, and so does an encoding failure.
	 */
	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static XmlPullParser newParser(InputStream in) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		// The stream is decoded as UTF-8.
		parser.setInput(in, "UTF-8");
		return parser;
	}

	/**
	 * The wall's ads; the list's dateline goes to RalteTiaInfo.dateline. An unreadable stream
	 * gives the ads read so far.
	 */
	public static ArrayList parseWallAds(InputStream in) {
		ArrayList ads = new ArrayList();
		// A null stream, which HttpUtil.getStream returns on failure, gives an empty list.
		if (in == null) {
			return ads;
		}
		try {
			XmlPullParser parser = newParser(in);
			RalteTiaDownloadInfo ad = null;
			String tagName = "";
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tagName = parser.getName();
					if ("ad".equals(tagName)) {
						ad = new RalteTiaDownloadInfo();
						// The ad is added at its start tag, so it stays in the list even when a
						// later field of it fails to parse.
						ads.add(ad);
					}
				} else if (event == XmlPullParser.TEXT) {
					String text = parser.getText().trim();
					// dateline is checked before ad, so it is read whether it comes before or
					// after the first ad element.
					if ("dateline".equals(tagName)) {
						RalteTiaInfo.dateline = Long.parseLong(text);
					} else if (ad != null) {
						// Text goes to the most recent ad; text before the first ad, other than
						// dateline, is dropped.
						setWallField(ad, tagName, text);
					}
				} else if (event == XmlPullParser.END_TAG) {
					tagName = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ads;
	}

	/**
	 * Unknown tags are ignored. The numeric tags (id, versioncode, sdkcode, ourself, ifbanner)
	 * throw NumberFormatException on non-numeric text, and parseWallAds catches it, which ends its
	 * walk.
	 */
	private static void setWallField(RalteTiaDownloadInfo ad, String tagName, String text) {
		if ("id".equals(tagName)) {
			ad.id = Integer.parseInt(text);
		} else if ("icon".equals(tagName)) {
			ad.icon = text;
		} else if ("name".equals(tagName)) {
			ad.name = text;
		} else if ("describe".equals(tagName)) {
			ad.describe = text;
		} else if ("size".equals(tagName)) {
			ad.size = text;
		} else if ("url".equals(tagName)) {
			ad.url = text;
		} else if ("intro".equals(tagName)) {
			ad.intro = text;
		} else if ("packagename".equals(tagName)) {
			ad.packageName = text;
		} else if ("md5".equals(tagName)) {
			ad.md5 = text;
		} else if ("versioncode".equals(tagName)) {
			ad.versionCode = Integer.parseInt(text);
		} else if ("sdkcode".equals(tagName)) {
			ad.sdkCode = Integer.parseInt(text);
		} else if ("ourself".equals(tagName)) {
			ad.ourself = Integer.parseInt(text);
		} else if ("ifbanner".equals(tagName)) {
			ad.ifBanner = Integer.parseInt(text);
		}
	}

	/**
	 * The notification ads; a missing or unreadable stream gives the ads read so far.
	 */
	public static ArrayList parseNotifyAds(InputStream in) {
		ArrayList ads = new ArrayList();
		if (in == null) {
			return ads;
		}
		try {
			XmlPullParser parser = newParser(in);
			AdNotifyInfo ad = null;
			String tagName = "";
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tagName = parser.getName();
					if ("ad".equals(tagName)) {
						ad = new AdNotifyInfo();
						ads.add(ad);
					}
				} else if (event == XmlPullParser.TEXT && ad != null) {
					// Unlike parseWallAds, this method reads no dateline, and any text before the
					// first ad element is ignored.
					setNotifyField(ad, tagName, parser.getText().trim());
				} else if (event == XmlPullParser.END_TAG) {
					tagName = "";
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ads;
	}

	/**
	 * Every field except id and type is written into ad.content; the element notice_cancel maps to
	 * noticeCancel.
	 */
	private static void setNotifyField(AdNotifyInfo ad, String tagName, String text) {
		if ("id".equals(tagName)) {
			ad.id = Integer.parseInt(text);
		} else if ("type".equals(tagName)) {
			ad.type = text;
		} else if ("image".equals(tagName)) {
			ad.content.image = text;
		} else if ("name".equals(tagName)) {
			ad.content.name = text;
		} else if ("intro".equals(tagName)) {
			ad.content.intro = text;
		} else if ("url".equals(tagName)) {
			ad.content.url = text;
		} else if ("packagename".equals(tagName)) {
			ad.content.packageName = text;
		} else if ("md5".equals(tagName)) {
			ad.content.md5 = text;
		} else if ("ourself".equals(tagName)) {
			ad.content.ourself = Integer.parseInt(text);
		} else if ("notice_cancel".equals(tagName)) {
			ad.content.noticeCancel = Integer.parseInt(text);
		} else if ("versioncode".equals(tagName)) {
			ad.content.versionCode = Integer.parseInt(text);
		} else if ("sdkcode".equals(tagName)) {
			ad.content.sdkCode = Integer.parseInt(text);
		}
	}
}
