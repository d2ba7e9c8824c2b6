/*
 * Checks AlarmSyncManager under Robolectric in two ways: how refreshAlarms picks the next XSmart
 * ring from the stored alarm settings, and how its Bluetooth callback parses Mi Band 1 activity
 * packets. The scheduling tests move the default time zone so the local clock reads a chosen time.
 * They then write alarm 1's keys to the "Settings" preferences, call refreshAlarms and read back
 * "xsmart_alarmtime". The parser test feeds packets straight into gattCallback on connections that
 * never connect, and judges each outcome by whether that session's gatt was closed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selnelix.xsmartalarm.MainActivity;
import selnelix.xsmartalarm.PhoneLauncher;
import selnelix.xsmartalarm.XSmartService;

@RunWith(RobolectricTestRunner.class)
public class AlarmSyncManagerTest {
    /**
     * One day in milliseconds, used both in time-of-day arithmetic and as the modulus that folds a
     * zone offset into range.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences settings = app.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Static fields outlive a single test in the same JVM, so they are reset here; alarmTime 0
        // means no alarm has been handled yet.
        MainActivity.appContext = null;
        AlarmSyncManager.alarmTime = 0;
    }

    @After
    public void tearDown() {
        // localTimeNow replaces the JVM-wide default zone, which every later test and Calendar
        // call would otherwise inherit.
        TimeZone.setDefault(timeZone);
    }

    /** Picks a time zone in which the local time now is hour:minute. */
    static void localTimeNow(int hour, int minute) {
        long now = System.currentTimeMillis();
        // Epoch milliseconds count whole UTC days, so now % DAY is the UTC time of day; adding now
        // % 60000 keeps the current seconds, so the local clock reads hour:minute:ss rather than
        // hour:minute:00.
        long offset = (hour * 60 + minute) * 60000L + now % 60000 - now % DAY;
        // The offset is folded into [-12 h, 12 h). Example: at UTC 20:00:30 asking for 12:00,
        // offset = 12 h + 30 s − 20:00:30 = −8 h, and (−8 + 24 + 12) % 24 − 12 = −8 h.
        TimeZone.setDefault(new SimpleTimeZone((int) ((offset + DAY + DAY / 2) % DAY - DAY / 2), "test"));
    }

    /** hour:minute, the given number of days from today. */
    static long at(int days, int hour, int minute) {
        // getInstance uses the default zone, so the result follows whatever zone localTimeNow set;
        // the day is added before the time fields are set, and Calendar carries it over month and
        // year ends.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    static int weekdayBit(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Monday maps to bit 0 and Sunday to bit 6, which must match the order of
        // AlarmSettingsSaver.DAYS that next uses to turn a mask into day keys.
        return 1 << Arrays.asList(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY).indexOf(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /** Stores XSmart alarm 1 and returns the ring that refreshAlarms schedules for it. */
    long next(int hour, int minute, int days) {
        SharedPreferences.Editor editor = settings.edit().putBoolean("enabled_0", true)
                .putInt("hour_0", hour).putInt("minute_0", minute);
        for (int day = 0; day < 7; day++)
            editor.putBoolean(AlarmSettingsSaver.DAYS[day] + "_0", (days & (1 << day)) != 0);
        // commit writes synchronously, so refreshAlarms reads the values just put.
        editor.commit();
        AlarmSyncManager.refreshAlarms(app, 1);
        // 0 comes back when refreshAlarms stored no time at all.
        return settings.getLong("xsmart_alarmtime", 0);
    }

    @Test
    public void theNextRingIsTodayOrTomorrowOnAWeekdayOfTheMask() {
        // From here the local clock reads 12:00 plus the current seconds.
        localTimeNow(12, 0);
        assertEquals(at(0, 13, 0), next(13, 0, 0x7F));
        assertEquals(at(1, 11, 0), next(11, 0, 0x7F));
        // An alarm at the current minute counts as passed: at 12:00:ss a 12:00 ring goes to
        // tomorrow.
        assertEquals(at(1, 12, 0), next(12, 0, 0x7F));
        // Only the weekday two days ahead is in the mask, so today and tomorrow are both skipped
        // although 13:00 is still ahead today.
        assertEquals(at(2, 13, 0), next(13, 0, weekdayBit(at(2, 13, 0))));
        // Only today's weekday is set and 11:00 has passed, so the ring moves to the same weekday
        // one week later.
        assertEquals(at(7, 11, 0), next(11, 0, weekdayBit(at(0, 11, 0))));
    }

    @Test
    public void anAlarmWithNoWeekdaysIsOff() {
        // With mask 0 no day is on, so refreshAlarms stores the default time, shows the "Alarm
        // off" toast and arms nothing in AlarmManager.
        assertEquals(AppConfig.defaultXsmartAlarmTime, next(13, 0, 0));
        assertEquals("Alarm off", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void aWindowThatOpensTheEveningBeforeAndTheAlarmAfterItIsHandled() {
        // Once this view is set, refreshAlarms also writes the next window into it.
        MainActivity.xsmartSetView = new TextView(app);
        localTimeNow(23, 50);
        assertEquals(at(1, 0, 10), next(0, 10, 0x7F));
        SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy");
        // The window opens 30 minutes before the ring, so at 23:50 the 00:10 alarm's window starts
        // at 23:40 today and the label carries two dates.
        assertEquals("Next XSmart: " + date.format(at(0, 0, 0)) + " 23:40 → " + date.format(at(1, 0, 0)) + " 00:10",
                MainActivity.xsmartSetView.getText().toString());

        // handleTimeOver keeps the alarm it handled; the next ring comes after it, before midnight or after
        AlarmSyncManager.alarmTime = at(1, 0, 10);
        assertEquals(at(2, 0, 10), next(0, 10, 0x7F));
        // At 00:05 today's 00:10 ring is still ahead, but as the handled alarm it is skipped and
        // tomorrow's is chosen.
        localTimeNow(0, 5);
        AlarmSyncManager.alarmTime = at(0, 0, 10);
        assertEquals(at(1, 0, 10), next(0, 10, 0x7F));
    }

    @Test
    public void theMiBand1ParserEndsTheSessionOnBadDataAndReadsThreeByteSamples() {
        // The parser uses the service's context, and a stored alarm ten minutes ahead with
        // needtostart set gives the session a pending wake-up.
        XSmartService.appContext = app;
        settings.edit().putLong("xsmart_alarmtime", System.currentTimeMillis() + 600000)
                .putBoolean("xsmart_needtostart", true).commit();
        BandStandIn band = new BandStandIn(1, PhoneLauncher.BAND_ADDRESS);
        // This band never connects, so no real callbacks arrive and the test invokes gattCallback
        // itself.
        band.connects = false;
        AlarmSyncManager.isMiBand2 = false;
        // profileVersion 0 lies below the version above which BandStandIn puts a leading byte in
        // front of each data packet.
        AlarmSyncManager.profileVersion = 0;

        BluetoothGatt gatt = band.device.connectGatt(app, false, AlarmSyncManager.gattCallback);
        // Only 10 bytes, whereas BandStandIn's device info has 20, with the version in bytes 8 to
        // 11.
        AlarmSyncManager.deviceInfoChar = characteristic(BleUuids.ff01Uuid, new byte[10]);
        AlarmSyncManager.gattCallback.onCharacteristicRead(gatt, AlarmSyncManager.deviceInfoChar, 0);
        assertTrue("device info of the wrong length", shadowOf(gatt).isClosed());

        gatt = band.device.connectGatt(app, false, AlarmSyncManager.gattCallback);
        // totalChunks 0 means no header has announced samples yet.
        AlarmSyncManager.totalChunks = 0;
        changed(gatt, new byte[8]);
        assertTrue("a sample before any count", shadowOf(gatt).isClosed());

        gatt = band.device.connectGatt(app, false, AlarmSyncManager.gattCallback);
        AlarmSyncManager.totalChunks = 0;
        // The header has the layout BandStandIn uses, where byte 7 is the sample count; here it
        // announces 1.
        changed(gatt, new byte[]{0, 26, 11, 17, 6, 0, 0, 1, 0, 0, 0});
        // Eight bytes exceed the 3 that a single three-byte sample takes.
        changed(gatt, new byte[8]);
        assertTrue("more bytes than announced", shadowOf(gatt).isClosed());

        gatt = band.device.connectGatt(app, false, AlarmSyncManager.gattCallback);
        AlarmSyncManager.totalChunks = 0;
        // The wake-up needs an alert level characteristic to write to.
        AlarmSyncManager.alertLevelChar = characteristic(BleUuids.alertLevelUuid, null);
        // Two samples are announced and then sent as 6 bytes, followed by an 11-byte packet like
        // the one that closes BandStandIn's history.
        changed(gatt, new byte[]{0, 26, 11, 17, 6, 0, 0, 2, 0, 0, 0});
        changed(gatt, new byte[]{1, 2, 0, 1, 12, 3});
        changed(gatt, new byte[11]);
        // Here the session stays open and one notification is posted, as a wake-up does.
        assertFalse("three-byte samples", shadowOf(gatt).isClosed());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    static BluetoothGattCharacteristic characteristic(java.util.UUID uuid, byte[] value) {
        // A bare characteristic with no properties, permissions or service, carrying only a UUID
        // and a value.
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, 0, 0);
        characteristic.setValue(value);
        return characteristic;
    }

    static void changed(BluetoothGatt gatt, byte[] value) {
        // The packet arrives as a notification on ff07, the characteristic on which BandStandIn's
        // Mi Band 1 streams its history.
        AlarmSyncManager.gattCallback.onCharacteristicChanged(gatt, characteristic(BleUuids.ff07Uuid, value));
    }
}
