/*
 * Edits the alarm and vibration settings held in MainActivity.settings and runs a one-off
 * vibration test on the band at MainActivity.bandAddress. onCreate reads each stored value, clamps
 * some of them, and loads them into static pickers and switches. The save and restore buttons both
 * go through saveSettings, which writes the controls back and refreshes the alarms. The test
 * button opens a GATT connection whose callback chain does service discovery, then one or two
 * alert writes, then closes the link. The callback chain and a 10 s timeout runnable coordinate
 * through the static testFinished and testGatt fields, so whichever ends the run first stops the
 * other.
 */
package selnelix.xsmartalarm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.AlarmSyncManager;
import unnamed.AppConfig;
import unnamed.BleUtils;
import unnamed.BleUuids;

public class XSmartSettingsActivity extends AppCompatActivity {
    /**
     * Set true only when the final alert write is acknowledged, and reset only just before a new
     * connection. Every GATT callback and the timeout check it first, so late events from a
     * finished run do nothing.
     */
    static boolean testFinished = false;
    /**
     * Replaced on the UI thread at each test press. A pending timeout is removed through it before
     * the next countdown starts.
     */
    static Handler timeoutHandler = null;
    static Runnable connectTimeoutTask = null;
    /**
     * Found under ff05Uuid or, failing that, customService3Uuid. In this class only whether it was
     * found is used, and that decides useSecondaryChar.
     */
    static BluetoothGattCharacteristic controlPointChar = null;
    static BluetoothGattCharacteristic alertLevelChar = null;
    static BluetoothGattCharacteristic alertLevel2Char = null;
    /**
     * True when the fallback characteristic was found. Only then can an icon alert be sent, and
     * onCharacteristicWrite follows it with a custom alert.
     */
    static boolean useSecondaryChar = false;

    /**
     * Static so gattCallback and the button listeners read the values currently on screen.
     * onCreate reassigns all of them each time the screen is built.
     */
    static NumberPicker smartTimePicker = null;
    static NumberPicker activityLevelPicker = null;
    static NumberPicker vibrationDurationPicker = null;
    static NumberPicker vibrationPausePicker = null;
    static NumberPicker vibrationTimesPicker = null;
    static NumberPicker vibrationIconPicker = null;
    static SwitchCompat useAlarmSoundSwitch = null;
    static SwitchCompat showNotificationSwitch = null;
    static SwitchCompat disableBtWakeupSwitch = null;

    /**
     * The connection of the current test. It is closed and cleared by the final write or the
     * timeout, and a new press closes it before reconnecting.
     */
    static BluetoothGatt testGatt = null;
    static BluetoothDevice testDevice = null;

