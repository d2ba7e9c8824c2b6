/*
 * Handles each start on the IntentService worker thread. After a reboot it restores the sync
 * schedule; on any other start it runs a device sync. It publishes itself through a public static
 * context field. On boot it re-arms a repeating alarm to XSmartBroadcastReceiver only when a
 * stored xsmart alarm time still lies ahead. Otherwise it moves the next alarm one minute out and
 * asks AlarmSyncManager to connect.
 */
package selnelix.xsmartalarm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

import unnamed.AlarmSyncManager;
import unnamed.AppConfig;
import unnamed.BleUtils;

public class XSmartService extends IntentService {
    public static Context appContext;

    public XSmartService() {
        super("XSmartService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("XSmartLog", "[XSmartService] onHandleIntent");
        BleUtils.logToFile("[XSmartService] onHandleIntent");
        // The context is set before any early return, so it is current on every run.
        appContext = this;

        // When AlarmSyncManager reports the time is over, the run ends with nothing rescheduled.
        if (AlarmSyncManager.isTimeOver(null))
            return;

        boolean onBoot = false;
        if (intent != null)
            onBoot = intent.getBooleanExtra("onBoot", false);

        if (onBoot) {
            Log.d("XSmartLog", "[XSmartService] onBoot = true");
            BleUtils.logToFile("[XSmartService] onBoot = true");
            SharedPreferences settings = appContext.getSharedPreferences(
                    "Settings", Context.MODE_PRIVATE);
            Calendar calendar = Calendar.getInstance();
            long alarmTime = settings.getLong("xsmart_alarmtime", AppConfig.defaultXsmartAlarmTime);
            // The default value means no alarm is stored, and a time already past is skipped as
            // well; in both cases a boot start schedules nothing.
            if (alarmTime != AppConfig.defaultXsmartAlarmTime && calendar.getTimeInMillis() < alarmTime) {
                Log.d("XSmartLog", "[XSmartService] EnableRepeating on boot");
                BleUtils.logToFile("[XSmartService] EnableRepeating on boot");
                int minutesToSync = settings.getInt("smart_time", AppConfig.defaultSmartTime);
                // Sync begins smart_time minutes before the alarm. With 30 minutes and an alarm at
                // 07:00, the first run is at 06:30.
                long syncTime = alarmTime - minutesToSync * 60 * 1000;
                // The receiver component is switched on before the alarm that targets it is set.
                BleUtils.enableComponent(appContext, XSmartBroadcastReceiver.class);
                BleUtils.enableRepeatingAlarm(appContext, XSmartBroadcastReceiver.class, syncTime);
            }
            return;
        }

        // The alarm is re-armed before connecting, so the next run is already scheduled when the
        // connection is attempted.
        BleUtils.enableRepeatingAlarm(appContext, XSmartBroadcastReceiver.class, System.currentTimeMillis() + 1000 * 60);
        Log.d("XSmartLog", "[XSmartService] DoSync");
        BleUtils.logToFile("[XSmartService] DoSync");
        AlarmSyncManager.connectDevice();
    }
}
