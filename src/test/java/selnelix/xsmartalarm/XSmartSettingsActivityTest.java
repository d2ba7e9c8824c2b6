/*
 * Robolectric tests of the XSmart settings screen, opened from the launcher's settings button with
 * an optional BandStandIn. Pickers load stored values clamped and in picker units. Save and
 * Restore write milliseconds or defaults and re-arm the XSmart alarm. The vibration test writes
 * the pattern to model 1, or the icon and then the pattern to model 2, and closes the connection.
 * A band lacking a service, a band that never connects, and Bluetooth off each end without a
 * write.
 */
package selnelix.xsmartalarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Looper;
import android.widget.NumberPicker;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.BandStandIn;
import unnamed.BleUuids;
import unnamed.IInAppBillingService;

@RunWith(RobolectricTestRunner.class)
public class XSmartSettingsActivityTest {
    BandStandIn band;

    /**
     * Keeps the band for lastGatt and writes(), then builds the activity from the intent the
     * settings tap started.
     */
    XSmartSettingsActivity open(BandStandIn band) {
        this.band = band;
        MainActivity main = PhoneLauncher.startApp(new IInAppBillingService.Stub(), band);
        main.findViewById(R.id.settings_button).performClick();
        return Robolectric.buildActivity(XSmartSettingsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    static NumberPicker picker(XSmartSettingsActivity activity, int id) {
        return (NumberPicker) activity.findViewById(id);
    }

    BluetoothGatt lastGatt() {
        // Each vibration test opens a new connection, so the last one in the list belongs to the
        // latest press.
        List<BluetoothGatt> gatts = shadowOf(band.device).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    @Test
    public void loadsClampedSavesInMillisecondsAndRestoresTheDefaults() {
        // Out-of-range values: 60 minutes shows as 45, level 3 as 5 and 750 ms as picker 7.
        // enabled_0 turns an alarm on, so Save has an XSmart alarm to arm.
        AlarmActivityTest.settings().edit().putInt("smart_time", 60).putInt("activity_level", 3)
                .putInt("vibration_duration", 750).putBoolean("enabled_0", true).commit();
        XSmartSettingsActivity activity = open(null);
        assertEquals(45, picker(activity, R.id.smart_time).getValue());
        assertEquals(5, picker(activity, R.id.activity_level).getValue());
        assertEquals(7, picker(activity, R.id.vibration_duration).getValue());

        picker(activity, R.id.smart_time).setValue(20);
        picker(activity, R.id.vibration_pause).setValue(4);
        // Duration and pause pickers hold hundreds of milliseconds, so 7 is saved as 700 and 4 as
        // 400.
        activity.findViewById(R.id.save).performClick();
        assertEquals(20, MainActivity.settings.getInt("smart_time", 0));
        assertEquals(700, MainActivity.settings.getInt("vibration_duration", 0));
        assertEquals(400, MainActivity.settings.getInt("vibration_pause", 0));
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long alarmTime = MainActivity.settings.getLong("xsmart_alarmtime", 0);
        // The XSmart alarm is re-armed smart_time, now 20 minutes, before xsmart_alarmtime.
        assertEquals(alarmTime - 20 * 60 * 1000, shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);

        // The defaults are 30 minutes, level 10, 300 ms, icon 0 and notification on, and the alarm
        // moves back to 30 minutes early.
        activity.findViewById(R.id.restore_default).performClick();
        assertEquals(30, picker(activity, R.id.smart_time).getValue());
        assertEquals(30, MainActivity.settings.getInt("smart_time", 0));
        assertEquals(10, MainActivity.settings.getInt("activity_level", 0));
        assertEquals(300, MainActivity.settings.getInt("vibration_duration", 0));
        assertEquals(0, MainActivity.settings.getInt("vibration_icon", -1));
        assertTrue(MainActivity.settings.getBoolean("show_notification", false));
        assertEquals("Settings restored", ShadowToast.getTextOfLatestToast());
        assertEquals(alarmTime - 30 * 60 * 1000, shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void vibrationTestPlaysThePatternOnMiBand1ThenCloses() {
        XSmartSettingsActivity activity = open(new BandStandIn(1, PhoneLauncher.BAND_ADDRESS));
        picker(activity, R.id.vibration_duration).setValue(5);
        picker(activity, R.id.vibration_pause).setValue(3);
        picker(activity, R.id.vibration_times).setValue(4);
        activity.findViewById(R.id.xsmart_vibration_test).performClick();
        PhoneLauncher.idleUntil(() -> !band.writes(BleUuids.alertLevelUuid).isEmpty());
        // The press shows this toast as it starts the connection.
        assertEquals("Connecting…", ShadowToast.getTextOfLatestToast());
        // 0xFF, then 500 ms and 300 ms as little-endian pairs (500 = 0x01F4 gives (byte) 0xF4 then
        // 1, and 300 = 0x012C gives 44 then 1), then 4 repetitions.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 500, 1, 44, 1, 4}, band.writes(BleUuids.alertLevelUuid).get(0));
        assertTrue(shadowOf(lastGatt()).isClosed());
    }

    @Test
    public void vibrationTestSendsTheIconFirstOnMiBand2() {
        XSmartSettingsActivity activity = open(new BandStandIn(2, PhoneLauncher.BAND_ADDRESS));
        picker(activity, R.id.vibration_icon).setValue(2);
        activity.findViewById(R.id.xsmart_vibration_test).performClick();
        PhoneLauncher.idleUntil(() -> !band.writes(BleUuids.alertLevelUuid).isEmpty());
        // On model 2 the newAlert write for icon 2 comes before the single alertLevel write.
        assertArrayEquals(new byte[]{(byte) 0xFA, 1, 1}, band.writes(BleUuids.newAlertUuid).get(0));
        assertEquals(1, band.writes(BleUuids.alertLevelUuid).size());
        assertTrue(shadowOf(lastGatt()).isClosed());
    }

    @Test
    public void aBandLackingAServiceStopsTheTestWithoutAWrite() {
        XSmartSettingsActivity activity = open(new BandStandIn(2, PhoneLauncher.BAND_ADDRESS));
        picker(activity, R.id.vibration_icon).setValue(2);
        // One missing service per press. Each press still connects, giving 3 connections, but none
        // of them writes.
        for (UUID lacking : new UUID[]{BleUuids.miBandServiceUuid, BleUuids.immediateAlertServiceUuid,
                BleUuids.alertNotificationServiceUuid}) {
            band.lacks.clear();
            band.lacks.add(lacking);
            activity.findViewById(R.id.xsmart_vibration_test).performClick();
            PhoneLauncher.idleFor(0);
        }
        assertEquals(3, shadowOf(band.device).getBluetoothGatts().size());
        assertTrue(band.writes(BleUuids.newAlertUuid).isEmpty());
        assertTrue(band.writes(BleUuids.alertLevelUuid).isEmpty());
    }

    @Test
    public void aBandThatNeverConnectsTimesOutAfterTenSeconds() {
        BandStandIn absent = new BandStandIn(1, PhoneLauncher.BAND_ADDRESS);
        // With connects false the connection stays pending, so only the timeout can end it.
        absent.connects = false;
        XSmartSettingsActivity activity = open(absent);
        activity.findViewById(R.id.xsmart_vibration_test).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // At 9 s the connection is still open, and the 10th second brings the timeout toast and
        // the close.
        assertFalse(shadowOf(lastGatt()).isClosed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Connect timeout", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(lastGatt()).isClosed());
        assertTrue(band.writes(BleUuids.alertLevelUuid).isEmpty());
    }

    @Test
    public void withBluetoothOffTheTestOnlyAsksToEnableIt() {
        XSmartSettingsActivity activity = open(new BandStandIn(1, PhoneLauncher.BAND_ADDRESS));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity.findViewById(R.id.xsmart_vibration_test).performClick();
        PhoneLauncher.idleFor(0);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // No connection was attempted at all.
        assertTrue(shadowOf(band.device).getBluetoothGatts().isEmpty());
    }
}
