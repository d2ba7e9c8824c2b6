/*
 * Runs the launcher screen and publishes, as statics, the preferences, Bluetooth adapter, band
 * address, Pro flag, selected alarm and row views that other screens, the service and the tasks
 * read. onCreate must run before any of them is used. It fills those statics, wires each row to
 * AlarmActivity and each switch to saveEnabled, binds the billing service, registers the address
 * receiver before starting the poll timer that triggers it, and refreshes the schedule. refreshAll
 * later redraws the rows from the stored values, and saveEnabled turns one switch change into a
 * full AlarmSettingsSaver run.
 */
package selnelix.xsmartalarm;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Timer;

import unnamed.AddressPollTask;
import unnamed.AlarmSettingsSaver;
import unnamed.AlarmSyncManager;
import unnamed.AppConfig;
import unnamed.ProPurchaseManager;

/**
 * The launcher: the three alarms with their switches, the next alarm and the next XSmart window.
 * Its statics are the state the other screens, the service and the tasks share.
 */
public class MainActivity extends AppCompatActivity {
    public static Context appContext;
    public static Context context;
    public static SharedPreferences settings;
    public static BluetoothAdapter bluetoothAdapter;
    public static String bandAddress;
    public static byte selectedAlarm;
    public static boolean proUnlocked;
    public static Button proButton;
    public static TextView alarmSetView;
    public static TextView xsmartSetView;

    static final int BUY_REQUEST = 1001;
    static final int[] alarmIds = {R.id.alarm_0, R.id.alarm_1, R.id.alarm_2};
    static final int[] switchIds = {R.id.switch_0, R.id.switch_1, R.id.switch_2};
    static final int[] defaultNames = {R.string.alarm1, R.string.alarm2, R.string.alarm3};
    /**
     * Indexed 0 to 2 like the id arrays above. They are static so refreshAll can reach them from
     * outside the activity, and they hold nulls until onCreate fills them.
     */
    static TextView[] alarmViews = new TextView[3];
    static SilentSwitch[] alarmSwitches = new SilentSwitch[3];

    Timer addressTimer;

