/*
 * Loads one chapter's text from the asset "1/txt/<n>.txt" as GBK and passes it through
 * TextFormatter.format before returning it.
 */
package com.veldalio.book.parser;

import android.content.Context;

import com.veldalio.tools.TextFormatter;
import com.veldalio.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TextLoader {
	private Context context;
	private String pathPrefix;
	private String encoding;
	
	public TextLoader(Context context){
		this.context = context;
		pathPrefix = "1/txt" + File.separator;
		encoding = "GBK";
	}
	
	public String loadChapter(int chapterNum){
		// Chapter 3 maps to "1/txt/3.txt".
		String path = pathPrefix + chapterNum + ".txt";
		String chapter = "";
		try (InputStream txtStream = context.getAssets().open(path);
				BufferedInputStream bis = new BufferedInputStream(txtStream)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int length = 0;
			byte[] buffer = new byte[1024];
			// All bytes are gathered before decoding, so a two-byte GBK character that straddles a
			// 1024-byte read is not broken in half.
			while((length = bis.read(buffer)) != -1){
				baos.write(buffer, 0, length);
			}
			chapter = new String(baos.toByteArray(), encoding);
			ToastUtil.log(getClass(), "parse text ok");
		} catch (IOException e) {
			ToastUtil.log(getClass(), path + " open error");
			ToastUtil.show(context, "未读取到正文文件");
			e.printStackTrace();
		}
		// This also runs on the empty string left by a failed read, so the caller always gets
		// formatted text back.
		chapter = TextFormatter.format(chapter);
		return chapter;
	}
	
}
