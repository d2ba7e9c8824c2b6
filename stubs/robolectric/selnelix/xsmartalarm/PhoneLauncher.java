package selnelix.xsmartalarm;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig;
import unnamed.BandStandIn;
import unnamed.IInAppBillingService;

/**
 * Stand-in for the phone, which these machines lack: it does the phone's part to start the app
 * under Robolectric. The billing stand-in is bound, Bluetooth is on, a band stand-in is paired,
 * MainActivity is launched, and the main looper runs until the address poll has found the band.
 * main() prints what the main screen then shows; tests start the app through startApp().
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {
    public static final String BAND_ADDRESS = "C8:0F:10:00:00:01";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(PhoneLauncher.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Binds the given billing service, turns Bluetooth on, pairs a band and launches the app. */
    public static MainActivity startApp(IBinder billing, BandStandIn band) {
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingIntent.setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                billingIntent, new ComponentName("com.android.vending", "InAppBillingService"), billing);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (band != null)
            idleUntil(() -> !MainActivity.bandAddress.equals(AppConfig.defaultAddress));
        return activity;
    }

    /** Gives other threads the given time, then runs what they posted to the main looper. */
    public static void idleFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, giving other threads (timer, AsyncTask, service) time, until the
     * condition holds or 10 s have passed.
     */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            idleFor(50);
    }

    @Test
    public void start() {
        MainActivity activity = startApp(new IInAppBillingService.Stub(), new BandStandIn(1, BAND_ADDRESS));
        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        for (int i = 0; i < 3; i++)
            System.out.println(MainActivity.alarmViews[i].getText() + "  ["
                    + (((CompoundButton) activity.findViewById(MainActivity.switchIds[i])).isChecked() ? "on" : "off") + "]");
        System.out.println(MainActivity.alarmSetView.getText());
        System.out.println(MainActivity.xsmartSetView.getText());
        for (int id : new int[]{R.id.settings_button, R.id.faq_button, R.id.pro_button})
            System.out.println("[" + ((TextView) activity.findViewById(id)).getText() + "]");
        System.out.println("band address: " + MainActivity.bandAddress);
    }
}
