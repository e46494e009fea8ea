/*
 * Flags rapid repeat clicks app-wide using one shared static timestamp.
 */
package cn.brimetec.chat.kit.utils;

public class DoubleUtils {
    /**
     * 最后一次点击的时间
     */
    private static long lastClickTime;

    /**
     * 设置一个点击的间隔时间
     */
    private static final long TIME = 800;

    /**
     * 判断是否是快速点击
     *
     * @return false不是 true是
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < TIME) {
            return true;
        }
        // Only an accepted click moves the timestamp, so taps rejected inside the 800 ms window
        // never extend it.
        lastClickTime = currentTime;
        return false;
    }
}
