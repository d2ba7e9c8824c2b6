/*
 * Runs on a background thread. doInBackground commits every field of one alarm, has
 * AlarmSyncManager compute its next ring and takes that calendar into nextRing, then opens a GATT
 * connection whose callback discovers services, writes one alarm command and closes. nextRing must
 * be assigned before connectGatt because onServicesDiscovered reads it. onPostExecute refreshes
 * the schedule on the main thread without waiting for the write.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Calendar;

import selnelix.xsmartalarm.MainActivity;

/**
 * Stores one alarm under "<field>_<index>" in the "Settings" preferences, writes it to the band
 * and then refreshes the schedule, which shows the toast for this alarm.
 */
public class AlarmSettingsSaver extends AsyncTask<Void, Void, Void> {
    // Key prefixes of the weekday flags, in the order of the day bits (bit 0 Monday)
    public static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    Context context;
    byte index;
    boolean enabled;
    boolean smart;
    boolean xsmart;
    byte hour;
    byte minute;
    byte days;
    String name;
    /**
     * Set in doInBackground before connecting, and read only by the callback for the date bytes.
     */
    Calendar nextRing;

    public AlarmSettingsSaver(Context context, byte index, boolean enabled, boolean smart, boolean xsmart,
                              byte hour, byte minute, byte days, String name) {
        this.context = context;
        this.index = index;
        this.enabled = enabled;
        this.smart = smart;
        this.xsmart = xsmart;
        this.hour = hour;
        this.minute = minute;
        this.days = days;
        this.name = name;
    }

    /**
     * One connection, one write: the alarm command on the Mi Band 1 control point (ff05) or on
     * the Mi Band 2 customService3, then the connection is closed.
     */
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any other state, or a failed status, starts no discovery here.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS)
                gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(BleUuids.miBandServiceUuid);
            BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(BleUuids.ff05Uuid);
            if (characteristic != null) {
                // Eleven bytes: 0x04, index, on flag, year minus 2000, 0-based month (January is
                // 0), day, hour, minute, 0, smart window 30 or 0, days. The on flag needs both
                // enabled and at least one day, so an enabled alarm with mask 0 is written as off.
                characteristic.setValue(new byte[]{0x04, index, (byte) (enabled && days != 0 ? 1 : 0),
                        (byte) (nextRing.get(Calendar.YEAR) - 2000), (byte) nextRing.get(Calendar.MONTH),
                        (byte) nextRing.get(Calendar.DAY_OF_MONTH), hour, minute, 0,
                        (byte) (smart ? 30 : 0), days});
            } else if (service != null && (characteristic = service.getCharacteristic(BleUuids.customService3Uuid)) != null) {
                // Five bytes with index and flags packed together: index 2, disabled, smart gives
                // 2 | 0x40 = 0x42.
                characteristic.setValue(new byte[]{0x02,
                        (byte) (index | (enabled && days != 0 ? 0x80 : 0) | (smart ? 0x40 : 0)), hour, minute, days});
            } else {
                // With neither characteristic found, the connection is closed without a write.
                Log.d("XSmartLog", "[AlarmSettingsSaver] No control point characteristic");
                BleUtils.logToFile("[AlarmSettingsSaver] Error! No control point characteristic");
                BleUtils.closeGatt("AlarmSettingsSaver", gatt);
                return;
            }
            gatt.writeCharacteristic(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Closes whatever the write status is, so a failed write is not retried here.
            BleUtils.closeGatt("AlarmSettingsSaver", gatt);
        }
    };

    @Override
    protected Void doInBackground(Void... params) {
        SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("enabled_" + index, enabled);
        editor.putBoolean("smart_" + index, smart);
        editor.putBoolean("xsmart_" + index, xsmart);
        // Bit d of days becomes DAYS[d] + "_" + index: 0x7D stores every day true except tuesday.
        for (int day = 0; day < 7; day++)
            editor.putBoolean(DAYS[day] + "_" + index, (days & (1 << day)) != 0);
        editor.putInt("hour_" + index, hour);
        editor.putInt("minute_" + index, minute);
        editor.putString("name_" + index, name);
        // commit writes synchronously on this background thread, before the schedule computation
        // and the band write.
        editor.commit();

        AlarmSyncManager.setNextAlarmTime(days, hour, minute, false, 0);
        nextRing = AlarmSyncManager.alarmCalendar;
        // The address comes from settings rather than the static bandAddress, falling back to
        // AppConfig.defaultAddress.
        String address = settings.getString("address", AppConfig.defaultAddress);
        BleUtils.connectGatt("AlarmSettingsSaver", MainActivity.bluetoothAdapter.getRemoteDevice(address),
                context, gattCallback);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // index + 1 gives 1 to 3 for alarms 0 to 2.
        AlarmSyncManager.refreshAlarms(context, index + 1);
    }
}
