/*
 * Opens the detail for the first wall ad and checks its icon, name, size and description. It then
 * checks that cancel finishes without fetching the apk, and that a second download click, made
 * while the first download is held, finishes without another apk request.
 */
package com.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.anbook.book5108.Host;
import com.anbook.book5108.R;
import com.common.activity.DI;
import com.common.activity.W;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The ad detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest extends AdHost {
	@Test
	public void detailShowsTheAdAndItsButtonsStartTheDownloadOrClose() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		W wall = Robolectric.buildActivity(W.class).setup().get();
		ListView list = wall.findViewById(R.id.ad_wall_list);
		Host.runUntil(() -> list.getChildCount() > 0);
		list.getChildAt(0).performClick();
		// The intent from the row click is reused for every detail built below, so all three show
		// the same ad.
		Intent intent = shadowOf(wall).getNextStartedActivity();

		DI detail = Robolectric.buildActivity(DI.class, intent).setup().get();
		ImageView icon = detail.findViewById(R.id.ad_detail_icon);
		byte[] png = Files.readAllBytes(Paths.get("stubs/adserver/files/chess.png"));
		// The expected colour is read from the stub image itself at (24, 24), so the condition
		// holds once the drawn icon has the served image's pixel there.
		int red = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(24, 24);
		Host.runUntil(() -> ((BitmapDrawable) icon.getBackground()).getBitmap().getPixel(24, 24) == red);
		assertEquals("软件名称：象棋大师", ((TextView) detail.findViewById(R.id.ad_detail_name)).getText().toString());
		// 24633 bytes, the chess.apk size in the download tests, over 1024 is about 24.06, shown
		// to one decimal as 24.1KB.
		assertEquals("软件大小：24.1KB", ((TextView) detail.findViewById(R.id.ad_detail_size)).getText().toString());
		assertEquals("残局闯关，棋力分级，离线也能玩。",
				((TextView) detail.findViewById(R.id.ad_detail_description)).getText().toString());
		detail.findViewById(R.id.ad_detail_cancel).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(0, server.hits("/files/chess.apk"));

		// The proxy passes roughly the first 8192 bytes of each response and then holds, so the
		// download stays unfinished while the second detail is tried.
		Gate gate = gate(8192);
		detail = Robolectric.buildActivity(DI.class, intent).setup().get();
		detail.findViewById(R.id.ad_detail_download).performClick();
		assertTrue(detail.isFinishing());
		Host.runUntil(() -> server.hits("/files/chess.apk") == 2);
		DI again = Robolectric.buildActivity(DI.class, intent).setup().get();
		again.findViewById(R.id.ad_detail_download).performClick();
		assertTrue(again.isFinishing());
		assertEquals("象棋大师已在下载队列中", ShadowLog.getLogsForTag("DI").get(0).msg);
		gate.open();
		Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The hit count, 2 before the second click and still 2 after the gate opens, shows that
		// click added no apk request.
		assertEquals(2, server.hits("/files/chess.apk"));
	}
}
