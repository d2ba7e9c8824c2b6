package unnamed;

public class AppConfig {

    // Placeholder address used until a band is known
    public static String defaultAddress = "FF:FF:FF:FF:FF:FF";

    public static int reconnectDelay = 30;

    public static int retryCount = 10;

    public static int scanTimeout = 300;

    public static int alarmInterval = 300;

    public static int maxAttempts = 10;

    public static int sessionCounter = 0;

    public static boolean connectedFlag = false;

    public static boolean notifyEnabled = true;

    public static boolean scanning = false;

    public static int vibrationFrequency = 16000;

    public static boolean syncing = false;

    public static boolean pairing = false;

    public static boolean autoReconnect = true;

    public static boolean vibrationEnabled = true;

    static boolean debugMode = false;

    public static int alarmDays = 7;

    public static int lastError = 0;

    public static long lastSyncTime;
}
