/*
 * Robolectric tests of the alarm editor, each reached the way a user gets there. open starts the
 * app through PhoneLauncher with a BandStandIn of the given model paired at BAND_ADDRESS, taps a
 * row on the main screen and builds AlarmActivity from the intent that tap started. set drives the
 * pickers and switches and presses Set. The tests then check the stored preferences, the bytes the
 * band received on ff05 (model 1) or customService3 (model 2), the toast, the refreshed main row
 * and the XSmart alarm in AlarmManager.
 */
package selnelix.xsmartalarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.BandStandIn;
import unnamed.BleUuids;
import unnamed.IInAppBillingService;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    BandStandIn band;
    MainActivity main;

    /** Starts the app with a paired band and taps the alarm's row on the main screen. */
    AlarmActivity open(int model, int row) {
        // Model 1 takes the alarm on ff05 and model 2 on customService3, as the writes read back
        // below show.
        band = new BandStandIn(model, PhoneLauncher.BAND_ADDRESS);
        main = PhoneLauncher.startApp(new IInAppBillingService.Stub(), band);
        // The tap stores the row in MainActivity.selectedAlarm before the intent is built.
        MainActivity.alarmViews[row].performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives create, start and resume, so the screen shows its loaded values.
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }

    static SwitchCompat switchOf(AlarmActivity activity, int id) {
        return (SwitchCompat) activity.findViewById(id);
    }

    static SharedPreferences settings() {
        // The same "Settings" file that MainActivity and AlarmSettingsSaver use.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    /** Sets the alarm for a given hour and minute with the given switches, presses Set and waits for the toast. */
    static void set(AlarmActivity activity, int hour, int minute, boolean enabled, boolean xsmart, boolean smart) {
        ((NumberPicker) activity.findViewById(R.id.hours_picker)).setValue(hour);
        ((NumberPicker) activity.findViewById(R.id.minutes_picker)).setValue(minute);
        switchOf(activity, R.id.enabled).setChecked(enabled);
        // xsmart is set before smart because checking xsmart clears smart; the other order would
        // lose a requested smart.
        switchOf(activity, R.id.xsmart).setChecked(xsmart);
        switchOf(activity, R.id.smart).setChecked(smart);
        // Cleared so the wait below stops on this Set's toast, not on one left from startup.
        ShadowToast.reset();
        activity.findViewById(R.id.set_alarm).performClick();
        // The toast comes from the schedule refresh that AlarmSettingsSaver's onPostExecute runs,
        // so it shows that the save task finished.
        PhoneLauncher.idleUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void showsTheDefaultsAndXSmartLocksSmart() {
        // Row 1 opens alarm index 1, so the default name is "Alarm 2". The defaults are 07:00,
        // off, XSmart on and every day checked.
        AlarmActivity activity = open(1, 1);
        assertEquals("Alarm 2", ((EditText) activity.findViewById(R.id.alarm_name)).getText().toString());
        assertEquals(7, ((NumberPicker) activity.findViewById(R.id.hours_picker)).getValue());
        assertEquals(0, ((NumberPicker) activity.findViewById(R.id.minutes_picker)).getValue());
        assertFalse(switchOf(activity, R.id.enabled).isChecked());
        assertTrue(switchOf(activity, R.id.xsmart).isChecked());
        assertTrue(switchOf(activity, R.id.sunday).isChecked());
        assertFalse(switchOf(activity, R.id.smart).isEnabled());

        // With XSmart off, smart can be checked; turning XSmart back on unchecks and disables it.
        switchOf(activity, R.id.xsmart).setChecked(false);
        switchOf(activity, R.id.smart).setChecked(true);
        switchOf(activity, R.id.xsmart).setChecked(true);
        assertFalse(switchOf(activity, R.id.smart).isChecked());
        assertFalse(switchOf(activity, R.id.smart).isEnabled());
    }

    @Test
    public void withBluetoothOffOnlyTheEnableRequestIsShown() {
        AlarmActivity activity = open(1, 0);
        // Turned off after startup, so the band address is already known. Set then only requests
        // Bluetooth and stores nothing.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity.findViewById(R.id.set_alarm).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertFalse(settings().contains("hour_0"));
        assertTrue(band.writes(BleUuids.ff05Uuid).isEmpty());
    }

    @Test
    public void setStoresTheAlarmWritesItToTheBandAndArmsXSmart() {
        AlarmActivity activity = open(1, 1);
        Calendar ring = Calendar.getInstance();
        // Two hours from now. Past 22:00 the hour wraps, so 23:10 gives 01:10 tomorrow, and the
        // expected date below follows ring.
        ring.add(Calendar.HOUR_OF_DAY, 2);
        int hour = ring.get(Calendar.HOUR_OF_DAY);
        int minute = ring.get(Calendar.MINUTE);
        // Clearing Tuesday, bit 1 of the mask, leaves 0x7F & ~0x02 = 0x7D.
        switchOf(activity, R.id.tuesday).setChecked(false);
        set(activity, hour, minute, true, true, false);

        SharedPreferences settings = settings();
        assertEquals(hour, settings.getInt("hour_1", -1));
        assertEquals(minute, settings.getInt("minute_1", -1));
        assertTrue(settings.getBoolean("enabled_1", false));
        assertTrue(settings.getBoolean("xsmart_1", false));
        assertFalse(settings.getBoolean("tuesday_1", true));
        assertEquals("Alarm 2", settings.getString("name_1", null));

        // Mi Band 1: the alarm's next ring, 0-based month, smart window 0, days without Tuesday
        ring.set(Calendar.SECOND, 0);
        // When the computed day is a Tuesday, which is now off, the band is given the next day's
        // date.
        if (ring.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
            ring.add(Calendar.DAY_OF_YEAR, 1);
        // Index 1, on flag 1, the date from ring with its 0-based month, smart window 0 because
        // smart is off, and days 0x7D.
        assertArrayEquals(new byte[]{4, 1, 1, (byte) (ring.get(Calendar.YEAR) - 2000), (byte) ring.get(Calendar.MONTH),
                        (byte) ring.get(Calendar.DAY_OF_MONTH), (byte) hour, (byte) minute, 0, 0, 0x7D},
                band.writes(BleUuids.ff05Uuid).get(0));

        assertTrue(ShadowToast.getTextOfLatestToast().matches("Alarm in \\d+ h \\d+ min \\(XSmart\\)"));
        assertEquals(String.format("Alarm 2  %02d:%02d", hour, minute), MainActivity.alarmViews[1].getText().toString());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_1)).isChecked());
        long alarmTime = settings.getLong("xsmart_alarmtime", 0);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // XSmart is armed the default 30 minutes before the stored xsmart_alarmtime.
        assertEquals(alarmTime - 30 * 60 * 1000, shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void setOnMiBand2WritesItsCommandAndShowsAlarmOff() {
        AlarmActivity activity = open(2, 2);
        set(activity, 6, 45, false, false, true);
        // Disabled, so there is no 0x80. Smart adds 0x40 to index 2, and 0x7F is all seven default
        // days.
        assertArrayEquals(new byte[]{2, 2 | 0x40, 6, 45, 0x7F}, band.writes(BleUuids.customService3Uuid).get(0));
        assertEquals("Alarm off", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEnabledAlarmWithNoWeekdaysIsOffOnTheBandToo() {
        AlarmActivity activity = open(1, 1);
        for (int id : new int[]{R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday,
                R.id.saturday, R.id.sunday})
            switchOf(activity, id).setChecked(false);
        set(activity, 7, 0, true, false, false);
        byte[] command = band.writes(BleUuids.ff05Uuid).get(0);
        // Byte 2, the on flag, and byte 10, the day mask, are both 0 even though enabled_1 is
        // stored true.
        assertEquals(0, command[2]);
        assertEquals(0, command[10]);
        assertTrue(settings().getBoolean("enabled_1", false));
        assertEquals("Alarm off", ShadowToast.getTextOfLatestToast());
    }
}
