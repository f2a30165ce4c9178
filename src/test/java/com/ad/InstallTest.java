/*
 * Downloads the first wall ad, registers a package for it with a launcher activity and delivers
 * the package-added broadcast. It then checks the install report, the stored state, the wall order
 * and the run button. Finally it checks that removing the package clears the records and turns the
 * button back to 安装.
 */
package com.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.wall.RalteTiaLoader;
import com.anbook.book5108.Host;
import com.anbook.book5108.R;
import com.common.activity.W;
import com.raltetia.download.DownloadDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/** Installing and removing a downloaded ad app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstallTest extends AdHost {
	static final String CHESS = "com.example.chess";

	@Test
	public void installMarksTheAdRunningRemovesAdsAndReportsRemovalResetsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		W wall = Robolectric.buildActivity(W.class).setup().get();
		ListView list = wall.findViewById(R.id.ad_wall_list);
		Host.runUntil(() -> list.getChildCount() > 0);
		TextView button = list.getChildAt(0).findViewById(R.id.ad_item_action);
		button.performClick();
		Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The install intent's data path is the downloaded apk, reused below as the package's
		// source dir.
		String apk = shadowOf(app).getNextStartedActivity().getData().getPath();

		PackageInfo info = new PackageInfo();
		info.packageName = CHESS;
		info.versionCode = 1;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = CHESS;
		info.applicationInfo.publicSourceDir = apk;
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.installPackage(info);
		// An activity with a MAIN/LAUNCHER filter gives the package a launchable component; the
		// run click later must start exactly this one.
		ComponentName main = new ComponentName(CHESS, CHESS + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		// deliver hands the broadcast straight to the manifest's receivers, since sendBroadcast
		// would not reach them with package data attached.
		deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + CHESS)));
		Host.runUntil(() -> server.hits("/aer_install.php") == 1 && button.getText().equals("运行"));
		assertTrue(server.lastQuery("/aer_install.php").endsWith("&ad=1"));
		assertEquals(4, new DownloadDao(app).getInfoByPackage(CHESS, 1).state);
		// hasAdRemoved must read true once the ad app is installed.
		assertTrue(RalteTiaLoader.hasAdRemoved(app));
		wall.finish();

		W reopened = Robolectric.buildActivity(W.class).setup().get();
		ListView list2 = reopened.findViewById(R.id.ad_wall_list);
		// In the reopened wall the installed ad moves from first to last and its button reads 运行,
		// while the others still read 下载.
		Host.runUntil(() -> list2.getChildCount() == 5);
		assertEquals(List.of("天气通", "随手记", "音乐盒", "英汉词典", "象棋大师"), WallTest.texts(list2, R.id.ad_item_name));
		assertEquals(List.of("下载", "下载", "下载", "下载", "运行"), WallTest.texts(list2, R.id.ad_item_action));
		// The bottom area, visible on a fresh wall in WallTest, is GONE here after the install.
		assertEquals(View.GONE, reopened.findViewById(R.id.ad_wall_bottom).getVisibility());
		TextView run = list2.getChildAt(4).findViewById(R.id.ad_item_action);
		run.performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

		// Deleting the package and then delivering package-removed must turn the run button back
		// to 安装 and leave no record for the package.
		packages.deletePackage(CHESS);
		deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + CHESS)));
		Host.runUntil(() -> run.getText().equals("安装"));
		assertTrue(new DownloadDao(app).getInfosByPackage(CHESS).isEmpty());
	}
}
