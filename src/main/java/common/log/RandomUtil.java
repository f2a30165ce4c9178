/*
 * Gives a random int between two bounds in either order.
 */
package common.log;

import java.util.Random;

public class RandomUtil {
	private static final Random RANDOM = new Random();
	/**
	 * 返回在一个范围里的随机数
	 */
	public static int randomInRange(int min, int max) {
		int random = min;
		if (min != max) {
			// Swaps the bounds by adding and subtracting, so min 7, max 3 becomes min 3, max 7.
			if (min > max) {
				min = min + max;
				max = min - max;
				min = min - max;
			}
			// The result lies in [min, max) with max excluded, so bounds 3 and 7 give 3 to 6.
			random = min + RANDOM.nextInt(max - min);
		}
		return random;
	}
}
