/*
 * Reads display settings from the asset "1/settings.xml", decoded as GBK, into a ShowSetting.
 * parse follows the pull parser's events and keeps the name of the open element in tagName. The
 * next text event goes to the setter for that name, and each closing tag clears the name so text
 * between elements is ignored. Numbers are parsed as they arrive. Any failure is logged and
 * toasted instead of thrown.
 */
package com.veldalio.book.parser;

import android.content.Context;
import android.content.res.AssetManager;

import com.veldalio.book.model.ShowSetting;
import com.veldalio.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SettingsParser {
	private String path;
	private String encoding;
	private Context context;
	private String tagName = "";
	private String text = "";
	private ShowSetting settings;

	public SettingsParser(Context context) {
		this.context = context;
		this.path = "1/settings.xml";
		this.encoding = "GBK";
	}

	public ShowSetting parse() {
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser pullParser = pullParserFactory.newPullParser();
			AssetManager am = context.getAssets();
			InputStream xmlStream = am.open(path);

			pullParser.setInput(xmlStream, encoding);
			int event = pullParser.getEventType();
			while (XmlPullParser.END_DOCUMENT != event) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tagName = pullParser.getName();
					// Settings elements take effect only after this start tag has created the
					// object.
					if ("setting".equals(tagName)) {
						settings = new ShowSetting();
					}
					break;
				case XmlPullParser.TEXT:
					text = pullParser.getText();
					if ("showinfo".equals(tagName)) {
						// Any nonzero number gives true: "0" is false, while "1" and "2" are both
						// true.
						settings.setShowInfo(Integer.parseInt(text) == 0 ? false : true);
					} else if ("infotype".equals(tagName)) {
						// A non-numeric value, or one padded with spaces such as " 1", throws
						// NumberFormatException, and that ends the whole parse.
						settings.setInfoType(Integer.parseInt(text));
					} else if ("showcontent".equals(tagName)) {
						settings.setShowContent(Integer.parseInt(text) == 0 ? false : true);
					} else if ("contenttype".equals(tagName)) {
						settings.setContentType(Integer.parseInt(text));
					} else if ("readmode".equals(tagName)) {
						settings.setReadMode(Integer.parseInt(text));
					} else if ("doubleicon".equals(tagName)) {
						settings.setDoubleIcon(Integer.parseInt(text) == 0 ? false : true);
					} else if ("showcommend".equals(tagName)) {
						settings.setShowCommend(Integer.parseInt(text) == 0 ? false : true);
					} else if ("showbanner".equals(tagName)) {
						settings.setShowBanner(Integer.parseInt(text) == 0 ? false : true);
					} else if ("showbannertime".equals(tagName)) {
						// Parsed as a long, unlike the other fields, so values past the int range
						// are accepted.
						settings.setShowBannerTime(Long.parseLong(text));
					}
					if (!"".equals(tagName)) {
						ToastUtil.log(getClass(), "parse--->" + tagName + ":" + text);
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = "";
					text = "";
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				default:
					break;
				}
				event = pullParser.next();
			}
			xmlStream.close();
			ToastUtil.log(getClass(), "parse showsetting ok");
		} catch (IOException e) {
			ToastUtil.log(getClass(), path + " open error");
			ToastUtil.show(context, "未读取到配置文件");
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			ToastUtil.log(getClass(), path + " parse error");
			ToastUtil.show(context, "配置文件解析错误");
			e.printStackTrace();
		} catch (NumberFormatException e) {
			ToastUtil.log(getClass(), path + " parse error");
			ToastUtil.show(context, "配置文件数据格式错误");
			e.printStackTrace();
		}
		// After an exception, the settings built so far come back with the fields not yet reached
		// left at false or 0; the result is null if no setting element was read.
		return settings;
	}
}
