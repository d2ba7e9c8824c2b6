/*
 * Helpers for working with a Bluetooth LE band and with the app's housekeeping. They cover
 * little-endian decoding, hex and decimal byte dumps, GATT connect and close, and enabling
 * notifications through the client configuration descriptor. The command writers set a byte
 * payload on a characteristic supplied by the caller and then call writeCharacteristic on the
 * given gatt. Other helpers schedule and cancel AlarmManager broadcasts, toggle manifest
 * components, and show one toast at a time through the shared lastToast field. Most methods mirror
 * their log lines to both logcat and a file through logToFile.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BleUtils {

    // Log tag
    static final String tag = "XSmartLog";

    /**
     * Passed as the purchase payload by ProPurchaseManager.getBuyIntent and compared with the
     * payload returned in handlePurchaseResult, so changing it changes which completed purchases
     * are accepted.
     */
    static String encodedMessage = "RG9uJ3QgaGFjayBtZSBwbGVhc2UgOik=";

    /**
     * Most recently shown toast, or null before the first one; showToast cancels it before showing
     * the next, so messages replace each other instead of queueing.
     */
    static Toast lastToast = null;

    // Read int little-endian value from 4 bytes
    public static int readInt(byte[] bc, int start) {
        // Length is fixed at 4, so bc must hold indices start to start+3, or an
        // ArrayIndexOutOfBoundsException is thrown.
        return readIntBytes(bc, start, 4);
    }

    // Read little-endian int value from bytes
    private static int readIntBytes(byte[] bc, int start, int len) {
        int res = 0;
        for(int i = 0; i < len; ++i) {
            // Each byte is masked to 0..255 to stop sign extension, then shifted into bits 8*i to
            // 8*i+7. For example, bytes 01 02 00 00 give 0x0201 = 513, and a top byte of 0x80 or
            // more gives a negative int.
            res |= (bc[start + i] & 0xFF) << i * 8;
        }

        return res;
    }

    public static BluetoothGatt connectGatt(String caller, BluetoothDevice device, Context context, BluetoothGattCallback callback) {
        // autoConnect false asks for a direct connection now instead of waiting for the device to
        // appear; the returned gatt may still be null, and callers must handle that.
        BluetoothGatt gatt = device.connectGatt(context, false, callback);
        if (gatt != null) {
            Log.d(tag, "[" + caller + "] Connect gatt: " + gatt.toString());
            logToFile("[" + caller + "] Connect gatt: " + gatt.toString());
        } else {
            Log.d(tag, "[" + caller + "] Error! Gatt: is null");
            logToFile("[" + caller + "] Error! Gatt: is null");
        }
        return gatt;
    }

    public static String bytesToHex(byte[] bc) {
        if (bc == null || bc.length == 0) {
            // Null and empty arrays both give the literal text null.
            return "null";
        }

        StringBuilder hexString = new StringBuilder();
        for(byte b : bc) {
            // %02x on a byte prints its unsigned two-digit value, so {0x0A, (byte)0xFF} becomes
            // "0a ff " before the trim below.
            hexString.append(String.format("%02x ", b));
        }
        // Drops the space that was appended after the last byte.
        return hexString.substring(0, hexString.length() - 1);
    }

    static void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.d(tag, "[Util] EnableNotification");
        logToFile("[Util] EnableNotification");

        int properties = characteristic.getProperties();
        byte val[];

        // Local delivery has to be switched on before the descriptor write, or changed values
        // never reach the callback; on failure the method returns without writing the descriptor.
        boolean notification = gatt.setCharacteristicNotification(characteristic, true);
        if (!notification) {
            Log.d(tag, "[Util] setCharacteristicNotification failed!");
            logToFile("[Util] setCharacteristicNotification failed!");
            return;
        }

        Log.d(tag, "[Util] setCharacteristicNotification ok!");
        logToFile("[Util] setCharacteristicNotification ok!");

        // Without this descriptor, notifications can't be enabled on the device side, so the
        // method stops here.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleUuids.clientConfigUuid);
        if (descriptor == null) {
            Log.d(tag, "[Util] getDescriptor failed!");
            logToFile("[Util] getDescriptor failed!");
            return;
        }

        // Indication is chosen when both are supported; if neither is supported, the descriptor
        // keeps its current value and is still written.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            val = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
            descriptor.setValue(val);
        } else if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            val = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            descriptor.setValue(val);
        }

        // Descriptor writes are asynchronous; false means the request wasn't started, for example
        // while another GATT operation is pending, and only a log line records it.
        boolean write = gatt.writeDescriptor(descriptor);
        if (!write)
        {
            Log.d(tag, "[Util] writeDescriptor failed!");
            logToFile("[Util] writeDescriptor failed!");
        }
    }

    static void sendAlertStop(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Alert stop
        characteristic.setValue(new byte[] {0x6});
        gatt.writeCharacteristic(characteristic);
    }

    public static void sendIconAlert(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int icon) {
        Log.d(tag, "[Util] Icon alert: icon=" + icon);
        logToFile("[Util] Icon alert: icon=" + icon);

        // Three-byte payload: 0xFA, 0x1, then the icon number cut to its low 8 bits.
        characteristic.setValue(new byte[]{(byte) 0xFA, 0x1, (byte) icon});
        gatt.writeCharacteristic(characteristic);
    }

    public static void sendCustomAlert(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int duration, int pause, int times) {
        Log.d(tag, "[Util] CustomAlert: time=" + duration + " offsetTime=" + pause + " num=" + times);
        logToFile("[Util] CustomAlert: time=" + duration + " offsetTime=" + pause + " num=" + times);

        // Payload is 0xFF, then duration and pause each as 16-bit little-endian, then times as one
        // byte. With the defaults 300, 300 and 10 it is FF 2C 01 2C 01 0A; duration or pause above
        // 65535, or times above 255, lose their high bits.
        characteristic.setValue(new byte[]{(byte)0xFF, (byte)(duration & 0xFF), (byte)((duration >> 8) & 0xFF), (byte)(pause & 0xFF), (byte)((pause >> 8) & 0xFF), (byte)times});
        gatt.writeCharacteristic(characteristic);
    }

    static void sendTimeSync(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Calendar c = Calendar.getInstance();
        // One minute before the current time
        c.setTimeInMillis(c.getTimeInMillis() - 60000L);

        // Year is sent low byte first in the payload below.
        short year = (short) c.get(Calendar.YEAR);
        // Calendar months are 0-based, so January is sent as 1.
        byte month = (byte) (c.get(Calendar.MONTH) + 1);
        byte day = (byte) c.get(Calendar.DATE);
        byte hour = (byte) c.get(Calendar.HOUR_OF_DAY);
        byte minute = (byte) c.get(Calendar.MINUTE);
        byte second = (byte) c.get(Calendar.SECOND);

        // Raw time zone offset in minutes, daylight saving time not included
        // For example, time zone "Moscow" = +3:00 hours = +180 minutes offset
        int offset_summ = c.getTimeZone().getRawOffset() / 1000 / 60;
        int offsetPerHour = 1;
        // The sign is kept apart so the quarter-hour division below works on a positive number,
        // and it is applied again afterwards.
        if (offset_summ < 0) {
            // backward time
            offsetPerHour = -1;
            offset_summ = Math.abs(offset_summ);  // get absolute value
        }
        int minOffset = offset_summ % 60;
        // Convert minutes offset to the hour,quarters shift
        byte offset = (byte) ((offset_summ / 60 * 4) + minOffset / 15);
        offset *= offsetPerHour;

        // Ten-byte payload: 1, 1, year low byte, year high byte, month, day, hour (0-23), minute,
        // second, then the signed quarter-hour offset.
        characteristic.setValue(new byte[]{1, 1, (byte)(year & 0xFF), (byte)((year >> 8) & 0xFF), month, day, hour, minute, second, offset});
        gatt.writeCharacteristic(characteristic);
    }

    public static void showToastResource(Context context, int resID, int time) {
        // Looks up the string by resource id and passes it to showToast, so it also replaces any
        // visible toast.
        showToast(context, context.getResources().getString(resID), time);
    }

    public static void enableComponent(Context context, Class<?> name) {
        Log.d(tag, "[Util] EnableComponent");
        logToFile("[Util] EnableComponent");

        ComponentName receiver = new ComponentName(context, name);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the process alive while the state changes; the setting persists
        // until changed again.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    static void disableComponent(Context context, Class<?> name) {
        Log.d(tag, "[Util] DisableComponent");
        logToFile("[Util] DisableComponent");

        ComponentName receiver = new ComponentName(context, name);
        PackageManager pm = context.getPackageManager();
        // A disabled component receives no intents until enableComponent turns it back on.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Sets one alarm at startTime, given in wall-clock milliseconds for RTC_WAKEUP. Calling again
     * with the same receiver class replaces the pending alarm, because the PendingIntent matches.
     */
    public static void enableRepeatingAlarm(Context context, Class<?> receiverClass, long startTime) {
        String timeResult = "";
        try {
            Date time = new Date(startTime);
            SimpleDateFormat sf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            // Formatting only feeds the log line; on any error the time is logged as an empty
            // string.
            timeResult = sf.format(time);
        }
        catch (Exception e) {}

        Log.d(tag, "[Util] EnableRepeating (" + timeResult + ")");
        logToFile("[Util] EnableRepeating (" + timeResult + ")");

        Intent intent_alarm = new Intent(context, receiverClass);
        // Request code 0 and an intent naming only the receiver class; disableRepeatingAlarm
        // builds the same pair, so its PendingIntent matches this one.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent_alarm, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Exact alarm that also fires while the device is idle
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTime, pending);
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Alarm will be fired with more accuracy
                am.setExact(AlarmManager.RTC_WAKEUP, startTime, pending);
            }
            else {
                // Before KitKat, set was already exact.
                am.set(AlarmManager.RTC_WAKEUP, startTime, pending);
            }
        }
    }

    static void disableRepeatingAlarm(Context context, Class<?> receiverClass) {
        Log.d(tag, "[Util] DisableRepeating");
        logToFile("[Util] DisableRepeating");

        Intent intent_alarm = new Intent(context, receiverClass);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent_alarm, 0);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Removes any alarm scheduled with a matching PendingIntent; if none is pending, this does
        // nothing.
        am.cancel(pending);
    }

    public static void showToast(Context context, String text, int length) {
        if (lastToast != null)
            lastToast.cancel();

        lastToast = Toast.makeText(context, text, length);
        lastToast.show();
    }

    public static void logToFile(String text) {
        // The log file sits at the root of external storage and needs storage access; every
        // failure here is only printed, never thrown to the caller.
        File logFile = new File(Environment.getExternalStorageDirectory() + "/xsmart.txt");
        if (!logFile.exists()) {
            try {
                // If creation fails, the FileWriter below still tries to open the file itself.
                logFile.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            SimpleDateFormat sf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            // Append mode keeps earlier lines; the writer is opened and closed on every call, so
            // each line is flushed at once.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(sf.format(Calendar.getInstance().getTime()) + ": " + text);
            buf.newLine();
            buf.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String bytesToDecimalString(byte[] bc) {
        StringBuilder decimalString = new StringBuilder();
        for(byte b : bc) {
            // Unlike bytesToHex, values are unsigned decimal and the space after the last one
            // stays, so {0x0A, (byte)0xFF} gives "10 255 ".
            decimalString.append(String.format("%d ", b & 0xFF));
        }

        return decimalString.toString();
    }

    public static void closeGatt(String caller, BluetoothGatt gatt) {
        // A null gatt is ignored, so this can be called after a failed connectGatt.
        if (gatt != null) {
            Log.d(tag, "[" + caller + "] Close gatt: " + gatt.toString());
            logToFile("[" + caller + "] Close gatt: " + gatt.toString());
            gatt.close();
        }
    }
}
