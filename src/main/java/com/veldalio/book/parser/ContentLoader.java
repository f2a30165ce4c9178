/*
 * Reads the chapter list from the asset "1/content.txt" as GBK text, one title per line. Skipped
 * lines leave no gap: with a blank second line, the third line lands at index 1. On a read error
 * the toast is shown and the titles gathered so far are returned; the list is empty if the file
 * could not be opened.
 */
package com.veldalio.book.parser;

import android.content.Context;

import com.veldalio.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ContentLoader {
	private Context context;
	private String path;
	private String encoding;
	
	public ContentLoader(Context context){
		this.context = context;
		path = "1/content.txt";
		encoding = "GBK";
	}
	
	public ArrayList loadContents(){
		ArrayList contents = new ArrayList();
		try {
			InputStream txtStream = context.getAssets().open(path);
			InputStreamReader isr = new InputStreamReader(txtStream, encoding);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while((line = br.readLine()) != null){
				// Only truly empty lines are dropped; a line of spaces is kept as a title.
				if(!line.equals("")){
					contents.add(line);
				}
			}
			br.close();
			ToastUtil.log(getClass(), "parse content ok");
		} catch (IOException e) {
			ToastUtil.log(getClass(), path + " open error");
			ToastUtil.show(context, "未读取到目录文件");
			e.printStackTrace();
		}
		return contents;
	}
}
