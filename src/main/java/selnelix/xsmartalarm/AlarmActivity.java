/*
 * Shows an edit form for one stored alarm, the one picked by MainActivity.selectedAlarm, and hands
 * the edited values to AlarmSettingsSaver. onCreate sets up the toolbar, then reads each setting
 * from the shared "Settings" preferences under a key made of a field name and the alarm index,
 * such as "hour_1". It fills the switches, the name field and the time pickers from those values.
 * While the xsmart switch is on, the smart switch is locked off. Pressing the set button needs
 * Bluetooth on first; only then are the form values read back, the weekdays packed into a bit
 * mask, and the saver run.
 */
package selnelix.xsmartalarm;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;

import unnamed.AlarmSettingsSaver;
import unnamed.AppConfig;
import unnamed.BleUtils;

public class AlarmActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_alarm);

        // When the layout has no toolbar view, the title and back navigation are skipped and the
        // form below is still filled.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setSubtitleTextColor(Color.LTGRAY);
            getSupportActionBar().setTitle(getResources().getString(R.string.alarm_set));
            toolbar.setSubtitle(getResources().getString(R.string.app_name));

            // The up arrow behaves like the system back key, so it leaves this screen without
            // saving.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // Picker bounds for a 24-hour clock: hours run 0 to 23 and minutes 0 to 59, so both fit in
        // a byte.
        final byte MINUTES_MIN_VALUE = 0;
        final byte MINUTES_MAX_VALUE = 59;
        final byte HOURS_MIN_VALUE = 0;
        final byte HOURS_MAX_VALUE = 23;

        // Without the shared application context nothing is loaded and the set button never gets a
        // listener, so the screen shows the layout defaults and cannot save.
        if (MainActivity.appContext == null) {
            Log.d("XSmartLog", "[AlarmActivity] MainActivity.mContext == null");
            BleUtils.logToFile("[AlarmActivity] MainActivity.mContext == null");
        } else {
            if (MainActivity.settings == null) {
                Log.d("XSmartLog", "[AlarmActivity] MainActivity.mPrefs == null");
                BleUtils.logToFile("[AlarmActivity] MainActivity.mPrefs == null");
                // The preferences handle can be null while the context is still there, so it is
                // fetched again from the same "Settings" file. If that still yields null, the
                // method returns before touching any view.
                MainActivity.settings = MainActivity.appContext.getSharedPreferences(
                        "Settings", Context.MODE_PRIVATE);
                if (MainActivity.settings == null) {
                    Log.d("XSmartLog", "[AlarmActivity] MainActivity.mPrefs == null x2");
                    BleUtils.logToFile("[AlarmActivity] MainActivity.mPrefs == null x2");
                    return;
                }
            }
            // Every key below ends with this alarm index: for alarm 2 the hour lives under
            // "hour_2". A missing key falls back to its AppConfig default.
            byte currentAlarm = MainActivity.selectedAlarm;
            boolean enabled = MainActivity.settings.getBoolean("enabled_" + currentAlarm, AppConfig.defaultEnabled);
            boolean smart = MainActivity.settings.getBoolean("smart_" + currentAlarm, AppConfig.defaultSmart);
            boolean xsmart = MainActivity.settings.getBoolean("xsmart_" + currentAlarm, AppConfig.defaultXsmart);
            boolean monday = MainActivity.settings.getBoolean("monday_" + currentAlarm, AppConfig.defaultDay);
            boolean tuesday = MainActivity.settings.getBoolean("tuesday_" + currentAlarm, AppConfig.defaultDay);
            boolean wednesday = MainActivity.settings.getBoolean("wednesday_" + currentAlarm, AppConfig.defaultDay);
            boolean thursday = MainActivity.settings.getBoolean("thursday_" + currentAlarm, AppConfig.defaultDay);
            boolean friday = MainActivity.settings.getBoolean("friday_" + currentAlarm, AppConfig.defaultDay);
            boolean saturday = MainActivity.settings.getBoolean("saturday_" + currentAlarm, AppConfig.defaultDay);
            boolean sunday = MainActivity.settings.getBoolean("sunday_" + currentAlarm, AppConfig.defaultDay);

            // These are stored as int but narrowed to byte; values 0 to 23 and 0 to 59 pass
            // through the cast unchanged.
            byte alarmHour = (byte) MainActivity.settings.getInt("hour_" + currentAlarm, AppConfig.defaultHour);
            byte alarmMinute = (byte) MainActivity.settings.getInt("minute_" + currentAlarm, AppConfig.defaultMinute);

            ((SwitchCompat)findViewById(R.id.enabled)).setChecked(enabled);
            ((SwitchCompat)findViewById(R.id.smart)).setChecked(smart);
            ((SwitchCompat) findViewById(R.id.xsmart)).setChecked(xsmart);
            ((SwitchCompat)findViewById(R.id.monday)).setChecked(monday);
            ((SwitchCompat)findViewById(R.id.tuesday)).setChecked(tuesday);
            ((SwitchCompat)findViewById(R.id.wednesday)).setChecked(wednesday);
            ((SwitchCompat)findViewById(R.id.thursday)).setChecked(thursday);
            ((SwitchCompat)findViewById(R.id.friday)).setChecked(friday);
            ((SwitchCompat)findViewById(R.id.saturday)).setChecked(saturday);
            ((SwitchCompat)findViewById(R.id.sunday)).setChecked(sunday);

            final EditText text = (EditText)findViewById(R.id.alarm_name);
            // Indexes 0 and 1 use their own key and default label. Any other index reads "name_2"
            // with the third default label.
            if (currentAlarm == 0)
                text.setText(MainActivity.settings.getString("name_" + 0,
                        getResources().getString(R.string.alarm1)));
            else if (currentAlarm == 1)
                text.setText(MainActivity.settings.getString("name_" + 1,
                        getResources().getString(R.string.alarm2)));
            else
                text.setText(MainActivity.settings.getString("name_" + 2,
                        getResources().getString(R.string.alarm3)));

            // Pads to two digits, so 7 shows as "07" and both pickers read like a clock.
            NumberPicker.Formatter pickersFormatter = new NumberPicker.Formatter() {
                @Override
                public String format(int i) {
                    return String.format("%02d", i);
                }
            };

            NumberPicker hoursPicker = (NumberPicker) findViewById(R.id.hours_picker);
            hoursPicker.setMinValue(HOURS_MIN_VALUE);
            hoursPicker.setMaxValue(HOURS_MAX_VALUE);
            hoursPicker.setValue(alarmHour);
            hoursPicker.setFormatter(pickersFormatter);
            NumberPicker minutesPicker = (NumberPicker) findViewById(R.id.minutes_picker);
            minutesPicker.setMinValue(MINUTES_MIN_VALUE);
            minutesPicker.setMaxValue(MINUTES_MAX_VALUE);
            minutesPicker.setValue(alarmMinute);
            minutesPicker.setFormatter(pickersFormatter);

            final SwitchCompat smartSwitch = (SwitchCompat) findViewById(R.id.smart);

            // Checking xsmart forces smart off and greys it out. Unchecking xsmart only makes
            // smart clickable again and leaves it unchecked.
            SwitchCompat xSmartSwitch = (SwitchCompat) findViewById(R.id.xsmart);
            xSmartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) smartSwitch.setChecked(false);
                    smartSwitch.setEnabled(!checked);
                }
            });
            // The listener was attached after the stored xsmart state was applied above, so it did
            // not fire for that state. This block gives the same locked smart switch when the
            // screen opens.
            if (xsmart) {
                smartSwitch.setChecked(false);
                smartSwitch.setEnabled(false);
            }

            Button set_alarm = (Button) findViewById(R.id.set_alarm);
            if (set_alarm != null) {
                set_alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With Bluetooth off, the system is asked to turn it on under request code
                        // 1 and nothing is saved on this tap. The user presses the button again
                        // once Bluetooth is on.
                        if (!MainActivity.bluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, 1);
                        } else {
                            // Values are taken from the views as they are now, not from the ones
                            // loaded in onCreate.
                            boolean smart = ((SwitchCompat) findViewById(R.id.smart)).isChecked();
                            boolean xsmart = ((SwitchCompat) findViewById(R.id.xsmart)).isChecked();
                            boolean enabled = ((SwitchCompat) findViewById(R.id.enabled)).isChecked();
                            // one bit per weekday, Monday is the lowest
                            byte alarmDays = 0;
                            // Example: Monday, Wednesday and Sunday give 1 | 4 | 0x40 = 0x45 (69).
                            // The top bit is never set, so the mask is never negative as a byte.
                            if (((SwitchCompat) findViewById(R.id.monday)).isChecked())
                                alarmDays |= 1;
                            if (((SwitchCompat) findViewById(R.id.tuesday)).isChecked())
                                alarmDays |= 2;
                            if (((SwitchCompat) findViewById(R.id.wednesday)).isChecked())
                                alarmDays |= 4;
                            if (((SwitchCompat) findViewById(R.id.thursday)).isChecked())
                                alarmDays |= 8;
                            if (((SwitchCompat) findViewById(R.id.friday)).isChecked())
                                alarmDays |= 0x10;
                            if (((SwitchCompat) findViewById(R.id.saturday)).isChecked())
                                alarmDays |= 0x20;
                            if (((SwitchCompat) findViewById(R.id.sunday)).isChecked())
                                alarmDays |= 0x40;

                            // The alarm index is read again at press time, so the save goes to
                            // whichever alarm MainActivity has selected at that moment.
                            byte currentAlarm = MainActivity.selectedAlarm;
                            byte newAlarmHour = (byte)((NumberPicker) findViewById(R.id.hours_picker)).getValue();
                            byte newAlarmMinute = (byte)((NumberPicker) findViewById(R.id.minutes_picker)).getValue();
                            String name = text.getText().toString();

                            // The app context and every form value go to AlarmSettingsSaver; what
                            // gets stored or sent is decided there.
                            AlarmSettingsSaver save = new AlarmSettingsSaver(MainActivity.appContext,
                                    currentAlarm, enabled, smart, xsmart, newAlarmHour, newAlarmMinute,
                                    alarmDays, name);
                            save.execute();
                        }
                    }
                });
            }
        }
    }
}
