/*
 * Holds the ad screens' resource ids as mutable static ints, which start at 0 and are set from the
 * app's generated R class. Each init method fills only its own group: the list, the detail, the
 * banner, the ad notification or the progress notification. A screen must therefore call its init
 * before it reads that group, or it reads 0.
 */
package common.res;

import com.anbook.book5108.R;

/**
 * The ad screens' resource ids, filled from the app's R by each screen's init method.
 */
public class Res {
	public static int RALTETIA_LAYOUT, BACK_BUTTON, BOTTOM_BAR, LIST_VIEW;
	public static int ITEM_LAYOUT, ITEM_ICON, ITEM_NAME, ITEM_DESCRIBE, ITEM_ACTION;
	public static int DETAIL_LAYOUT, DETAIL_ROOT, DETAIL_ICON, DETAIL_NAME, DETAIL_SIZE,
			DOWNLOAD_BUTTON, CANCEL_LAYOUT, DETAIL_DESCRIPTION;
	public static int BANNER_LAYOUT, BANNER_ICON, BANNER_TITLE, BANNER_DESC, BANNER_BUTTON;
	public static int NOTIFICATION_LAYOUT, NOTIFICATION_ICON, NOTIFICATION_TITLE, NOTIFICATION_TEXT;
	public static int PROGRESS_LAYOUT, PROGRESS_TITLE, PROGRESS_PERCENT, PROGRESS_SPEED, PROGRESS_BAR;

	/** the ad wall and its items */
	public static void initList() {
		RALTETIA_LAYOUT = R.layout.ad_wall;
		BACK_BUTTON = R.id.ad_wall_back;
		BOTTOM_BAR = R.id.ad_wall_bottom;
		LIST_VIEW = R.id.ad_wall_list;
		ITEM_LAYOUT = R.layout.ad_wall_item;
		ITEM_ICON = R.id.ad_item_icon;
		ITEM_NAME = R.id.ad_item_name;
		ITEM_DESCRIBE = R.id.ad_item_describe;
		ITEM_ACTION = R.id.ad_item_action;
	}

	public static void initDetail() {
		DETAIL_LAYOUT = R.layout.ad_detail;
		DETAIL_ROOT = R.id.ad_detail_root;
		DETAIL_ICON = R.id.ad_detail_icon;
		DETAIL_NAME = R.id.ad_detail_name;
		DETAIL_SIZE = R.id.ad_detail_size;
		DOWNLOAD_BUTTON = R.id.ad_detail_download;
		// CANCEL_LAYOUT holds a view id from R.id, not a layout resource.
		CANCEL_LAYOUT = R.id.ad_detail_cancel;
		DETAIL_DESCRIPTION = R.id.ad_detail_description;
	}

	public static void initBanner() {
		// BANNER_LAYOUT holds a view id from R.id, unlike the other layout fields, which come from
		// R.layout.
		BANNER_LAYOUT = R.id.ad_banner_layout;
		BANNER_ICON = R.id.ad_banner_icon;
		BANNER_TITLE = R.id.ad_banner_title;
		BANNER_DESC = R.id.ad_banner_desc;
		BANNER_BUTTON = R.id.ad_banner_button;
	}

	/** the notification that shows an ad */
	public static void initNotification() {
		NOTIFICATION_LAYOUT = R.layout.ad_notification;
		NOTIFICATION_ICON = R.id.ad_notification_icon;
		NOTIFICATION_TITLE = R.id.ad_notification_title;
		NOTIFICATION_TEXT = R.id.ad_notification_text;
	}

	/** the download progress notification */
	public static void initService() {
		PROGRESS_LAYOUT = R.layout.ad_progress;
		PROGRESS_TITLE = R.id.ad_progress_title;
		PROGRESS_PERCENT = R.id.ad_progress_percent;
		PROGRESS_SPEED = R.id.ad_progress_speed;
		PROGRESS_BAR = R.id.ad_progress_bar;
	}
}