    /**
     * Any of the four reflection failures is only printed, so the picker is still usable without
     * the hidden call. Blocking descendant focus keeps the picker's inner text field from taking
     * focus, so values change only by scrolling or tapping.
     */
    void configurePicker(NumberPicker picker)
    {
        // Invoke the picker's hidden changeValueByOne(true) via reflection
        try
        {
            Method m = picker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            m.setAccessible(true);
            m.invoke(picker, true);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    void saveSettings()
    {
        boolean isMakerEdition = MainActivity.proUnlocked;
        boolean isPro = MainActivity.proUnlocked;
        // Both locals read the same flag, so this condition is true whether or not the flag is
        // set.
        if (isPro || !isMakerEdition)
        {
            int smartTime = smartTimePicker.getValue();
            int activityLevel = activityLevelPicker.getValue();
            // Pickers hold units of 100, so picker value 5 is stored as 500, the inverse of the
            // /100 done in onCreate.
            int vibrationDuration = vibrationDurationPicker.getValue() * 100;
            int vibrationPause = vibrationPausePicker.getValue() * 100;
            int vibrationTimes = vibrationTimesPicker.getValue();
            int vibrationIcon = vibrationIconPicker.getValue();
            boolean useAlarmSound = useAlarmSoundSwitch.isChecked();
            boolean showNotification = showNotificationSwitch.isChecked();
            boolean disableBtWakeup = disableBtWakeupSwitch.isChecked();

            SharedPreferences.Editor prefsEditor = MainActivity.settings.edit();
            prefsEditor.putInt("smart_time", smartTime);
            prefsEditor.putInt("activity_level", activityLevel);
            prefsEditor.putInt("vibration_duration", vibrationDuration);
            prefsEditor.putInt("vibration_pause", vibrationPause);
            prefsEditor.putInt("vibration_times", vibrationTimes);
            prefsEditor.putInt("vibration_icon", vibrationIcon);
            prefsEditor.putBoolean("use_alarm_sound", useAlarmSound);
            prefsEditor.putBoolean("show_notification", showNotification);
            prefsEditor.putBoolean("disable_bt_wakeup", disableBtWakeup);
            // commit writes synchronously, so the new values are in the preferences before
            // refreshAlarms is called.
            prefsEditor.commit();

            // Refresh Alarm
            AlarmSyncManager.refreshAlarms(MainActivity.appContext, 0);
        }
        else
        {
            BleUtils.showToastResource(getApplicationContext(), R.string.no_pro, Toast.LENGTH_LONG);
        }
    }

    /**
     * Drives the test as a chain: connect, then discoverServices, then one write. Each write's
     * completion in onCharacteristicWrite either starts the second write or ends the run.
     */
    BluetoothGattCallback gattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            if (testFinished)
            {
                return;
            }

            super.onConnectionStateChange(gatt, status, newState);
            // Discovery starts only on a successful connect. A failed status or a disconnect
            // leaves the run to the 10 s timeout, which closes the GATT.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS)
            {
                Log.d("XSmartLog", "[VibrationTest] Connected");
                BleUtils.logToFile("[VibrationTest] Connected");
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            if (testFinished)
            {
                return;
            }

            super.onServicesDiscovered(gatt, status);

            Log.d("XSmartLog", "[VibrationTest] onServicesDiscovered");
            BleUtils.logToFile("[VibrationTest] onServicesDiscovered");

            if (status != BluetoothGatt.GATT_SUCCESS)
            {
                Log.d("XSmartLog", "[VibrationTest] onServicesDiscovered failed with status: " + status);
                BleUtils.logToFile("[VibrationTest] onServicesDiscovered failed with status: " + status);
                // Returning here sends nothing, so the timeout later closes the connection.
                return;
            }

            BluetoothGattService miBandService = gatt.getService(BleUuids.miBandServiceUuid);
            // Reset on each discovery so the previous run's choice does not carry over. ff05Uuid
            // found gives false, the fallback gives true, and neither aborts the test.
            controlPointChar = miBandService == null ? null : miBandService.getCharacteristic(BleUuids.ff05Uuid);
            useSecondaryChar = false;
            if (controlPointChar == null)
            {
                controlPointChar = miBandService == null ? null : miBandService.getCharacteristic(BleUuids.customService3Uuid);
                if (controlPointChar == null)
                {
                    Log.d("XSmartLog", "[VibrationTest] No control point characteristic");
                    BleUtils.logToFile("[VibrationTest] Error! No control point characteristic");
                    return;
                }
                useSecondaryChar = true;
            }

            BluetoothGattService immediateAlertService = gatt.getService(BleUuids.immediateAlertServiceUuid);
            alertLevelChar = immediateAlertService == null ? null : immediateAlertService.getCharacteristic(BleUuids.alertLevelUuid);
            // Both paths need this characteristic, because the icon path also ends with a custom
            // alert written to it.
            if (alertLevelChar != null)
            {
                if (useSecondaryChar)
                {
                    BluetoothGattService alertNotificationService = gatt.getService(BleUuids.alertNotificationServiceUuid);
                    alertLevel2Char = alertNotificationService == null ? null : alertNotificationService.getCharacteristic(BleUuids.newAlertUuid);
                    // The icon path also needs the newAlert characteristic, so a missing one
                    // aborts before any write.
                    if (alertLevel2Char == null)
                    {
                        Log.d("XSmartLog", "[VibrationTest] mCharAlertLevel2 == null");
                        BleUtils.logToFile("[VibrationTest] mCharAlertLevel2 == null");
                        return;
                    }
                }

                // Picker 0 is the "No" entry, so it becomes -1 and only the custom alert is sent.
                // Picker 4 sends icon 3 through alertLevel2Char, and the custom alert follows from
                // onCharacteristicWrite. Without the fallback characteristic the icon setting is
                // ignored.
                int vibrationIcon = vibrationIconPicker.getValue() - 1;
                if (vibrationIcon == -1 || !useSecondaryChar)
                {
                    // Duration and pause are scaled by 100 as in saveSettings. For example,
                    // pickers 5, 3 and 2 send 500, 300 and 2.
                    BleUtils.sendCustomAlert(gatt, alertLevelChar,
                            vibrationDurationPicker.getValue() * 100,
                            vibrationPausePicker.getValue() * 100,
                            vibrationTimesPicker.getValue());
                }
                else
                {
                    BleUtils.sendIconAlert(gatt, alertLevel2Char, vibrationIcon);
                }
            }
            else
            {
                Log.d("XSmartLog", "[VibrationTest] mCharAlertLevel == null");
                BleUtils.logToFile("[VibrationTest] mCharAlertLevel == null");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            if (testFinished)
            {
                return;
            }

            super.onCharacteristicWrite(gatt, characteristic, status);
            // notify() must be called while holding the characteristic's monitor, and this block
            // provides that. It wakes any thread waiting on the same object.
            synchronized (characteristic)
            {
                if (useSecondaryChar)
                {
                    // The icon write has completed. After a 1 s pause the custom alert is written,
                    // and its own completion reaches the finishing branch below. The return skips
                    // that branch for this first write.
                    if (characteristic.getUuid().equals(alertLevel2Char.getUuid()))
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch(InterruptedException e)
                        {
                        }
                        BleUtils.sendCustomAlert(gatt, alertLevelChar,
                                vibrationDurationPicker.getValue() * 100,
                                vibrationPausePicker.getValue() * 100,
                                vibrationTimesPicker.getValue());
                        characteristic.notify();
                        return;
                    }
                }

                if (characteristic.getUuid().equals(alertLevelChar.getUuid()))
                {
                    // Set before the pause so the timeout task and any further callbacks ignore
                    // this run while it is being closed.
                    testFinished = true;

                    try
                    {
                        // An interruption only shortens the pause, and the connection is still
                        // closed afterwards.
                        Thread.sleep(1000);
                    }
                    catch(InterruptedException e)
                    {
                    }

                    BleUtils.closeGatt("VibrationTest", testGatt);
                    testGatt = null;
                }

                characteristic.notify();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Returns before any control or listener is set up if the app context is missing or the
        // preferences cannot be opened.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsmart_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setSubtitleTextColor(Color.LTGRAY);
            getSupportActionBar().setTitle(getResources().getString(R.string.xsmart_settings));
            toolbar.setSubtitle(getResources().getString(R.string.app_name));
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
        }

        if (MainActivity.appContext == null)
        {
            Log.d("XSmartLog", "[AlarmActivity] MainActivity.mContext == null");
            BleUtils.logToFile("[AlarmActivity] MainActivity.mContext == null");
            return;
        }

        if (MainActivity.settings == null)
        {
            Log.d("XSmartLog", "[XSmartSettingsActivity] MainActivity.mPrefs == null");
            BleUtils.logToFile("[XSmartSettingsActivity] MainActivity.mPrefs == null");
            // Opens the "Settings" preferences file through the stored app context when
            // MainActivity has not set it.
            MainActivity.settings = MainActivity.appContext.getSharedPreferences("Settings", MODE_PRIVATE);
            if (MainActivity.settings == null)
            {
                Log.d("XSmartLog", "[XSmartSettingsActivity] MainActivity.mPrefs == null x2");
                BleUtils.logToFile("[XSmartSettingsActivity] MainActivity.mPrefs == null x2");
                return;
            }
        }

        // Posted 10 s after each test press. It does nothing if the run already finished or the
        // GATT was cleared. Otherwise it shows a timeout toast, then closes and clears the
        // connection.
        connectTimeoutTask = new Runnable()
        {
            @Override
            public void run()
            {
                if (testGatt == null || testFinished)
                {
                    return;
                }

                Log.d("XSmartLog", "[VibrationTest] ConnectTimeout");
                BleUtils.logToFile("[VibrationTest] ConnectTimeout");
                BleUtils.showToastResource(getApplicationContext(), R.string.connect_timeout, Toast.LENGTH_LONG);
                BleUtils.closeGatt("VibrationTest", testGatt);
                testGatt = null;
            }
        };

        int smartTime = MainActivity.settings.getInt("smart_time", AppConfig.defaultSmartTime);
        // Clamps the stored value to the picker range 10..45 before setValue. For example, 60
        // becomes 45 and 5 becomes 10.
        if (smartTime < 10)
        {
            smartTime = 10;
        }
        if (smartTime > 45)
        {
            smartTime = 45;
        }
        smartTimePicker = (NumberPicker) findViewById(R.id.smart_time);
        smartTimePicker.setMinValue(10);
        smartTimePicker.setMaxValue(45);
        smartTimePicker.setValue(smartTime);
        configurePicker(smartTimePicker);

        int activityLevel = MainActivity.settings.getInt("activity_level", AppConfig.defaultActivityLevel);
        // Clamped to the picker range 5..15 in the same way as the smart time.
        if (activityLevel < 5)
        {
            activityLevel = 5;
        }
        if (activityLevel > 15)
        {
            activityLevel = 15;
        }
        activityLevelPicker = (NumberPicker) findViewById(R.id.activity_level);
        activityLevelPicker.setMinValue(5);
        activityLevelPicker.setMaxValue(15);
        activityLevelPicker.setValue(activityLevel);
        configurePicker(activityLevelPicker);

        int vibrationDuration = MainActivity.settings.getInt("vibration_duration", AppConfig.defaultVibrationDuration);
        // Shows the picker unit times 100, so the duration range 1..20 reads 100..2000. Stored
        // values are divided by 100 with integer division, so 550 shows as 5 and is saved back as
        // 500. No clamping is done here, unlike the smart time.
        NumberPicker.Formatter formatter100ms = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.valueOf(value * 100);
            }
        };
        vibrationDurationPicker = (NumberPicker) findViewById(R.id.vibration_duration);
        vibrationDurationPicker.setMinValue(1);
        vibrationDurationPicker.setMaxValue(20);
        vibrationDurationPicker.setFormatter(formatter100ms);
        vibrationDurationPicker.setValue(vibrationDuration / 100);
        configurePicker(vibrationDurationPicker);

        int vibrationPause = MainActivity.settings.getInt("vibration_pause", AppConfig.defaultVibrationPause);
        vibrationPausePicker = (NumberPicker) findViewById(R.id.vibration_pause);
        vibrationPausePicker.setMinValue(1);
        // The pause range 1..10 displays as 100..1000 through the same formatter.
        vibrationPausePicker.setMaxValue(10);
        vibrationPausePicker.setFormatter(formatter100ms);
        vibrationPausePicker.setValue(vibrationPause / 100);
        configurePicker(vibrationPausePicker);

        // The vibration count is stored and shown without scaling.
        int vibrationTimes = MainActivity.settings.getInt("vibration_times", AppConfig.defaultVibrationTimes);
        vibrationTimesPicker = (NumberPicker) findViewById(R.id.vibration_times);
        vibrationTimesPicker.setMinValue(1);
        vibrationTimesPicker.setMaxValue(20);
        vibrationTimesPicker.setValue(vibrationTimes);
        configurePicker(vibrationTimesPicker);

        int vibrationIcon = MainActivity.settings.getInt("vibration_icon", AppConfig.defaultVibrationIcon);
        NumberPicker.Formatter formatterIcon = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Labels the values 0..11. Value 0 means no icon, which matches the -1 check in
                // onServicesDiscovered, and any other value gives an empty label.
                if (value == 0 ) return "No";
                if (value == 1 ) return "WECHAT";
                if (value == 2 ) return "QQ";
                if (value == 3 ) return "MTALKING";
                if (value == 4 ) return "FACEBOOK";
                if (value == 5 ) return "TWITTER";
                if (value == 6 ) return "MSPORT";
                if (value == 7 ) return "SNAPCHAT";
                if (value == 8 ) return "WHATSAPP";
                if (value == 9 ) return "WEIBO";
                if (value == 10) return "TAOBAO";
                if (value == 11) return "ALARM";
                return "";
            }
        };
        vibrationIconPicker = (NumberPicker) findViewById(R.id.vibration_icon);
        vibrationIconPicker.setMinValue(0);
        vibrationIconPicker.setMaxValue(11);
        vibrationIconPicker.setFormatter(formatterIcon);
        vibrationIconPicker.setValue(vibrationIcon);
        configurePicker(vibrationIconPicker);


        boolean useAlarmSound = MainActivity.settings.getBoolean("use_alarm_sound", AppConfig.defaultUseAlarmSound);
        useAlarmSoundSwitch = (SwitchCompat) findViewById(R.id.use_alarm_sound);
        useAlarmSoundSwitch.setChecked(useAlarmSound);

        boolean showNotification = MainActivity.settings.getBoolean("show_notification", AppConfig.defaultShowNotification);
        showNotificationSwitch = (SwitchCompat) findViewById(R.id.show_notification);
        showNotificationSwitch.setChecked(showNotification);

        boolean disableBtWakeup = MainActivity.settings.getBoolean("disable_bt_wakeup", AppConfig.defaultDisableBtWakeup);
        disableBtWakeupSwitch = (SwitchCompat) findViewById(R.id.disable_bt_wakeup);
        disableBtWakeupSwitch.setChecked(disableBtWakeup);


        // Button listeners
        Button vibrationTestButton = (Button) findViewById(R.id.xsmart_vibration_test);
        vibrationTestButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When Bluetooth is off, enabling is requested and the press ends there. Nothing
                // in this class resumes the test afterwards, so the button must be pressed again.
                if (!MainActivity.bluetoothAdapter.isEnabled())
                {
                    Intent requestBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                   	startActivityForResult(requestBluetoothIntent, 1 /*REQUEST_ENABLE_BT*/);
                    return;
                }
                testDevice = MainActivity.bluetoothAdapter.getRemoteDevice(MainActivity.bandAddress);

                (new Handler(Looper.getMainLooper())).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        BleUtils.showToastResource(getApplicationContext(), R.string.connecting, Toast.LENGTH_SHORT);
                        BleUtils.closeGatt("VibrationTest", testGatt);
                        testFinished = false;
                        testGatt = BleUtils.connectGatt("VibrationTest", testDevice, getApplicationContext(), gattCallback);
                    }
                });

                // Cancels the countdown from an earlier press so that only the newest 10 s timeout
                // can fire.
                if (timeoutHandler != null)
                {
                    timeoutHandler.removeCallbacks(connectTimeoutTask);
                }
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Created inside runOnUiThread so the no-argument Handler binds to the
                        // main looper.
                        timeoutHandler = new Handler();
                        timeoutHandler.postDelayed(connectTimeoutTask, 10000);
                    }
                });
            }
        });
        Button saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveSettings();
                boolean isMakerEdition = MainActivity.proUnlocked;
                boolean isPro = MainActivity.proUnlocked;
                // Same single-flag check as in saveSettings, so this toast shows whenever saving
                // ran.
                if (isPro || !isMakerEdition)
                {
                    BleUtils.showToastResource(getApplicationContext(), R.string.settings_saved, Toast.LENGTH_LONG);
                }
            }
        });
        Button restoreDefaultButton = (Button) findViewById(R.id.restore_default);
        restoreDefaultButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sets each control to its default, with duration and pause divided by 100 into
                // picker units, then saves by reading the controls back. A default that is not a
                // multiple of 100 is therefore stored rounded down.
                smartTimePicker.setValue(AppConfig.defaultSmartTime);
                activityLevelPicker.setValue(AppConfig.defaultActivityLevel);
                vibrationDurationPicker.setValue(AppConfig.defaultVibrationDuration / 100);
                vibrationPausePicker.setValue(AppConfig.defaultVibrationPause / 100);
                vibrationTimesPicker.setValue(AppConfig.defaultVibrationTimes);
                vibrationIconPicker.setValue(AppConfig.defaultVibrationIcon);
                useAlarmSoundSwitch.setChecked(AppConfig.defaultUseAlarmSound);
                showNotificationSwitch.setChecked(AppConfig.defaultShowNotification);
                disableBtWakeupSwitch.setChecked(AppConfig.defaultDisableBtWakeup);
                saveSettings();
                boolean isMakerEdition = MainActivity.proUnlocked;
                boolean isPro = MainActivity.proUnlocked;
                if (isPro || !isMakerEdition)
                {
                    BleUtils.showToastResource(getApplicationContext(), R.string.settings_restored, Toast.LENGTH_LONG);
                }
            }
        });
    }
}
