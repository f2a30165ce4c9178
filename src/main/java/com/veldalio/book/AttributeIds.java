/*
 * Exposes one static array of four fixed integers shared across the package.
 */
package com.veldalio.book;

public final class AttributeIds
{
	public static final int[] attrs = {2130771968,
									   2130771969,
									   2130771970,
									   2130771971};
}
