/*
 * Robolectric tests of the launcher. They cover the rows and status lines it shows with nothing
 * stored, and the screens its buttons and rows start. They check that refreshAll redraws without
 * saving while a user toggle saves and writes to the band. They also check that the address poll
 * finds and stores the band's address and then stops, and which FAQ page loads for the default and
 * a Russian locale.
 */
package selnelix.xsmartalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.support.v7.widget.SwitchCompat;
import android.webkit.WebView;

import java.util.Locale;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AddressPollTask;
import unnamed.AppConfig;
import unnamed.BandStandIn;
import unnamed.BleUuids;
import unnamed.IInAppBillingService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static String startedActivity(MainActivity activity, int id) {
        // performClick records the started intent on the activity's shadow, and this reads it
        // back.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensWithTheThreeAlarmsTheStatusLinesAndTheButtons() {
        // With no band paired, only the defaults show.
        MainActivity activity = PhoneLauncher.startApp(new IInAppBillingService.Stub(), null);
        assertEquals("Alarm 1  07:00", MainActivity.alarmViews[0].getText().toString());
        assertEquals("Alarm 3  07:00", MainActivity.alarmViews[2].getText().toString());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switch_1)).isChecked());
        assertEquals("All alarms are off", MainActivity.alarmSetView.getText().toString());
        assertEquals("XSmart is off", MainActivity.xsmartSetView.getText().toString());
        assertEquals(XSmartSettingsActivity.class.getName(), startedActivity(activity, R.id.settings_button));
        assertEquals(FAQActivity.class.getName(), startedActivity(activity, R.id.faq_button));
        assertEquals("Pro", MainActivity.proButton.getText().toString());
        assertEquals(AlarmActivity.class.getName(), startedActivity(activity, R.id.alarm_2));
        assertEquals(2, MainActivity.selectedAlarm);
    }

    @Test
    public void refreshAllSetsTheSwitchesSilentlyWhileAUserToggleSaves() {
        BandStandIn band = new BandStandIn(1, PhoneLauncher.BAND_ADDRESS);
        MainActivity activity = PhoneLauncher.startApp(new IInAppBillingService.Stub(), band);
        // Stored directly, so only refreshAll can bring these values to the screen.
        MainActivity.settings.edit().putBoolean("enabled_0", true).putInt("hour_0", 6).commit();
        ShadowToast.reset();
        MainActivity.refreshAll();
        // Gives a save task time to show a toast or write, had refreshAll started one.
        PhoneLauncher.idleFor(300);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_0)).isChecked());
        assertEquals("Alarm 1  06:00", MainActivity.alarmViews[0].getText().toString());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(band.writes(BleUuids.ff05Uuid).isEmpty());

        // The click toggles switch_2 from its default off to on. saveEnabled stores that with the
        // other defaults, hour 7 among them.
        activity.findViewById(R.id.switch_2).performClick();
        PhoneLauncher.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(MainActivity.settings.getBoolean("enabled_2", false));
        assertEquals(7, MainActivity.settings.getInt("hour_2", -1));
        // The on flag in the ff05 command is 1: enabled, with the default days.
        assertEquals(1, band.writes(BleUuids.ff05Uuid).get(0)[2]);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm in"));
    }

    @Test
    public void findsTheBandsAddressThenStopsPolling() {
        // startApp runs the first poll at delay 0, so the receiver has already stored the model 2
        // band's address.
        PhoneLauncher.startApp(new IInAppBillingService.Stub(), new BandStandIn(2, PhoneLauncher.BAND_ADDRESS));
        assertEquals(PhoneLauncher.BAND_ADDRESS, MainActivity.settings.getString("address", null));
        assertEquals(PhoneLauncher.BAND_ADDRESS, MainActivity.bandAddress);

        AddressPollTask poll = new AddressPollTask();
        new Timer(true).schedule(poll, 0, 10);
        PhoneLauncher.idleFor(300);
        // TimerTask.cancel returns false for a task already cancelled, so the poll stopped itself
        // once an address was known.
        assertFalse(poll.cancel());

        // With Bluetooth off an unknown address is not asked for
        MainActivity.bandAddress = AppConfig.defaultAddress;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        new AddressPollTask().run();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void faqShowsTheBundledPageAndTheRussianOneUnderARussianLocale() {
        WebView webView = Robolectric.buildActivity(FAQActivity.class).setup().get().findViewById(R.id.webview);
        assertEquals("file:///android_asset/FAQ.html", shadowOf(webView).getLastLoadedUrl());
        Locale locale = Locale.getDefault();
        // The locale is restored in finally, so later tests keep the default one.
        Locale.setDefault(new Locale("ru"));
        try {
            webView = Robolectric.buildActivity(FAQActivity.class).setup().get().findViewById(R.id.webview);
            assertEquals("file:///android_asset/FAQ_ru.html", shadowOf(webView).getLastLoadedUrl());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
