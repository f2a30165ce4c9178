/*
 * Date helpers built on Calendar. They format a time, build a time for today at a given hour,
 * minute and second, pick a random moment in an hour window today, from now or tomorrow, and set a
 * wake-up alarm. The random pickers all use createCalendar, so their windows sit on the local date
 * at the moment of the call.
 */
package common.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
	public static String formatTime(Calendar time, String formatStr) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
		formatter.setLenient(false);
		return formatter.format(time.getTime());
	}

	/**
	 * @return 在指定的时间段随机一个时间戳
	 */
	public static Calendar randomTimeOfDay(int startHour, int endHour) {
		Calendar ret = null;
		// The window is accepted only if 0 <= startHour <= 23, 1 <= endHour <= 24 and startHour <
		// endHour. Otherwise null is returned.
		if (startHour >= 0 && startHour <= 23 && endHour >= 1 && endHour <= 24
				&& startHour < endHour) {
			Calendar start = createCalendar(startHour, 0, 0);
			// The window ends one minute before endHour, so 9 to 17 spans 09:00:00 to 16:59:00,
			// and endHour 24 ends at 23:59.
			Calendar end = createCalendar(endHour - 1, 59, 0);
			long startMillis = start.getTimeInMillis();
			long endMillis = end.getTimeInMillis();
			// Math.random lies in [0, 1), so the pick can equal the start but never reaches the
			// end.
			long diffMillis = (long) ((endMillis - startMillis) * Math
					.random());
			long retMills = startMillis + diffMillis;
			ret = Calendar.getInstance();
			ret.setTimeInMillis(retMills);
		}
		return ret;
	}

	public static Calendar createCalendar(int startHour, int startMin,
			int startSecond) {
		Calendar ret = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		// clear resets every field, including milliseconds, before set, so the result falls
		// exactly on the second.
		ret.clear();
		ret.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DATE), startHour, startMin, startSecond);
		return ret;
	}

	public static void scheduleAlarm(Context context, Calendar time,
			PendingIntent contentIntent) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at that wall-clock time. A time already in the past fires at
		// once.
		am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), contentIntent);
	}

	/**
	 * @return 返回从现在至指定的时间结束,所有可能出现的一个时间戳
	 */
	public static Calendar randomTimeFromNow(int from, int to) {
		// Returns null for an invalid window, just as randomTimeOfDay does.
		Calendar ret = randomTimeOfDay(from, to);
		if (ret != null) {
			Calendar start = createCalendar(from, 0, 0);
			Calendar end = createCalendar(to - 1, 59, 0);
			Calendar now = Calendar.getInstance();
			long startMillis = start.getTimeInMillis();
			long endMillis = end.getTimeInMillis();
			long retMills = ret.getTimeInMillis();
			long nowMills = now.getTimeInMillis();
			// If now is inside the window, the pick is drawn again from now up to the window's
			// end, so window 9 to 17 at 12:00 gives a time between 12:00 and 16:59. Before the
			// window opens, the first pick is kept.
			if (nowMills > startMillis && nowMills < endMillis) {
				long diffMillis = (long) ((endMillis - nowMills) * Math.random());
				retMills = nowMills + diffMillis;
				ret.setTimeInMillis(retMills);
			} else if (nowMills >= endMillis) {
				// 今天的时间段已过,顺延到明天
				ret.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return ret;
	}

	/**
	 * 明天开始的任意点
	 */
	public static Calendar randomTimeTomorrow(int from, int to) {
		Calendar ret = randomTimeOfDay(from, to);
		// Moves a pick from today's window forward by one calendar day.
		ret.add(Calendar.DATE, 1);
		return ret;
	}
}
