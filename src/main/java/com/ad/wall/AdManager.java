package com.ad.wall;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.raltetia.download.AdLocalInfo;
import com.raltetia.download.AdNotifyInfo;
import com.ad.wall.parser.AdListParser;
import com.common.receiver.TReceiver;

import common.app.AppUtils;
import common.device.DeviceInfo;
import common.env.Storage;
import common.log.Logger;
import common.log.NotificationHelper;
import common.log.PendingIntentFactory;
import common.log.Preferences;
import common.log.RandomUtil;
import common.net.HttpUtil;
import common.res.Res;
import common.schedule.TimeUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 广告管理
 */
public class AdManager {

    private static final String baseDir = Storage.rootDir;
    /** 广告是否启用 */
    static boolean enabled = true;
    /** 广告点击监听接收者 */
    private BroadcastReceiver clickReceiver;
    /**
     * The cache file is a sequence of 100-byte slots, each holding an int ad id, an int show
     * count, a long time, and a UTF package name. Ad id 0 marks a free slot, and the package name
     * must fit in the 82 bytes left after the 2-byte length. The constructor replaces this default
     * path.
     */
    private String cacheFile = baseDir + "advercache.data";

    /** 上下文环境 */
    Context context;
    /** 广告通知 */
    NotificationHelper notification;

    public AdManager(Context context) {
        this.context = context;
        Res.initNotification();
        // The file name depends on the IMEI, so it stays the same across runs on one device.
        String fileName = randomFileName(context);
        cacheFile = baseDir + fileName;
    }

    /**
     * 在后台线程中初始化广告
     */
    public static void init(Context context) {
        new AdInitThread(context).start();
    }

    /**
     * 从可显示的广告中随机选取一条
     * @param filter
     *            待选广告
     * @return 可显示的广告
     */
    private AdNotifyInfo pickRandomAd(ArrayList filter) {
        // Only ads that pass filterAds are candidates. Returns null when none are left. The index
        // relies on randomInRange staying below filterPos.size().
        ArrayList filterPos = filterAds(filter);
        AdNotifyInfo ret = null;
        if (filterPos.size() > 0) {
            ret = (AdNotifyInfo) filterPos.get(RandomUtil.randomInRange(0, filterPos.size()));
        }
        // Logs 0 when no ad was picked.
        int adId = ret == null ? 0 : ret.id;
        Logger.log(getClass(), "getRandomShowAd:adId--->" + adId);
        return ret;
    }

