/*
 * Plain holder for the book details that BookInfoParser reads from the bundled info file: text
 * fields plus the decoded cover bitmap.
 */
package com.veldalio.book.model;

import android.graphics.Bitmap;

public class BookInfo {
	private String title;
	private String author;
	private String intro;
	/**
	 * Kept as the raw text from the file, not parsed as a number.
	 */
	private String size;
	/**
	 * Filled from the "no" element.
	 */
	private String number;
	private String status;
	private Bitmap icon;

	public String getTitle() {
		return title;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Bitmap getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return "BookInfo [title=" + title + ", author=" + author + ", intro="
				+ intro + ", size=" + size + ", no=" + number + ", status="
				+ status + ", icon=" + icon + "]";
	}

}
