/*
 * Reads the book's details from the asset "1/info.xml", decoded as GBK, into a BookInfo. parse
 * walks the pull parser's events and remembers the open element's name in tagName, then routes the
 * next text event to the matching setter. A closing tag clears tagName, so whitespace between
 * elements matches nothing. The cover element names another asset, which is opened and decoded to
 * a bitmap. Errors are logged and toasted rather than thrown, so the caller gets whatever was
 * built before the failure.
 */
package com.veldalio.book.parser;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veldalio.book.model.BookInfo;
import com.veldalio.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BookInfoParser {
	private String path;
	private String encoding;
	private Context context;
	private String tagName = "";
	private String text = "";
	private BookInfo bookInfo;

	public BookInfoParser(Context context) {
		this.context = context;
		this.path = "1/info.xml";
		this.encoding = "GBK";
	}

	public BookInfo parse() {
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
					// Field elements are stored only after this start tag has created the object;
					// a second book element replaces the first.
					if ("book".equals(tagName)) {
						bookInfo = new BookInfo();
					}
					break;
				case XmlPullParser.TEXT:
					text = pullParser.getText();
					if ("title".equals(tagName)) {
						bookInfo.setTitle(text);
					} else if ("author".equals(tagName)) {
						bookInfo.setAuthor(text);
					} else if ("intro".equals(tagName)) {
						bookInfo.setIntro(text);
					} else if ("size".equals(tagName)) {
						bookInfo.setSize(text);
					} else if ("no".equals(tagName)) {
						bookInfo.setNumber(text);
					} else if ("status".equals(tagName)) {
						bookInfo.setStatus(text);
					} else if ("cover".equals(tagName)) {
						// The element's text is an asset path, which is opened relative to the
						// assets root and decoded into the cover.
						InputStream coverStream = am.open(text);
						Bitmap cover = BitmapFactory.decodeStream(coverStream);
						coverStream.close();
						bookInfo.setIcon(cover);
					}
					// Whitespace inside the book element is logged too, since tagName is still
					// "book" there.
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
			ToastUtil.log(getClass(), "parse bookinfo ok");
		} catch (IOException e) {
			ToastUtil.log(getClass(), path + " open error");
			ToastUtil.show(context, "未读取到书籍信息文件");
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			ToastUtil.log(getClass(), path + " parse error");
			ToastUtil.show(context, "书籍信息文件解析错误");
			e.printStackTrace();
		} catch (NumberFormatException e) {
			ToastUtil.log(getClass(), path + " parse error");
			ToastUtil.show(context, "书籍信息文件数据格式错误");
			e.printStackTrace();
		}
		// Null when the file fails before any book element is reached.
		return bookInfo;
	}
}