    /**
     * 更新文件中adId对应的记录，若该广告尚未记录则插入新记录
     * @param adId
     *            广告Id
     * @param showNum
     *            显示次数
     * @param time
     *            时间
     * @return true:写入成功 false：写入失败
     */
    private boolean updateAd(int adId, int showNum, long time, String packName) {
        // Show-count lifecycle. The first write stores 1. The second show computes 2, which is
        // reset to 0 here, and needShow rejects a count of 0. An ad is therefore notified at most
        // twice, and a click ends it at once.
        boolean written = false;
        // insertAd returns false when the id is already recorded, so the record is updated in
        // place instead.
        if (!insertAd(adId, packName)) {
            if (showNum >= 2) {
                showNum = 0;
            }

            if (Storage.isAvailable()) {
                try {
                    ArrayList adList = readAds();
                    // 确定广告的位置
                    int num = -1;
                    if (adList.size() > 0) {
                        for (int i = 0; i < adList.size(); i++) {
                            AdLocalInfo localInfo = (AdLocalInfo) adList.get(i);
                            if (localInfo.getAdId() == adId) {
                                num = i;
                                break;
                            }
                        }
                        if (num != -1) {
                            // The slot index comes from the order of readAds. This matches the
                            // file offset only while no free slot lies before this record.
                            RandomAccessFile file = new RandomAccessFile(
                                    cacheFile, "rwd");
                            // 开始写入数据
                            file.seek(num * 100);
                            file.writeInt(adId);
                            file.writeInt(showNum);
                            file.writeLong(time);
                            file.writeUTF(packName);
                            file.close();
                            written = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.log(getClass(), "updateAd:adId--->" + adId + " success--->"
                + written);
        return written;
    }

    final boolean recordClick(int adId, String packageName) {
        long time = System.currentTimeMillis();
        return updateAd(adId, 0, time, packageName);
    }

    /**
     * 0 means no id is known. A server id is stored only when it is nonzero, so a failed request
     * is retried on the next call.
     */
    public static long getUserId(Context context) {
        Preferences sysPreferences = new Preferences(context, "ad");
        long userId = sysPreferences.getLong("userid", 0);
        if (userId == 0) {
            userId = AdListParser.requestUserId(context);
            if (userId != 0) {
                sysPreferences.saveLong("userid", userId);
            }
        }
        return userId;
    }

    /**
     * 查找广告信息
     * @param adId
     *            广告Id
     * @return 广告信息若不存在则返回null
     */
    private AdLocalInfo findAd(int adId) {
        // Returns null both for an unknown id and for an unavailable or unreadable cache.
        try {
            if (Storage.isAvailable()) {
                ArrayList adList = readAds();
                for (Object obj : adList) {
                    AdLocalInfo localInfo = (AdLocalInfo) obj;
                    if (localInfo.getAdId() == adId) {
                        return localInfo;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 过滤广告
     * @param ads
     *            需要过滤的广告
     * @return 可以显示的广告
     */
    private ArrayList filterAds(ArrayList ads) {
        ArrayList filter = new ArrayList();
        for (Object obj : ads) {
            AdNotifyInfo ad = (AdNotifyInfo) obj;
            // Ads of our own apps are dropped once the installed version is at least the
            // advertised version.
            if (ad.content.ourself == 1) {
                PackageInfo packInfo = AppUtils.getPackageInfo(context,
                        ad.content.packageName);
                if (packInfo != null) {
                    int versionCode = packInfo.versionCode;
                    if (versionCode >= ad.content.versionCode) {
                        continue;
                    }
                }
            }
            // Also drops ads needing a newer SDK than the device, and ads that needShow rejects.
            if (ad.content.sdkCode <= DeviceInfo.getSdkVersion()) {
                if (needShow(ad.id, ad.content.packageName)) {
                    filter.add(ad);
                }
            }
        }
        return filter;
    }

    /**
     * 记录广告展示
     * @param adId 广告ID
     * @param packageName 包名
     */
    final void recordShow(int adId, String packageName) {
        // An unrecorded ad starts from 0, so its first show writes a count of 1 through insertAd.
        AdLocalInfo adLocal = findAd(adId);
        int showCount = adLocal != null ? adLocal.getShowCount() : 0;
        showCount += 1;
        long time = System.currentTimeMillis();
        updateAd(adId, showCount, time, packageName);
    }

    /**
     * 解除广告点击监听
     */
    public void unregisterClickReceiver() {
        context.unregisterReceiver(clickReceiver);
        Logger.log(getClass(), "unRegAdClickReceiver");
    }

    /**
     * 根据IMEI生成广告缓存文件名，无IMEI时使用默认名称
     * @return 文件名称
     */
    private String randomFileName(Context context) {
        String fileName = "advercache.data";
        String charPick = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
        char[] charInt = charPick.toCharArray();// 对应的实际值数组
        String imei = DeviceInfo.getImei(context);
        if (imei != null) {
            try {
                // Splits the IMEI into five equal digit runs. For 15 digits, cutLen is 3. If the
                // length is not a multiple of 5 or a run is not a number, an exception leaves the
                // default name.
                int cutLen = imei.length() / 5;
                int[] charNumInt = new int[5];// IMEI分段后的数字
                int pos = 0;
                int charNumCount = 0;
                while (pos < imei.length()) {
                    String cutTemp = imei.substring(pos, pos + cutLen);
                    charNumInt[charNumCount] = Integer.parseInt(cutTemp);
                    charNumCount++;
                    pos += cutLen;
                }
                // Cleared only after all five runs parsed, so a failure above keeps
                // "advercache.data".
                fileName = "";
                int arrLen = charInt.length;
                // Each run picks a character by value mod 62, then the run value plus one picks a
                // second. For the run 123, 123 % 62 = 61 gives 'z' and 124 % 62 = 0 gives 'A'. The
                // result is ten characters plus ".data".
                for (int i = 0; i < charNumInt.length; i++) {
                    fileName += charInt[charNumInt[i] % arrLen];
                    charNumInt[i]++;
                }
                for (int i = 0; i < charNumInt.length; i++) {
                    fileName += charInt[charNumInt[i] % arrLen];
                }
                fileName += ".data";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.log(getClass(), "getRandomFileName:" + fileName);
        return fileName;
    }

    /**
     * 检测广告是否需要显示：已记录的广告看显示次数，未记录的广告看包名是否已记录
     * @param adId 广告ID
     * @param packName 包名
     * @return true表示需要显示
     */
    private boolean needShow(int adId, String packName) {
        boolean needFlag = false;
        AdLocalInfo adLocal = findAd(adId);
        // A recorded ad is shown again only while its count is nonzero, which means after exactly
        // one show.
        if (adLocal != null) {
            if (adLocal.getShowCount() != 0) {
                needFlag = true;
            }
        } else {
            // 反过来验证packname
            boolean packNameRightFlag = false;
            // An unrecorded id is still rejected when another recorded ad carries the same package
            // name.
            ArrayList advers = readAds();
            for (int i = 0; i < advers.size(); i++) {
                AdLocalInfo temp = (AdLocalInfo) advers.get(i);
                // 循环比较包名
                if (temp.getPackageName().equals(packName)) {
                    packNameRightFlag = true;
                    break;
                }
            }
            if (!packNameRightFlag) {
                needFlag = true;
            }
        }
        Logger.log(getClass(), "needShow:adId--->" + adId + " packName--->"
                + packName + " needShow--->" + needFlag);
        return needFlag;
    }

    /**
     * 向文件中插入广告
     * @param adId
     *            广告Id
     * @param packName
     *            包名
     * @return 是否写入成功 true:已经写入成功，false：已经存在或写入失败
     */
    private boolean insertAd(int adId, String packName) {
        boolean success = true;
        // false here means the ad is already recorded, or storage is missing (hasShown also
        // reports true then).
        if (hasShown(adId) || !Storage.isAvailable()) {
            success = false;
        } else {
            try {
                File file = new File(cacheFile);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // Both branches give the same offset: the first slot with id 0, or the slot after
                // the last one read.
                boolean originPos = true;
                // 查找第一个空位
                ArrayList advers = readAdSlots();
                int num = 0;
                for (; num < advers.size(); num++) {
                    AdLocalInfo ad = (AdLocalInfo) advers.get(num);
                    if (ad.getAdId() == 0) {
                        originPos = false;
                        break;
                    }
                }
                long pos = 0;
                if (originPos) {
                    pos = num * 100;
                } else {
                    pos = num * 100;
                }
                // Opened in "rwd" mode, so content writes reach the device before close.
                RandomAccessFile rdFile = new RandomAccessFile(file, "rwd");
                rdFile.seek(pos);
                rdFile.writeInt(adId);
                // A new record always starts with a show count of 1, whatever count the caller
                // passed.
                rdFile.writeInt(1);
                rdFile.writeLong(System.currentTimeMillis());
                rdFile.writeUTF(packName);
                rdFile.close();
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        Logger.log(getClass(), "insertAd:adId--->" + adId + " success--->"
                + success);
        return success;
    }

    /**
     * 获取今日的广告
     * @return 广告
     */
    final AdNotifyInfo fetchAd() {
        // Network call; must run off the main thread, as AdNotifyThread does.
        String[] info = AppUtils.getAppInfo(context);
        String product = info[0];
        String url = "http://cp.adserver.example/announce.php?userid=" + getUserId(context)
                + "&product=" + product;
        InputStream stream = HttpUtil.getStream(url);
        ArrayList list = AdListParser.parseNotifyAds(stream);
        return pickRandomAd(list);
    }

    final boolean hasNotifiedToday() {
        // Clicks and inserts also write the time, so a click today counts as notified today.
        long lastTime = getLastShowTime();
        Calendar now = TimeUtil.createCalendar(0, 0, 1);
        long todayStart = now.getTimeInMillis();
        long todayEnd = TimeUtil.createCalendar(23, 59, 59).getTimeInMillis();
        // 是否在当天内
        boolean notifiedToday = lastTime >= todayStart && lastTime <= todayEnd;
        Logger.log(getClass(), "hasTodayNotify：" + notifiedToday);
        return notifiedToday;
    }

    /**
     * 查看缓存文件中是否有对应的值
     * @param adId
     * @return 是否已记录，存储不可用时视为已记录
     */
    private boolean hasShown(int adId) {
        // Starts at true so that unavailable storage counts as already shown and nothing is
        // pushed.
        boolean result = true;
        try {
            if (Storage.isAvailable()) {
                File cacheFileTemp = new File(cacheFile);
                // No cache file means nothing has been recorded yet.
                if (!cacheFileTemp.exists()) {
                    result = false;
                } else {
                    // 已经存在，直接验证
                    ArrayList cacheAds = readAds();
                    result = false;
                    for (Object obj : cacheAds) {
                        AdLocalInfo ad = (AdLocalInfo) obj;
                        if (ad.getAdId() == adId) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 发生异常默认为已经推送过了，不再推送
            result = true;
        }
        Logger.log(getClass(), "hasShown:adId--->" + adId + " hasShown--->"
                + result);
        return result;
    }

    /**
     * 读取广告列表
     * @return
     */
    private ArrayList readAds() {

        ArrayList adList = new ArrayList();
        try (RandomAccessFile rdFile = new RandomAccessFile(cacheFile, "rwd")) {
            long length = rdFile.length();
            if (length != 0) {
                // Reads one slot more than the full-slot count, because the last record is usually
                // shorter than 100 bytes. A read past the end leaves through the catch and keeps
                // the records already collected.
                int num = (int) (length / 100);
                num = num + 1;
                for (int i = 0; i < num; i++) {
                    rdFile.seek(i * 100);
                    int adId = rdFile.readInt();
                    // Free slots are skipped, so list positions are not file slot numbers.
                    if (adId == 0) {
                        continue;
                    } else {
                        AdLocalInfo localInfo = new AdLocalInfo();
                        localInfo.setAdId(adId);
                        localInfo.setShowCount(rdFile.readInt());
                        localInfo.setLastTime(rdFile.readLong());
                        localInfo.setPackageName(rdFile.readUTF());
                        adList.add(localInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adList;
    }

    /**
     * 读取广告插槽列表
     * @return
     */
    private ArrayList readAdSlots() {
        // Unlike readAds, keeps free slots and skips the package name, so list position equals
        // slot number for insertAd.
        ArrayList adList = new ArrayList();
        try (RandomAccessFile rdFile = new RandomAccessFile(cacheFile, "rwd")) {
            long length = rdFile.length();
            if (length != 0) {
                int num = (int) (length / 100);
                num = num + 1;
                for (int i = 0; i < num; i++) {
                    rdFile.seek(i * 100);
                    AdLocalInfo localInfo = new AdLocalInfo();
                    localInfo.setAdId(rdFile.readInt());
                    localInfo.setShowCount(rdFile.readInt());
                    localInfo.setLastTime(rdFile.readLong());
                    adList.add(localInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adList;
    }

    /**
     * 获取最后一次展示时间
     * @return 最后展示时间
     */
    private long getLastShowTime() {
        // Returns 0 for an empty or unreadable cache, which hasNotifiedToday treats as not
        // notified.
        long lastTime = 0;
        ArrayList adList = readAds();
        for (Object obj : adList) {
            AdLocalInfo adLocal = (AdLocalInfo) obj;
            if (lastTime < adLocal.getLastTime()) {
                lastTime = adLocal.getLastTime();
            }
        }
        return lastTime;
    }

    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(TReceiver.ACTION_NAME);
        return PendingIntentFactory.createPendingIntent(context, 1, 2, intent);
    }

    /**
     * 创建下次获取广告的闹钟
     */
    private void scheduleNextAd() {
        Calendar calendar = TimeUtil.randomTimeTomorrow(19, 24);
        TimeUtil.scheduleAlarm(context, calendar, createPendingIntent());
        Logger.log(getClass(), "setNextAdTime："
                + (calendar == null ? "null" : TimeUtil.formatTime(calendar,
                        "yyyy年MM月dd日 HH:mm:ss")));
    }

    /**
     * 创建广告可用时即时获取闹钟
     */
    private void scheduleAvailableAd() {
        Calendar calendar = TimeUtil.randomTimeFromNow(19, 24);
        TimeUtil.scheduleAlarm(context, calendar, createPendingIntent());
        Logger.log(getClass(), "setAvailableAdTime："
                + (calendar == null ? "null" : TimeUtil.formatTime(calendar,
                        "yyyy年MM月dd日 HH:mm:ss")));
    }

    /**
     * 安排获取广告的时间
     */
    public void scheduleAd() {
        // After a notification today the next alarm goes to tomorrow; otherwise one is set from
        // now. Both use the same PendingIntent, built by createPendingIntent.
        if (hasNotifiedToday()) {
            scheduleNextAd();
        } else {
            scheduleAvailableAd();
        }
    }

    /**
     * 注册点击广告通知的接受者
     */
    public void registerClickReceiver() {
        // Keeps the receiver in a field so unregisterClickReceiver can remove this same instance.
        clickReceiver = new AdClickReceiver(this);
        String action = context.getPackageName()
                + "COM_SAMPLE_ACTION_AD_NOTIFICATION_CLICK";
        IntentFilter filter = new IntentFilter(action);
        context.registerReceiver(clickReceiver, filter);
        Logger.log(getClass(), "regAdClickReceiver");
    }

    /**
     * 显示广告通知
     */
    public void showNotification() {
        new AdNotifyThread(this).start();
    }
}
