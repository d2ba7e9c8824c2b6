/*
 * Runs the XSmart wake-up end to end on Robolectric. A test stores alarm 1, launches the app
 * through PhoneLauncher with a BandStandIn, fires the AlarmManager alarm the app armed, and runs
 * the XSmartService that the receiver starts. The main looper is then idled until the expected
 * state appears. The test checks what the band received, notifications, playback, whether the gatt
 * was closed and the next armed trigger. start must run before fireAlarm, since it creates band
 * and launches the app that arms the alarm fireAlarm fires.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.RingtoneManager;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import selnelix.xsmartalarm.PhoneLauncher;
import selnelix.xsmartalarm.XSmartBroadcastReceiver;
import selnelix.xsmartalarm.XSmartService;

@RunWith(RobolectricTestRunner.class)
public class SmartWakeUpTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences settings = app.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    /**
     * Set by start; lastGatt and the assertions read its device and its recorded writes.
     */
    BandStandIn band;

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Stores XSmart alarm 1 ten minutes from now, so its window is open, and starts the app. */
    void startInTheWindow(int model, int intensity) {
        // Ten minutes ahead lies inside the 30-minute window that opens before each ring.
        start(model, intensity, 10);
    }

    void start(int model, int intensity, int minutesAhead) {
        Calendar ring = Calendar.getInstance();
        ring.add(Calendar.MINUTE, minutesAhead);
        // Only hour and minute are stored, so the ring falls on second 0: at 10:00:40 with 10
        // minutes ahead it is 10:10:00, 9 min 20 s away; no weekday keys are written.
        settings.edit().putBoolean("enabled_0", true).putInt("hour_0", ring.get(Calendar.HOUR_OF_DAY))
                .putInt("minute_0", ring.get(Calendar.MINUTE)).commit();
        band = new BandStandIn(model, PhoneLauncher.BAND_ADDRESS);
        band.intensity = intensity;
        PhoneLauncher.startApp(new IInAppBillingService.Stub(), band);
    }

    /** The phone's part: fires the armed alarm, whose broadcast the receiver hands to the service. */
    void fireAlarm() {
        // The earliest armed alarm must exist, since peekNextScheduledAlarm returns null when
        // nothing is armed.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        // The alarm's broadcast reaches the receiver only when the main looper runs.
        PhoneLauncher.idleFor(0);
        // Robolectric records started services without running them, so the test runs the service
        // itself.
        runStartedService();
    }

    void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Intents without a component are skipped, which assumes an explicit one for the service
        // is queued; a null from getNextStartedService would end in a NullPointerException.
        while (intent.getComponent() == null)
            intent = shadowOf(app).getNextStartedService();
        assertEquals(XSmartService.class.getName(), intent.getComponent().getClassName());
        // A new service instance is built for this intent, and onCreate and then onStartCommand
        // run with start id 1.
        Robolectric.buildService(XSmartService.class, intent).create().startCommand(0, 1);
    }

    BluetoothGatt lastGatt() {
        List<BluetoothGatt> gatts = shadowOf(band.device).getBluetoothGatts();
        // The newest connection, or null when the app never called connectGatt.
        return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
    }

    boolean sessionEnded() {
        return lastGatt() != null && shadowOf(lastGatt()).isClosed();
    }

    @Test
    public void enoughActivityOnMiBand1WakesAndSchedulesTheNextAlarm() {
        // Alarm sound on, a non-zero alarm volume and a registered 1000 ms tone let alarmPlayer
        // prepare and play under Robolectric.
        settings.edit().putBoolean("use_alarm_sound", true).commit();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Intensity 10 wakes on Mi Band 1; the test below shows 9 does not.
        startInTheWindow(1, 10);
        long alarmTime = settings.getLong("xsmart_alarmtime", 0);
        fireAlarm();
        // The service stores the next alarm once it has woken the user, so a changed value marks
        // the end of the run.
        PhoneLauncher.idleUntil(() -> settings.getLong("xsmart_alarmtime", 0) != alarmTime);

        // {6} is the request that BandStandIn answers with the Mi Band 1 history.
        assertArrayEquals(new byte[]{6}, band.writes(BleUuids.ff05Uuid).get(0));
        assertArrayEquals(new byte[]{(byte) 0xFF, 44, 1, 44, 1, 10}, band.writes(BleUuids.alertLevelUuid).get(0));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size() == 1);
        assertTrue(AlarmSyncManager.alarmPlayer.isPlaying());
        assertTrue(sessionEnded());
        long next = settings.getLong("xsmart_alarmtime", 0);
        // The stored next ring must lie within one hour of exactly a day after the handled one.
        assertEquals(alarmTime + 24 * 60 * 60 * 1000, next, 60 * 60 * 1000);
        // The trigger is armed 30 minutes before the ring, when that ring's window opens.
        assertEquals(next - 30 * 60 * 1000, alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void enoughActivityOnMiBand2SendsTheIconFirst() {
        settings.edit().putInt("vibration_icon", 3).commit();
        startInTheWindow(2, 15);
        long alarmTime = settings.getLong("xsmart_alarmtime", 0);
        fireAlarm();
        PhoneLauncher.idleUntil(() -> settings.getLong("xsmart_alarmtime", 0) != alarmTime);
        // The second write is the sample request that BandStandIn answers on customService5; the
        // header answers a write starting with 0x01.
        assertArrayEquals(new byte[]{0x02}, band.writes(BleUuids.customService4Uuid).get(1));
        assertArrayEquals(new byte[]{(byte) 0xFA, 1, 2}, band.writes(BleUuids.newAlertUuid).get(0));
        // The band gets exactly one alert level write.
        assertEquals(1, band.writes(BleUuids.alertLevelUuid).size());
        assertTrue(sessionEnded());
    }

    @Test
    public void lowerIntensityEndsTheSessionAndTheServiceStaysArmedAMinuteAhead() {
        startInTheWindow(1, 9);
        fireAlarm();
        PhoneLauncher.idleUntil(this::sessionEnded);
        assertTrue(sessionEnded());
        assertTrue(band.writes(BleUuids.alertLevelUuid).isEmpty());
        // Below the threshold the band receives no alert; the session ends and the service is
        // re-armed about a minute ahead, within 10 s, to look again.
        assertEquals(System.currentTimeMillis() + 60 * 1000, alarms().peekNextScheduledAlarm().triggerAtTime, 10 * 1000);
    }

    @Test
    public void pastTheAlarmTimeTheSessionEndsAndTheNextAlarmIsScheduled() {
        // The alarm rang a minute ago: its stored time is the one that passed, its next one is tomorrow's
        start(1, 15, -1);
        long tomorrow = settings.getLong("xsmart_alarmtime", 0);
        // Moving the stored time back a day makes it the ring that just passed.
        settings.edit().putLong("xsmart_alarmtime", tomorrow - 24 * 60 * 60 * 1000).commit();
        fireAlarm();
        // The service stores tomorrow's time again once it sees the stored ring has passed.
        PhoneLauncher.idleUntil(() -> settings.getLong("xsmart_alarmtime", 0) == tomorrow);
        assertEquals(tomorrow, settings.getLong("xsmart_alarmtime", 0));
        assertEquals(tomorrow - 30 * 60 * 1000, alarms().peekNextScheduledAlarm().triggerAtTime);
        // No connection is opened, since a passed alarm needs no band data.
        assertNull(lastGatt());
    }

    @Test
    public void aBandLackingAServiceIsNotAskedForData() {
        startInTheWindow(2, 15);
        for (UUID lacking : new UUID[]{BleUuids.miBandServiceUuid, BleUuids.immediateAlertServiceUuid,
                BleUuids.alertNotificationServiceUuid}) {
            // lacks is read whenever a connection is made, so changing it here affects only the
            // next run.
            band.lacks.clear();
            band.lacks.add(lacking);
            // The companion-app test below sets this false before a run that gets no data; each
            // run here starts with it true.
            AlarmSyncManager.gotSyncData = true;
            int connections = shadowOf(band.device).getBluetoothGatts().size();
            fireAlarm();
            // Waits until this run has opened its own connection.
            PhoneLauncher.idleUntil(() -> shadowOf(band.device).getBluetoothGatts().size() > connections);
        }
        // One connection per lacking service, and none of them led to a data request on
        // customService4.
        assertEquals(3, shadowOf(band.device).getBluetoothGatts().size());
        assertTrue(band.writes(BleUuids.customService4Uuid).isEmpty());
    }

    @Test
    public void aRunAfterOneThatGotNoDataLaunchesTheCompanionApp() {
        // A launcher entry for the companion package gives the app an activity it can resolve and
        // start.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.xiaomi.hm.health");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.xiaomi.hm.health";
        info.activityInfo.name = "com.xiaomi.hm.health.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, info);
        startInTheWindow(1, 15);
        // The band never connects, so this run gets no data.
        band.connects = false;
        AlarmSyncManager.gotSyncData = false;
        fireAlarm();
        // The first run has tried to connect.
        PhoneLauncher.idleUntil(() -> lastGatt() != null);
        // The run that follows one without data starts the companion package.
        fireAlarm();
        PhoneLauncher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.xiaomi.hm.health", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void bootReArmsAStoredFutureAlarmAndNothingOtherwise() {
        long alarmTime = System.currentTimeMillis() + 2 * 60 * 60 * 1000;
        // A stored alarm two hours ahead with needtostart set, as saved before a reboot.
        settings.edit().putLong("xsmart_alarmtime", alarmTime).putBoolean("xsmart_needtostart", true).commit();
        boot();
        PhoneLauncher.idleUntil(() -> alarms().peekNextScheduledAlarm() != null);
        // After boot the trigger is re-armed at the window's opening, 30 minutes before the ring,
        // and the receiver component is enabled.
        assertEquals(alarmTime - 30 * 60 * 1000, alarms().peekNextScheduledAlarm().triggerAtTime);
        ComponentName receiver = new ComponentName(app, XSmartBroadcastReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));

        settings.edit().remove("xsmart_alarmtime").commit();
        boot();
        // With no stored time, the boot run cancels the alarm armed above.
        PhoneLauncher.idleUntil(() -> alarms().peekNextScheduledAlarm() == null);
        assertNull(alarms().peekNextScheduledAlarm());
    }

    void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The main looper runs so the receiver gets the broadcast and queues the service start.
        PhoneLauncher.idleFor(0);
        runStartedService();
    }
}
