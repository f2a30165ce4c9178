package com.ad.wall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.raltetia.download.RalteTiaDownloadInfo;
import com.raltetia.download.DownloadDao;
import com.ad.wall.parser.AdListParser;
import com.common.activity.DI;
import com.common.activity.W;

import common.app.AppUtils;
import common.device.DeviceInfo;
import common.env.Storage;
import common.download.DownloadRepository;
import common.log.Logger;
import common.log.Preferences;
import common.net.HttpUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 广告墙加载器
 */
public class RalteTiaLoader {

    private PackageManager packageManager;
    /** 缓存目录 */
    String cacheDir;
    /** 广告数据缓存文件 */
    String adCacheFile;

    AdListListener callback;

    private Context context;

    /**
     * 构造函数
     */
    public RalteTiaLoader(Context context, AdListListener callback) {

        this.context = context;

        packageManager = context.getPackageManager();
        // Separate from the AdManager notification cache file.
        cacheDir = Storage.rootDir
                + "Cache/FileCache/";
        adCacheFile = cacheDir + "adwallcache";

        this.callback = callback;
    }

    /**
     * 获取广告下载状态，下载完成时返回文件状态
     * @param md5
     *            广告的md5
     * @return 状态值
     */
    public static int getAdState(Context context, String md5, String url) {
        // When the repository state is 3, the file-level state from DownloadDao replaces it.
        DownloadRepository repository = new DownloadRepository(context);
        DownloadDao dao = new DownloadDao(context);
        int state = repository.getDownloadState(md5);
        if (state == 3) {
            state = dao.getFileState(url);
        }

        return state;
    }

    /**
     * 获取广告墙数据
     * @param showIntro 是否显示介绍
     * @return 广告墙数据输入流
     */
    InputStream fetchRalteTiaStream(boolean showIntro) {
        String[] info = AppUtils.getAppInfo(context);
        String product = info[0];
        // showintro is sent as 1 or 0.
        String url = "http://cp.adserver.example/aer.php?userid=" + AdManager.getUserId(context)
                + "&product=" + product + "&showintro=" + (showIntro ? 1 : 0);
        return HttpUtil.getStream(url);
    }

    /**
     * 选出横幅显示的广告，排序后最多取5条
     * @param ads 待选的广告
     * @return 最多5条广告
     */
    public static ArrayList selectTopAds(ArrayList ads) {
        // Keeps only banner ads and drops those whose installed version equals the advertised one
        // (sortValue 3). Returns the filtered list itself when five or fewer remain.
        ArrayList cacheAds = new ArrayList();
        for (Object selectAdObj : ads) {
            RalteTiaDownloadInfo ad = (RalteTiaDownloadInfo) selectAdObj;
            if (ad.ifBanner == 1 && ad.sortValue != 3) {
                cacheAds.add(ad);
            }
        }
        Collections.sort(cacheAds);
        ArrayList top5 = new ArrayList();
        if (cacheAds.size() > 5) {
            for (int i = 0; i < 5; i++) {
                top5.add(cacheAds.get(i));
            }
        } else {
            top5 = cacheAds;
        }
        return top5;
    }

    /**
     * 启动广告详细界面
     * @param context 上下文信息
     * @param ad 下载信息实体
     */
    public static void openAdDetail(Context context, RalteTiaDownloadInfo ad) {
        Intent intent = new Intent(context, DI.class);
        intent.putExtra("RalteTiaDownloadInfo", ad);
        context.startActivity(intent);
    }

    /**
     * Unlike RalteTiaOpenListener, passes the ad and whether the remove option shows.
     */
    public static void openRalteTia(Context context, RalteTiaDownloadInfo ad, boolean show) {
        context.startActivity(new Intent(context, W.class)
                .putExtra("adwalldownloadinfo", ad).putExtra("showremove", show));
    }

    /**
     * 根据本地安装版本设置广告的排序值和状态
     * @param ad 待加载的广告信息
     */
    private void updateAdSort(RalteTiaDownloadInfo ad) {
        // The sort value is set from the installed version: 1 when the ad's version is newer, 2
        // when older, 3 when equal. It is 0 when the package is not installed or the lookup
        // throws.
        int sortValue = 0;
        String packName = ad.packageName;
        try {
            PackageInfo info = packageManager.getPackageInfo(packName, 0);
            int nativeVer = info.versionCode;
            if (ad.versionCode > nativeVer) {
                sortValue = 1;
            } else if (ad.versionCode < nativeVer) {
                sortValue = 2;
            } else {
                sortValue = 3;
            }
        } catch (Exception e) {
            sortValue = 0;
        }
        ad.sortValue = sortValue;
        // The download state is refreshed on every prepare.
        int state = getAdState(context, ad.md5, ad.url);
        ad.state = state;
        Logger.log(getClass(), "setRalteTiaSort：" + "packName--->" + packName
                + " sortValue--->" + sortValue + " state--->" + state);
    }

    /**
     * 是否已移除广告
     */
    public static boolean hasAdRemoved(Context context) {
        // Shares the "ad" preferences with getUserId. removeAd is the only shown writer of this
        // flag.
        Preferences sysPreferences = new Preferences(context, "ad");
        boolean result = sysPreferences.getBoolean("hasadremove", false);
        Logger.log(RalteTiaLoader.class, "hasAdRemoved：" + result);
        return result;
    }

    /**
     * 加载缓存广告列表
     * @return 广告列表
     */
    final ArrayList loadCachedAds() {
        // Returns an empty list when storage is unavailable, on the first run (which only creates
        // the file), and on any error.
        ArrayList cacheAds = new ArrayList();
        if (Storage.isAvailable()) {
            try {
                File cDir = new File(cacheDir);
                if (!cDir.exists()) {
                    cDir.mkdirs();
                }
                File cacheFile = new File(adCacheFile);
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                } else {
                    FileInputStream fis = new FileInputStream(cacheFile);
                    BufferedInputStream bis = new BufferedInputStream(fis);
                    cacheAds = AdListParser.parseWallAds(bis);
                    bis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cacheAds;
    }

    /**
     * 准备广告列表数据
     * @param ads 从服务端获取的数据
     * @return 过滤并排序后的数据
     */
    ArrayList prepareAds(ArrayList ads) {
        ArrayList selectAds = new ArrayList();
        for (int i = 0; i < ads.size(); i++) {
            RalteTiaDownloadInfo ad = (RalteTiaDownloadInfo) ads.get(i);
            // Ads needing a newer SDK are dropped. sortValue and state are filled in before the
            // list is sorted.
            if (ad.sdkCode <= DeviceInfo.getSdkVersion()) {
                updateAdSort(ad);
                selectAds.add(ad);
            }
        }
        Collections.sort(selectAds);
        return selectAds;
    }

    /**
     * 隐藏广告墙
     * @param context 上下文环境
     */
    public static void removeAd(Context context) {
        Preferences prefs = new Preferences(context, "ad");
        prefs.saveBoolean("hasadremove", true);
        Logger.log(RalteTiaLoader.class, "removeAd");
    }

    /**
     * 加载广告列表数据
     */
    public void load() {
        AdListLoader loader = new AdListLoader(this);
        loader.start();
    }
}
