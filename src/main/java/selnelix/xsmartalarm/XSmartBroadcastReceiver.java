/*
 * Turns every broadcast it receives, whether boot or an alarm XSmartService scheduled for this
 * class, into a start of XSmartService under a wake lock. Boot starts are marked so the service
 * only reschedules.
 */
package selnelix.xsmartalarm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import unnamed.BleUtils;

public class XSmartBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("XSmartLog", "[XSmartBroadcastReceiver] onReceive");
        BleUtils.logToFile("[XSmartBroadcastReceiver] onReceive");

        Intent service = new Intent(context.getApplicationContext(), XSmartService.class);

        // The extra makes the service re-arm its stored alarm instead of running a sync.
        if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.d("XSmartLog", "[XSmartBroadcastReceiver] ACTION_BOOT_COMPLETED");
            BleUtils.logToFile("[XSmartBroadcastReceiver] ACTION_BOOT_COMPLETED");
            service.putExtra("onBoot", true);
        }

        // startWakefulService holds a wake lock so the device stays awake while the service is
        // started.
        startWakefulService(context, service);
    }
}
