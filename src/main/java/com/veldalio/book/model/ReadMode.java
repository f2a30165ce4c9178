/*
 * Maps each stored reading-mode number, 1 through 6, to a background drawable and a text color
 * resource.
 */
package com.veldalio.book.model;

import com.anbook.book5108.R;

public enum ReadMode {
	// 白天1、黑夜2、护眼3、怀旧4、清新5、少女6六种
	BAITIAN(1, R.drawable.read_mode_bg_baitian, R.color.baitian), HEIYE(2,
			R.drawable.read_mode_bg_heiye, R.color.heiye), HUYAN(3,
			R.drawable.read_mode_bg_huyan, R.color.huyan), HUAIJIU(4,
			R.drawable.read_mode_bg_huaijiu, R.color.huaijiu), QINGXIN(5,
			R.drawable.read_mode_bg_qingxin, R.color.qingxin), SHAONV(6,
			R.drawable.read_mode_bg_shaonv, R.color.shaonv);
	private int value;
	/**
	 * A drawable resource id.
	 */
	private int background;
	/**
	 * A color resource id, not a color value.
	 */
	private int textColor;

	private ReadMode(int value, int background, int textColor) {
		this.value = value;
		this.background = background;
		this.textColor = textColor;
	}

	/**
	 * Scans the six modes in order; a number without a match, such as 0 or 7, gives null, so
	 * callers must handle that.
	 */
	public static ReadMode fromValue(int value) {
		for (ReadMode mode : values()) {
			if (mode.getValue() == value) {
				return mode;
			}
		}
		return null;
	}

	public int getValue() {
		return value;
	}

	public int getBackground() {
		return background;
	}

	public int getTextColor() {
		return textColor;
	}
}
