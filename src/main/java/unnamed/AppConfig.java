/*
 * Default settings and the placeholder band address, held as static fields that other classes read
 * directly; none is final, so code can change them at runtime.
 */
package unnamed;

public class AppConfig {

    // Placeholder address used until a band is known
    public static String defaultAddress = "FF:FF:FF:FF:FF:FF";

    public static int defaultSmartTime = 30;

    public static int defaultActivityLevel = 10;

    public static int defaultVibrationDuration = 300;

    public static int defaultVibrationPause = 300;

    public static int defaultVibrationTimes = 10;

    public static int defaultVibrationIcon = 0;

    public static boolean defaultUseAlarmSound = false;

    public static boolean defaultShowNotification = true;

    public static boolean defaultDisableBtWakeup = false;

    /**
     * ProPurchaseManager stores this value, or twice it, under the vibration_frequency setting.
     */
    public static int vibrationFrequency = 16000;

    public static boolean defaultEnabled = false;

    public static boolean defaultSmart = false;

    public static boolean defaultXsmart = true;

    public static boolean defaultDay = true;

    static boolean defaultNeedToStart = false;

    public static int defaultHour = 7;

    public static int defaultMinute = 0;

    /**
     * Has no initializer, so it stays 0 until assigned.
     */
    public static long defaultXsmartAlarmTime;
}