    // Answers AddressPollTask's broadcast: the first bonded device named "MI…" is the band.
    BroadcastReceiver addressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // With no bonded device whose name starts with "MI", nothing is stored and the address
            // keeps its previous value.
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                if (device.getName() != null && device.getName().startsWith("MI")) {
                    // commit writes synchronously, so the address is on disk before the static
                    // changes, and the return stops at this first match.
                    settings.edit().putString("address", device.getAddress()).commit();
                    bandAddress = device.getAddress();
                    return;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        appContext = getApplicationContext();
        context = this;
        // Everything below that reads settings needs this assigned first.
        settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bandAddress = settings.getString("address", AppConfig.defaultAddress);
        // Pro is marked only by the stored vibration_frequency being twice
        // AppConfig.vibrationFrequency, the value a completed purchase stores. With nothing stored
        // the default is read and the comparison is false.
        proUnlocked = settings.getInt("vibration_frequency", AppConfig.vibrationFrequency)
                == AppConfig.vibrationFrequency * 2;

        for (int i = 0; i < 3; i++) {
            // A final copy per iteration, so each row's listeners keep their own index: the third
            // row always selects 2.
            final byte index = (byte) i;
            alarmViews[i] = (TextView) findViewById(alarmIds[i]);
            alarmViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before the start, so the alarm screen can read which row was tapped.
                    selectedAlarm = index;
                    startActivity(new Intent(MainActivity.this, AlarmActivity.class));
                }
            });
            // SilentSwitch wraps the SwitchCompat so refreshAll can set it without this listener
            // saving.
            alarmSwitches[i] = new SilentSwitch(this, (SwitchCompat) findViewById(switchIds[i]));
            alarmSwitches[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    saveEnabled(index, checked);
                }
            });
        }
        alarmSetView = (TextView) findViewById(R.id.alarm_set);
        xsmartSetView = (TextView) findViewById(R.id.xsmart_set);

        findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, XSmartSettingsActivity.class));
            }
        });
        findViewById(R.id.faq_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, FAQActivity.class));
            }
        });
        proButton = (Button) findViewById(R.id.pro_button);
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a null buy intent the click starts nothing and shows nothing.
                PendingIntent buyIntent = ProPurchaseManager.getBuyIntent();
                if (buyIntent == null)
                    return;
                try {
                    startIntentSenderForResult(buyIntent.getIntentSender(), BUY_REQUEST, new Intent(), 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });

        // The billing service is bound by action with an explicit package, which bindService
        // requires on current platforms. ProPurchaseManager.serviceConnection receives the binder.
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingIntent.setPackage("com.android.vending");
        bindService(billingIntent, ProPurchaseManager.serviceConnection, Context.BIND_AUTO_CREATE);

        // Registered before the timer's first run at delay 0, so the first poll's broadcast is
        // caught.
        registerReceiver(addressReceiver, new IntentFilter("selnelix.xsmartalarm.GetAddress"));
        addressTimer = new Timer(true);
        addressTimer.schedule(new AddressPollTask(), 0, 5000);

        // Passes 0 where AlarmSettingsSaver passes its alarm's index plus one.
        AlarmSyncManager.refreshAlarms(appContext, 0);
    }

    @Override
    protected void onDestroy() {
        // The poll stops first, so no broadcast arrives after the receiver is gone. Then the
        // receiver and the billing binding made in onCreate are released.
        addressTimer.cancel();
        unregisterReceiver(addressReceiver);
        unbindService(ProPurchaseManager.serviceConnection);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the purchase flow's request code is handled, and data is passed on whatever the
        // result code is.
        if (requestCode == BUY_REQUEST)
            ProPurchaseManager.handlePurchaseResult(data);
    }

    /**
     * Saves the switched alarm with its other stored values, as AlarmActivity's Set would.
     */
    static void saveEnabled(byte index, boolean enabled) {
        // Rebuilds the weekday mask from the stored flags, with bit d for DAYS[d]: Monday to
        // Friday set gives 0b0011111 = 0x1F.
        byte days = 0;
        for (int day = 0; day < 7; day++)
            if (settings.getBoolean(AlarmSettingsSaver.DAYS[day] + "_" + index, AppConfig.defaultDay))
                days |= 1 << day;
        // Every other field is re-read from settings because AlarmSettingsSaver rewrites all of
        // them, so only enabled changes. Hour and minute are narrowed to byte, which holds 0 to
        // 59.
        new AlarmSettingsSaver(appContext, index, enabled,
                settings.getBoolean("smart_" + index, AppConfig.defaultSmart),
                settings.getBoolean("xsmart_" + index, AppConfig.defaultXsmart),
                (byte) settings.getInt("hour_" + index, AppConfig.defaultHour),
                (byte) settings.getInt("minute_" + index, AppConfig.defaultMinute),
                days, alarmName(index)).execute();
    }

    static String alarmName(int index) {
        // Falls back to the default name resource for that index, so index must be 0 to 2.
        return settings.getString("name_" + index, appContext.getResources().getString(defaultNames[index]));
    }

    /**
     * Rewrites the alarm rows from the stored values. The switches are set silently, so a refresh
     * never saves.
     */
    public static void refreshAll() {
        for (int i = 0; i < 3; i++) {
            // Before onCreate has filled the rows nothing is drawn, and a null first row ends the
            // loop at once.
            if (alarmViews[i] == null)
                return;
            // Two spaces separate name and time: hour 7 and minute 0 give "Alarm 1  07:00".
            alarmViews[i].setText(String.format("%s  %02d:%02d", alarmName(i),
                    settings.getInt("hour_" + i, AppConfig.defaultHour),
                    settings.getInt("minute_" + i, AppConfig.defaultMinute)));
            alarmSwitches[i].setCheckedSilently(settings.getBoolean("enabled_" + i, AppConfig.defaultEnabled));
        }
    }
}
