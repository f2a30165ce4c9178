/*
 * Checks the wall's bottom area for each way the wall is opened, and its five rows once every icon
 * has loaded. It also checks that a download click ends on an install intent that a second click
 * repeats, that a row click starts DI for that ad, and that back finishes the wall.
 */
package com.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.anbook.book5108.Host;
import com.anbook.book5108.R;
import com.common.activity.DI;
import com.common.activity.W;
import com.raltetia.download.RalteTiaDownloadInfo;
import com.veldalio.book.Text;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The ad wall. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallTest extends AdHost {
	@Test
	public void wallListsAdsAndItsButtonsFollowTheState() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Text text = Robolectric.buildActivity(Text.class, new Intent(app, Text.class).putExtra("filenum", 1)).setup().get();
		// Opened through the reader's button, using the intent Text started, the bottom area is
		// GONE; built directly below, it is VISIBLE.
		text.findViewById(R.id.text_ib_setting_tuijian).performClick();
		W fromReader = Robolectric.buildActivity(W.class, shadowOf(text).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, fromReader.findViewById(R.id.ad_wall_bottom).getVisibility());
		fromReader.finish();

		W wall = Robolectric.buildActivity(W.class).setup().get();
		assertEquals(View.VISIBLE, wall.findViewById(R.id.ad_wall_bottom).getVisibility());
		ListView list = wall.findViewById(R.id.ad_wall_list);
		Drawable noIcon = app.getDrawable(R.drawable.ad_icon_default);
		// Comparing each icon's constant state with the default icon's tells whether every row
		// shows a loaded image.
		Host.runUntil(() -> list.getChildCount() == 5 && rows(list, R.id.ad_item_icon).stream()
				.allMatch(icon -> icon.getBackground().getConstantState() != noIcon.getConstantState()));
		assertEquals(List.of("象棋大师", "天气通", "随手记", "音乐盒", "英汉词典"), texts(list, R.id.ad_item_name));
		assertEquals("经典中国象棋，人机对战", texts(list, R.id.ad_item_describe).get(0));
		assertEquals(List.of("下载", "下载", "下载", "下载", "下载"), texts(list, R.id.ad_item_action));
		Host.screenshot(wall, "wall");

		TextView button = (TextView) rows(list, R.id.ad_item_action).get(0);
		button.performClick();
		Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null && button.getText().equals("安装"));
		Intent install = shadowOf(app).getNextStartedActivity();
		// The second click, now on 安装, must start an install with the same data instead of a new
		// download.
		button.performClick();
		assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());

		list.getChildAt(1).performClick();
		Intent detail = shadowOf(wall).getNextStartedActivity();
		assertEquals(DI.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the whole ad as a serializable extra under the key
		// RalteTiaDownloadInfo.
		assertEquals("天气通", ((RalteTiaDownloadInfo) detail.getSerializableExtra("RalteTiaDownloadInfo")).name);
		wall.findViewById(R.id.ad_wall_back).performClick();
		assertTrue(wall.isFinishing());
	}

	/**
	 * Collects the view with the given id from each row the ListView holds as a child, which are
	 * only its laid-out rows, not every adapter item.
	 */
	static List<View> rows(ListView list, int id) {
		List<View> views = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			views.add(list.getChildAt(i).findViewById(id));
		}
		return views;
	}

	/**
	 * Reads the text of each such view; a view that is not a TextView throws ClassCastException.
	 */
	static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (View view : rows(list, id)) {
			texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}
}
