package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import selnelix.xsmartalarm.MainActivity;
import selnelix.xsmartalarm.R;
import selnelix.xsmartalarm.XSmartBroadcastReceiver;
import selnelix.xsmartalarm.XSmartService;

public class AlarmSyncManager {
    /**
     * Results of registering screenReceiver for screen-on and screen-off; registerScreenReceivers
     * registers a filter only while its field is null.
     */
    static Intent screenOnReceiverIntent;
    static Intent screenOffReceiverIntent;
    /**
     * Created once by registerScreenReceivers; its only job is to stop and release alarmPlayer.
     */
    static BroadcastReceiver screenReceiver;

    /**
     * Read from offset 8 of the device-info value on the first protocol path;
     * parseActivityDataMiBand1 compares it with a threshold to decide whether each data packet has
     * a leading byte to skip.
     */
    static int profileVersion;
    /**
     * Output slot of setNextAlarmTime: each call replaces it, and refreshAlarms reads it right
     * after each call.
     */
    static Calendar alarmCalendar;
    /**
     * Smart alarm time that was last handled, reloaded from "xsmart_alarmtime" in handleTimeOver;
     * setNextAlarmTime uses it to push a smart alarm past the occurrence just handled. It stays 0
     * until handleTimeOver first runs.
     */
    static long alarmTime;
    static BluetoothDevice device;
    static BluetoothAdapter adapter;
    static BluetoothGatt gatt;
    static BluetoothGattService mainService;
    static BluetoothGattService alertService;
    static BluetoothGattService alertNotificationService;
    static BluetoothGattCharacteristic alertLevelChar;
    static BluetoothGattCharacteristic alertLevel2Char;
    static BluetoothGattCharacteristic controlPointChar;
    static BluetoothGattCharacteristic deviceInfoChar;
    static BluetoothGattCharacteristic activityDataChar;
    static BluetoothGattCharacteristic activityData2Char;
    /**
     * Raw sample bytes for the first protocol; it is sized totalChunks * 4 so that both 3-byte and
     * 4-byte samples fit.
     */
    static byte[] activityBuffer;
    /**
     * Sample count announced by the band's control packet; 0 means no transfer has been announced
     * yet, and requestActivityData resets it to 0.
     */
    static int totalChunks;
    /**
     * Bytes stored so far on the first protocol path, but samples counted so far on the second.
     */
    static int receivedChunks;
    /**
     * Set by the first connection request and never cleared, so connectDevice can treat any later
     * call as a retry.
     */
    static boolean connectRequested;
    /**
     * Cleared by requestActivityData and set by each notification that passes the time check;
     * connectDevice uses it to tell whether the previous attempt produced data.
     */
    static boolean gotSyncData;
    static boolean isMiBand2;
    static boolean servicesDiscovered;
    static int vibrationIcon;
    /**
     * Count of client-config descriptor writes completed in this session; needToWriteDescriptors
     * is 1 on the first protocol path and 2 on the second.
     */
    static int writtenDescriptors;
    static int needToWriteDescriptors;
    /**
     * Set by endSync and refreshAlarms, cleared just before a new connection, so it stays false
     * while a session is in progress.
     */
    static boolean syncFinished;
    /**
     * Looping alarm sound; it stays non-null until the screen receiver stops it, or until
     * preparing or starting it fails.
     */
    static MediaPlayer alarmPlayer;

    /**
     * The callbacks form a chain: each completed GATT operation starts the next one, so they must
     * keep their order.
     */
    static BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Locking the characteristic serialises the handling of notifications that arrive back
            // to back for the same characteristic.
            synchronized (characteristic) {
                byte[] data = characteristic.getValue();
                Log.d("XSmartLog", "[XSmart] onCharacteristicChanged {" + characteristic.getUuid().toString() + "} Data: " + BleUtils.bytesToDecimalString(data));
                BleUtils.logToFile("[XSmart] onCharacteristicChanged {" + characteristic.getUuid().toString() + "} Data: " + BleUtils.bytesToDecimalString(data));
                // A notification that arrives after the alarm time ends the session without being
                // parsed.
                if (isTimeOver(gatt))
                    return;
                // Marks this attempt as having produced data, so the next connectDevice call
                // reconnects instead of taking the no-data branch.
                gotSyncData = true;
                if (isMiBand2)
                    parseActivityDataMiBand2(gatt, characteristic, data);
                else
                    parseActivityDataMiBand1(gatt, characteristic, data);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (characteristic) {
                byte[] data = characteristic.getValue();
                Log.d("XSmartLog", "[XSmart] onCharacteristicRead {" + characteristic.getUuid().toString() + "} Data: " + BleUtils.bytesToDecimalString(data));
                BleUtils.logToFile("[XSmart] onCharacteristicRead {" + characteristic.getUuid().toString() + "} Data: " + BleUtils.bytesToDecimalString(data));
                if (isTimeOver(gatt))
                    return;
                // Only the device-info read issued on the first protocol path is handled; its
                // result starts the activity-data request.
                if (characteristic.getUuid().equals(deviceInfoChar.getUuid())) {
                    data = characteristic.getValue();
                    Log.d("XSmartLog", "[XSmart] GetDeviceInfoMiBand1 data=" + BleUtils.bytesToHex(data));
                    // Only 16-byte or 20-byte device-info values are accepted; any other length,
                    // or no value, ends the session.
                    if (data == null || (data.length != 16 && data.length != 20)) {
                        Log.d("XSmartLog", "[XSmart] GetDeviceInfoMiBand1 data == null || (data.length != 16 && data.length != 20)");
                        endSync(gatt);
                        return;
                    }
                    // The profile version is read at byte offset 8; it later decides whether data
                    // packets carry a leading byte to skip.
                    profileVersion = BleUtils.readInt(data, 8);
                    Log.d("XSmartLog", "[XSmart] mProfileVersion=" + profileVersion);
                    BleUtils.logToFile("[XSmart] mProfileVersion=" + profileVersion);
                    requestActivityData(gatt);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            synchronized (characteristic) {
                // Second protocol: after the icon alert written by startVibrationWithIcon
                // completes, a one-second pause comes before the plain vibration alert.
                if (isMiBand2 && characteristic.getUuid().equals(alertLevel2Char.getUuid())) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    startVibration(gatt);
                } else if (characteristic.getUuid().equals(alertLevelChar.getUuid())) {
                    Log.d("XSmartLog", "[XSmart] mCharAlertLevel wrote with status " + status);
                    BleUtils.logToFile("[XSmart] mCharAlertLevel wrote with status " + status);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    handleTimeOver(gatt);
                }
                // Wakes one thread waiting on this characteristic's monitor; notify needs the lock
                // held, which the synchronized block provides.
                characteristic.notify();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d("XSmartLog", "[XSmart] onConnectionStateChange status=" + status + ", newState=" + newState);
            BleUtils.logToFile("[XSmart] onConnectionStateChange status=" + status + ", newState=" + newState);
            // Only a successful connect starts anything; disconnects and failed status values are
            // only logged.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("XSmartLog", "[XSmart] Connected gatt: " + gatt.toString());
                BleUtils.logToFile("[XSmart] Connected gatt: " + gatt.toString());
                if (isTimeOver(gatt))
                    return;
                // Cleared so that the next onServicesDiscovered result is processed exactly once.
                servicesDiscovered = false;
                gatt.discoverServices();
            }
        }

        // Notifications are enabled one at a time, each by a client-config descriptor write, and
        // the next step is started from here when each write completes.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d("XSmartLog", "[XSmart] Wrote descriptor " + (writtenDescriptors + 1));
            BleUtils.logToFile("[XSmart] Wrote descriptor " + (writtenDescriptors + 1));
            if (isTimeOver(gatt))
                return;
            synchronized (descriptor) {
                if (descriptor.getUuid().equals(BleUuids.clientConfigUuid)) {
                    writtenDescriptors++;
                    // A count above the expected number means extra writes arrived, and the
                    // session is ended.
                    if (writtenDescriptors > needToWriteDescriptors) {
                        Log.d("XSmartLog", "[XSmart] Error mWrittenDescriptors > mNeedToWriteDescriptors");
                        BleUtils.logToFile("[XSmart] Error mWrittenDescriptors > mNeedToWriteDescriptors");
                        endSync(gatt);
                        return;
                    }
                    // Second protocol, first write done: now enable the second data
                    // characteristic. Example: need is 2, so write 1 enables activityData2Char and
                    // write 2 requests the data.
                    if (isMiBand2 && writtenDescriptors == 1) {
                        if (activityData2Char == null) {
                            Log.d("XSmartLog", "[XSmart] mCharActivityData2 == null");
                            BleUtils.logToFile("[XSmart] mCharActivityData2 == null");
                            return;
                        }
                        BleUtils.enableNotification(gatt, activityData2Char);
                    } else if (writtenDescriptors == needToWriteDescriptors) {
                        if (isMiBand2)
                            requestActivityData(gatt);
                        else
                            gatt.readCharacteristic(deviceInfoChar);
                    }
                }
                // Wakes one thread waiting on this descriptor's monitor; the lock is held here as
                // notify requires.
                descriptor.notify();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.d("XSmartLog", "[XSmart] onServicesDiscovered");
            BleUtils.logToFile("[XSmart] onServicesDiscovered");
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.d("XSmartLog", "[XSmart] onServicesDiscovered failed with status: " + status);
                BleUtils.logToFile("[XSmart] onServicesDiscovered failed with status: " + status);
                return;
            }
            // A second successful discovery report in the same connection is ignored, which stops
            // the notification setup from running twice.
            if (servicesDiscovered) {
                Log.d("XSmartLog", "[XSmart] onServicesDiscovered x2");
                BleUtils.logToFile("[XSmart] onServicesDiscovered x2");
                return;
            }
            servicesDiscovered = true;
            if (isTimeOver(gatt))
                return;
            mainService = gatt.getService(BleUuids.miBandServiceUuid);
            // The protocol is chosen by which control-point characteristic the main service
            // exposes; a main service with neither ends the setup silently.
            controlPointChar = mainService == null ? null : mainService.getCharacteristic(BleUuids.ff05Uuid);
            isMiBand2 = false;
            // A missing Mi Band 1 control point means the device is a Mi Band 2
            if (controlPointChar == null) {
                controlPointChar = mainService == null ? null : mainService.getCharacteristic(BleUuids.customService3Uuid);
                if (controlPointChar == null) {
                    Log.d("XSmartLog", "[XSmart] mCharControlPoint == null");
                    BleUtils.logToFile("[XSmart] mCharControlPoint == null");
                    return;
                } else isMiBand2 = true;
            }
            Log.d("XSmartLog", "[XSmart] IsMiBand2 = " + isMiBand2);
            BleUtils.logToFile("[XSmart] IsMiBand2 = " + isMiBand2);
            // Both protocols need the immediate-alert level characteristic, because startVibration
            // always writes to it.
            alertService = gatt.getService(BleUuids.immediateAlertServiceUuid);
            alertLevelChar = alertService == null ? null : alertService.getCharacteristic(BleUuids.alertLevelUuid);
            if (alertLevelChar == null) {
                Log.d("XSmartLog", "[XSmart] mCharAlertLevel == null");
                BleUtils.logToFile("[XSmart] mCharAlertLevel == null");
                return;
            }
            // The second protocol also needs the new-alert characteristic for icon alerts and a
            // second data characteristic for the samples; the first protocol instead needs the
            // device-info characteristic.
            if (isMiBand2) {
                alertNotificationService = gatt.getService(BleUuids.alertNotificationServiceUuid);
                alertLevel2Char = alertNotificationService == null ? null : alertNotificationService.getCharacteristic(BleUuids.newAlertUuid);
                if (alertLevel2Char == null) {
                    Log.d("XSmartLog", "[XSmart] mCharAlertLevel2 == null");
                    BleUtils.logToFile("[XSmart] mCharAlertLevel2 == null");
                    return;
                }
                activityData2Char = mainService.getCharacteristic(BleUuids.customService5Uuid);
                if (activityData2Char == null) {
                    Log.d("XSmartLog", "[XSmart] mCharActivityData2 == null");
                    BleUtils.logToFile("[XSmart] mCharActivityData2 == null");
                    return;
                }
                activityDataChar = mainService.getCharacteristic(BleUuids.customService4Uuid);
            } else {
                activityDataChar = mainService.getCharacteristic(BleUuids.ff07Uuid);
                deviceInfoChar = mainService.getCharacteristic(BleUuids.ff01Uuid);
            }
            if (activityDataChar == null) {
                Log.d("XSmartLog", "[XSmart] mCharActivityData == null");
                BleUtils.logToFile("[XSmart] mCharActivityData == null");
                return;
            }
            // Resets the descriptor count and sets the target for this protocol before the first
            // write is issued, because onDescriptorWrite compares against both.
            writtenDescriptors = 0;
            needToWriteDescriptors = isMiBand2 ? 2 : 1;
            BleUtils.enableNotification(gatt, activityDataChar);
        }
    };

    static void registerScreenReceivers() {
        // The receiver and its registrations are created only once; later calls do nothing while
        // screenReceiver is set.
        if (screenReceiver == null) {
            Log.d("XSmartLog", "[XSmart] RegisterScreenReceivers");
            BleUtils.logToFile("[XSmart] RegisterScreenReceivers");
            // Stops the alarm sound as soon as the screen turns on or off
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("XSmartLog", "[ScreenReceiver] onReceive");
                    BleUtils.logToFile("[ScreenReceiver] onReceive");
                    // Clearing the field after release lets a later playAlarmSound create a new
                    // player.
                    if (alarmPlayer != null) {
                        Log.d("XSmartLog", "[ScreenReceiver] MediaPlayer stop");
                        BleUtils.logToFile("[ScreenReceiver] MediaPlayer stop");
                        alarmPlayer.stop();
                        alarmPlayer.release();
                        alarmPlayer = null;
                    }
                }
            };
            // One receiver serves both screen-on and screen-off, so any change in screen state
            // silences the alarm.
            if (screenOnReceiverIntent == null)
                screenOnReceiverIntent = XSmartService.appContext.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
            if (screenOffReceiverIntent == null)
                screenOffReceiverIntent = XSmartService.appContext.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    /**
     * Ends the session first, then reloads the stored smart alarm time into alarmTime so that
     * setNextAlarmTime, run by refreshAlarms, skips the occurrence just handled.
     */
    static void handleTimeOver(BluetoothGatt gatt) {
        endSync(gatt);
        SharedPreferences settings = XSmartService.appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        long alarmTimeMillis = AppConfig.defaultXsmartAlarmTime;
        alarmTimeMillis = settings.getLong("xsmart_alarmtime", alarmTimeMillis);
        boolean disableBt = settings.getBoolean("disable_bt_wakeup", AppConfig.defaultDisableBtWakeup);
        alarmTime = alarmTimeMillis;
        // refreshAlarms updates MainActivity views, so it is posted to the main looper; type 0
        // means no per-slot toast is shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshAlarms(XSmartService.appContext, 0);
            }
        });
        // When the setting is on, Bluetooth is switched off five seconds later; the sleep blocks
        // the calling thread for that time.
        if (disableBt) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
            }
            Log.d("XSmartLog", "[XSmart] disable bt");
            BleUtils.logToFile("[XSmart] disable bt");
            if (adapter != null && adapter.isEnabled())
                adapter.disable();
        }
    }

    /**
     * Compares one sample's intensity with the "activity_level" setting. Example: level 40 with
     * intensity 55 sets off the notification, sound and vibration; intensity 20 just ends the
     * session. category and steps are only logged.
     */
    static void onActivitySample(BluetoothGatt gatt, int category, int intensity, int steps) {
        SharedPreferences settings = XSmartService.appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        int activityLevel = AppConfig.defaultActivityLevel;
        activityLevel = settings.getInt("activity_level", activityLevel);
        boolean needWakeUp = (intensity >= activityLevel);
        Log.d("XSmartLog", "[XSmart] Sync data: " + category + " " + intensity + " " + steps + ", Need wake up = " + needWakeUp);
        BleUtils.logToFile("[XSmart] Sync data: " + category + " " + intensity + " " + steps + ", Need wake up = " + needWakeUp);
        if (needWakeUp) {
            showSyncNotification();
            playAlarmSound();
            startVibrationWithIcon(gatt);
        } else endSync(gatt);
    }

    static void parseActivityDataMiBand1(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
        // Only notifications from the first protocol's data characteristic are parsed; all others
        // are ignored.
        if (!characteristic.getUuid().equals(BleUuids.ff07Uuid))
            return;
        String msg;
        int category;
        int intensity;
        int steps;
        if (data.length == 11) {
            // 11-byte packets are control packets: the first announces the sample count, a later one ends the transfer
            if (totalChunks == 0) {
                totalChunks = (data[7] & 0xFF) + (data[8] & 0xFF) * 256;
                activityBuffer = new byte[totalChunks * 4];
                receivedChunks = 0;
                msg = String.format("[XSmart] Activity data control point [Date: %02d.%02d.%02d Time: %02d:%02d:%02d] total=%d", data[3], data[2] + 1, data[1], data[4], data[5], data[6], totalChunks);
                Log.d("XSmartLog", msg);
                BleUtils.logToFile(msg);
            } else {
                // A later 11-byte packet with a non-zero little-endian value in bytes 9 and 10 is
                // ignored; a zero value marks the end of the transfer.
                int tsb = (data[9] & 0xFF) + (data[10] & 0xFF) * 256;
                if (tsb != 0)
                    return;
                // Only the last sample is evaluated
                if (receivedChunks == totalChunks * 4) {
                    Log.d("XSmartLog", "[XSmart] MiBand1 ChunkSize=4");
                    BleUtils.logToFile("[XSmart] MiBand1 ChunkSize=4");
                    category = activityBuffer[receivedChunks - 4] & 255;
                    intensity = activityBuffer[receivedChunks - 3] & 255;
                    steps = activityBuffer[receivedChunks - 2] & 255;
                    onActivitySample(gatt, category, intensity, steps);
                } else if (receivedChunks == totalChunks * 3) {
                    Log.d("XSmartLog", "[XSmart] MiBand1 ChunkSize=3");
                    BleUtils.logToFile("[XSmart] MiBand1 ChunkSize=3");
                    category = activityBuffer[receivedChunks - 3] & 255;
                    intensity = activityBuffer[receivedChunks - 2] & 255;
                    steps = activityBuffer[receivedChunks - 1] & 255;
                    onActivitySample(gatt, category, intensity, steps);
                } else {
                    Log.d("XSmartLog", "[XSmart] Error! Wrong mCurrent=" + receivedChunks);
                    BleUtils.logToFile("[XSmart] Error! Wrong mCurrent=" + receivedChunks);
                    endSync(gatt);
                }
            }
        } else if (totalChunks > 0) {
            // Newer profile versions carry one leading byte that is skipped
            int offset = (profileVersion > 0x02000600) ? 1 : 0;
            for (int i = offset; i < data.length; i++) {
                // A transfer longer than the buffer ends the session instead of writing past the
                // buffer's end.
                if (receivedChunks >= activityBuffer.length) {
                    Log.d("XSmartLog", "[XSmart] Error! mCurrent >= mData.length");
                    BleUtils.logToFile("[XSmart] Error! mCurrent >= mData.length");
                    endSync(gatt);
                    return;
                }
                activityBuffer[receivedChunks] = data[i];
                receivedChunks++;
            }
        } else {
            Log.d("XSmartLog", "[XSmart] Error! mTotal = 0");
            BleUtils.logToFile("[XSmart] Error! mTotal = 0");
            endSync(gatt);
        }
    }

    /**
     * Rebuilds the schedule from the three alarm slots and tracks two results: the earliest smart
     * alarm, which is stored and gets the repeating wake-up for its window, and the earliest plain
     * alarm, which is shown. A type from 1 to 3 also shows a toast for that slot; type 0 shows
     * none.
     */
    public static void refreshAlarms(Context appContext, int type) {
        Log.d("XSmartLog", "[XSmart] Stop");
        BleUtils.logToFile("[XSmart] Stop");
        // The receiver component and its repeating alarm are turned off first and turned back on
        // only if a smart alarm is found.
        BleUtils.disableComponent(appContext, XSmartBroadcastReceiver.class);
        BleUtils.disableRepeatingAlarm(appContext, XSmartBroadcastReceiver.class);
        Calendar alarmTimeNormal = Calendar.getInstance();
        Calendar alarmTimeXsmart = Calendar.getInstance();
        Calendar alarmTimeCurrent = Calendar.getInstance();
        String alarmTypeNext = "";
        String alarmTypeCurrent = "";
        boolean alarmForSmart = false;
        boolean alarmForNext = false;
        boolean alarmForCurrent = false;
        SharedPreferences settings = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        for (int i = 0; i < 3; i++) {
            boolean enabled = AppConfig.defaultEnabled;
            enabled = settings.getBoolean("enabled_" + i, enabled);
            boolean monday = AppConfig.defaultDay;
            monday = settings.getBoolean("monday_" + i, monday);
            boolean tuesday = AppConfig.defaultDay;
            tuesday = settings.getBoolean("tuesday_" + i, tuesday);
            boolean wednesday = AppConfig.defaultDay;
            wednesday = settings.getBoolean("wednesday_" + i, wednesday);
            boolean thursday = AppConfig.defaultDay;
            thursday = settings.getBoolean("thursday_" + i, thursday);
            boolean friday = AppConfig.defaultDay;
            friday = settings.getBoolean("friday_" + i, friday);
            boolean saturday = AppConfig.defaultDay;
            saturday = settings.getBoolean("saturday_" + i, saturday);
            boolean sunday = AppConfig.defaultDay;
            sunday = settings.getBoolean("sunday_" + i, sunday);
            // Weekday mask with Monday as bit 0 and Sunday as bit 6, the layout setNextAlarmTime
            // expects. Example: Monday and Friday give 1 | 16 = 17.
            int days = 0;
            if (monday)
                days = days | 1;
            if (tuesday)
                days = days | 2;
            if (wednesday)
                days = days | 4;
            if (thursday)
                days = days | 8;
            if (friday)
                days = days | 16;
            if (saturday)
                days = days | 32;
            if (sunday)
                days = days | 64;
            // A slot with no days selected counts as disabled, whatever its enabled setting says.
            if (days == 0)
                enabled = false;
            boolean isXsmart = AppConfig.defaultXsmart;
            isXsmart = settings.getBoolean("xsmart_" + i, isXsmart);
            boolean isSmart = AppConfig.defaultSmart;
            isSmart = settings.getBoolean("smart_" + i, isSmart);
            int hour = AppConfig.defaultHour;
            hour = settings.getInt("hour_" + i, hour);
            int minute = AppConfig.defaultMinute;
            minute = settings.getInt("minute_" + i, minute);
            if (enabled) {
                int smartTime = AppConfig.defaultSmartTime;
                smartTime = settings.getInt("smart_time", smartTime);
                // The smart occurrence is worked out first, because nextDay, which marks that it
                // was pushed past the alarm just handled, is needed to label the slot.
                boolean nextDay = setNextAlarmTime(days, hour, minute, isXsmart, smartTime);
                // Keeps the earliest smart alarm over all slots and sets "xsmart_needtostart",
                // which isTimeOver requires before a session may run.
                if (isXsmart && (!alarmForSmart || alarmCalendar.getTimeInMillis() < alarmTimeXsmart.getTimeInMillis())) {
                    alarmTimeXsmart.setTimeInMillis(alarmCalendar.getTimeInMillis());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("xsmart_needtostart", true);
                    editor.commit();
                    alarmForSmart = true;
                }
                // A smart slot pushed past the alarm just handled is labelled as a plain alarm in
                // the next-alarm text and the toast.
                if (nextDay) isXsmart = false;
                // The plain next occurrence goes into alarmCalendar, and both the next-alarm
                // display and the toast below use it.
                setNextAlarmTime(days, hour, minute, false, smartTime);
                if (!alarmForNext || alarmCalendar.getTimeInMillis() < alarmTimeNormal.getTimeInMillis()) {
                    alarmTimeNormal.setTimeInMillis(alarmCalendar.getTimeInMillis());
                    alarmTypeNext = isXsmart ? appContext.getResources().getString(R.string.type_xsmart) : (isSmart ? appContext.getResources().getString(R.string.type_smart) : appContext.getResources().getString(R.string.type_normal));
                    alarmForNext = true;
                }
            }
            // The slot named by type supplies the toast; a disabled slot gives the "alarm off"
            // message.
            if (type == i + 1) {
                alarmForCurrent = enabled;
                if (enabled) {
                    alarmTimeCurrent.setTimeInMillis(alarmCalendar.getTimeInMillis());
                    alarmTypeCurrent = isXsmart ? appContext.getResources().getString(R.string.type_xsmart) : (isSmart ? appContext.getResources().getString(R.string.type_smart) : appContext.getResources().getString(R.string.type_normal));
                }
            }
        }
        if (type != 0) {
            if (!alarmForCurrent) {
                BleUtils.showToastResource(appContext, R.string.current_alarm_off, Toast.LENGTH_SHORT);
            } else {
                // Splits the time left into hours and minutes. Example: 7,530,000 ms gives 2
                // hours, with 330,000 ms left over, which is 5 minutes.
                long milliseconds = alarmTimeCurrent.getTimeInMillis() - System.currentTimeMillis();
                int hours = (int) Math.floor(milliseconds / (60 * 60 * 1000L));
                int minutes = (int) ((milliseconds - (hours * 60 * 60 * 1000)) / (60 * 1000L));
                BleUtils.showToast(appContext, String.format(appContext.getResources().getString(R.string.current_alarm_on), hours, minutes, alarmTypeCurrent), Toast.LENGTH_SHORT);
            }
        }
        if (alarmForSmart) {
            int smartTime = AppConfig.defaultSmartTime;
            smartTime = settings.getInt("smart_time", smartTime);
            int activityLevel = AppConfig.defaultActivityLevel;
            activityLevel = settings.getInt("activity_level", activityLevel);
            Log.d("XSmartLog", "[XSmart] Start (SmartTime=" + smartTime + ", ActivityLevel=" + activityLevel + ")");
            BleUtils.logToFile("[XSmart] Start (SmartTime=" + smartTime + ", ActivityLevel=" + activityLevel + ")");
            SharedPreferences.Editor editor = settings.edit();
            // The smart alarm time is stored for isTimeOver and handleTimeOver to read during the
            // session.
            editor.putLong("xsmart_alarmtime", alarmTimeXsmart.getTimeInMillis());
            editor.commit();
            long alarmTimeMillis = alarmTimeXsmart.getTimeInMillis();
            // Monitoring starts smartTime minutes before the alarm
            long windowStartMillis = alarmTimeMillis - smartTime * 60 * 1000;

            if (MainActivity.xsmartSetView != null) {
                String alarmString;
                Calendar windowStart = Calendar.getInstance();
                windowStart.setTimeInMillis(windowStartMillis);
                // When the window and the alarm fall on the same day of the month, only the alarm
                // date is shown; otherwise both full dates are shown.
                if (alarmTimeXsmart.get(Calendar.DAY_OF_MONTH) == windowStart.get(Calendar.DAY_OF_MONTH))
                    alarmString = String.format("%s %02d.%02d.%02d %02d:%02d → %02d:%02d", appContext.getResources().getString(R.string.xsmart_next), alarmTimeXsmart.get(Calendar.DAY_OF_MONTH), alarmTimeXsmart.get(Calendar.MONTH) + 1, alarmTimeXsmart.get(Calendar.YEAR), windowStart.get(Calendar.HOUR_OF_DAY), windowStart.get(Calendar.MINUTE), alarmTimeXsmart.get(Calendar.HOUR_OF_DAY), alarmTimeXsmart.get(Calendar.MINUTE)
                    );
                else
                    alarmString = String.format("%s %02d.%02d.%02d %02d:%02d → %02d.%02d.%02d %02d:%02d", appContext.getResources().getString(R.string.xsmart_next), windowStart.get(Calendar.DAY_OF_MONTH), windowStart.get(Calendar.MONTH) + 1, windowStart.get(Calendar.YEAR), windowStart.get(Calendar.HOUR_OF_DAY), windowStart.get(Calendar.MINUTE), alarmTimeXsmart.get(Calendar.DAY_OF_MONTH), alarmTimeXsmart.get(Calendar.MONTH) + 1, alarmTimeXsmart.get(Calendar.YEAR), alarmTimeXsmart.get(Calendar.HOUR_OF_DAY), alarmTimeXsmart.get(Calendar.MINUTE)
                    );
                MainActivity.xsmartSetView.setText(alarmString);
            }
            // Marks no session as in progress, so the next connectDevice call, made when the
            // wake-up fires, connects instead of taking the no-data branch.
            syncFinished = true;
            BleUtils.enableComponent(appContext, XSmartBroadcastReceiver.class);
            // The repeating wake-up starts at the window start, not at the alarm time.
            BleUtils.enableRepeatingAlarm(appContext, XSmartBroadcastReceiver.class, windowStartMillis);
        } else {
            Log.d("XSmartLog", "[XSmart] XSmart is disabled.");
            BleUtils.logToFile("[XSmart] XSmart is disabled.");
            // With no smart alarm, any open connection is closed and the default sentinel is
            // stored, so isTimeOver ends any session that starts later.
            endSync(gatt);
            SharedPreferences.Editor editor = settings.edit();
            long alarmTimeMillis = AppConfig.defaultXsmartAlarmTime;
            editor.putLong("xsmart_alarmtime", alarmTimeMillis);
            editor.commit();
            if (MainActivity.xsmartSetView != null)
                MainActivity.xsmartSetView.setText(appContext.getResources().getString(R.string.xsmart_disabled));
        }
        if (alarmForNext) {
            if (MainActivity.alarmSetView != null) {
                String nextDate = String.format("%s %02d.%02d.%02d %02d:%02d (%s)", appContext.getResources().getString(R.string.alarm_next), alarmTimeNormal.get(Calendar.DAY_OF_MONTH), alarmTimeNormal.get(Calendar.MONTH) + 1, alarmTimeNormal.get(Calendar.YEAR), alarmTimeNormal.get(Calendar.HOUR_OF_DAY), alarmTimeNormal.get(Calendar.MINUTE), alarmTypeNext);
                MainActivity.alarmSetView.setText(nextDate);
            }
        } else {
            Log.d("XSmartLog", "[XSmart] All alarms is disabled.");
            BleUtils.logToFile("[XSmart] All alarms is disabled.");
            if (MainActivity.alarmSetView != null)
                MainActivity.alarmSetView.setText(appContext.getResources().getString(R.string.alarms_disabled));
        }
        // The main screen is refreshed only while its context is set.
        if (MainActivity.appContext != null)
            MainActivity.refreshAll();
    }

    /**
     * Puts into alarmCalendar the next time at hour:minute on a day set in the mask. It returns
     * true when a smart alarm was pushed past the stored alarmTime, which marks an occurrence that
     * was already handled.
     */
    static boolean setNextAlarmTime(int days, int hour, int minute, boolean isXsmart, int smartTime) {
        alarmCalendar = Calendar.getInstance();
        alarmCalendar.setTimeInMillis(System.currentTimeMillis());
        int currentHour = alarmCalendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = alarmCalendar.get(Calendar.MINUTE);
        alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
        alarmCalendar.set(Calendar.MINUTE, minute);
        alarmCalendar.set(Calendar.SECOND, 0);
        alarmCalendar.set(Calendar.MILLISECOND, 0);
        boolean nextDay = (isXsmart && alarmCalendar.getTimeInMillis() <= alarmTime);
        // A time equal to the current minute counts as passed, so it moves to the next day.
        if (nextDay || hour < currentHour || (hour == currentHour && minute <= currentMinute))
            alarmCalendar.add(Calendar.DAY_OF_YEAR, 1);
        // One more day is needed when the handled window started the evening before. Example:
        // smartTime 30 and alarm 00:10. The window opens at 23:40 and stores tomorrow's 00:10 in
        // alarmTime. Handled before midnight, the first add only reaches that same 00:10, so a
        // second add moves it one day past it; handled after midnight, the first add is enough.
        if (nextDay && alarmCalendar.getTimeInMillis() <= alarmTime)
            alarmCalendar.add(Calendar.DAY_OF_YEAR, 1);
        // Advance to the next day set in the weekday mask (bit 0 = Monday)
        int day = alarmCalendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 to Saturday 7, and this maps Monday to 0 and Sunday to 6.
        // Example: Saturday (7) becomes 5; with the mask 17 (Monday and Friday), bits 5 and 6 are
        // clear and bit 0 is set at offset 2, so Monday is chosen.
        day = (day + 5) % 7;
        int limit = 0;
        while (limit < 7 && (days & (1 << ((limit + day) % 7))) <= 0)
            limit++;
        if (limit > 0)
            alarmCalendar.add(Calendar.DAY_OF_WEEK, limit);
        return nextDay;
    }

    /**
     * Posts a notification that opens MainActivity and shows the wake time; it is sent only when
     * the "show_notification" setting is on.
     */
    static void showSyncNotification() {
        SharedPreferences settings = XSmartService.appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        boolean showNotification = AppConfig.defaultShowNotification;
        showNotification = settings.getBoolean("show_notification", showNotification);
        if (showNotification && XSmartService.appContext != null) {
            Intent notificationIntent = new Intent(XSmartService.appContext, MainActivity.class);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(XSmartService.appContext, 0, notificationIntent, flags);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            String time = format.format(calendar.getTime());
            String string = XSmartService.appContext.getResources().getString(R.string.xsmart_activated) + " " + time;
            Notification.Builder builder = new Notification.Builder(XSmartService.appContext).setContentTitle("XSmart Alarm").setContentIntent(pendingIntent).setContentText(string).setSmallIcon(R.mipmap.ic_launcher);
            NotificationManager manager = (NotificationManager) XSmartService.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            int id = 1001;
            // The fixed id means each new notification replaces the one before it.
            manager.notify(id, builder.build());
        }
    }

    /**
     * Handles the second protocol: a control packet on one characteristic announces the count,
     * then samples arrive on a second characteristic.
     */
    static void parseActivityDataMiBand2(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
        String msg;
        if (characteristic.getUuid().equals(BleUuids.customService4Uuid)) {
            // Only the first 15-byte control packet counts: the count is little-endian in bytes 3
            // and 4, and the single byte written back lets the transfer go on.
            if (data.length == 15 && totalChunks == 0) {
                totalChunks = (data[3] & 0xFF) + (data[4] & 0xFF) * 256;
                msg = String.format("[XSmart] Activity data control point [Date: %02d.%02d.%02d Time: %02d:%02d:%02d] total=%d", data[10], data[9], (data[8] & 0xFF) * 256 + (data[7] & 0xFF) - 2000, data[11], data[12], data[13], totalChunks);
                Log.d("XSmartLog", msg);
                BleUtils.logToFile(msg);
                activityDataChar.setValue(new byte[]{0x02});
                gatt.writeCharacteristic(activityDataChar);
            }
        } else if (characteristic.getUuid().equals(BleUuids.customService5Uuid)) {
            if (totalChunks > 0) {
                // Each 4-byte sample follows a one-byte packet header; only the last sample is evaluated
                for (int i = 1; i < data.length; i += 4) {
                    receivedChunks++;
                    if (receivedChunks == totalChunks) {
                        int category = data[i] & 255;
                        int intensity = data[i + 1] & 255;
                        int steps = data[i + 2] & 255;
                        onActivitySample(gatt, category, intensity, steps);
                    }
                }
            } else {
                Log.d("XSmartLog", "[XSmart] Error! mTotal = 0");
                BleUtils.logToFile("[XSmart] Error! mTotal = 0");
                endSync(gatt);
                return;
            }
        }
    }

    /**
     * Returns true when no smart alarm is stored (the AppConfig.defaultXsmartAlarmTime sentinel),
     * xsmart_needtostart is false, or the alarm time has been reached. In that case it has already
     * called handleTimeOver, so callers must return at once.
     */
    public static boolean isTimeOver(BluetoothGatt gatt) {
        Calendar currentTime = Calendar.getInstance();
        SharedPreferences settings = XSmartService.appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        long alarmTimeMillis = AppConfig.defaultXsmartAlarmTime;
        alarmTimeMillis = settings.getLong("xsmart_alarmtime", alarmTimeMillis);
        boolean needToStart = AppConfig.defaultNeedToStart;
        needToStart = settings.getBoolean("xsmart_needtostart", needToStart);
        // The sentinel test comes first, so an unset alarm time never reaches the comparison with
        // the clock.
        if (alarmTimeMillis == AppConfig.defaultXsmartAlarmTime || !needToStart || currentTime.getTimeInMillis() >= alarmTimeMillis) {
            Log.d("XSmartLog", "[XSmart] Time is over");
            BleUtils.logToFile("[XSmart] Time is over");
            handleTimeOver(gatt);
            return true;
        }
        return false;
    }

    /**
     * Plays the default alarm sound, or the default ringtone if there is none, looped on the alarm
     * stream. It is skipped when that stream's volume is 0.
     */
    static void playAlarmSound() {
        SharedPreferences settings = XSmartService.appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        boolean playAlarmSound = AppConfig.defaultUseAlarmSound;
        playAlarmSound = settings.getBoolean("use_alarm_sound", playAlarmSound);
        if (playAlarmSound && XSmartService.appContext != null) {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (alarmSound == null) {
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
            if (alarmSound != null) {
                int streamType = AudioManager.STREAM_ALARM;
                AudioManager audioManager = (AudioManager) XSmartService.appContext.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.getStreamVolume(streamType) == 0)
                    return;
                Log.d("XSmartLog", "[XSmart] MediaPlayer start");
                BleUtils.logToFile("[XSmart] MediaPlayer start");
                alarmPlayer = new MediaPlayer();
                try {
                    alarmPlayer.setDataSource(XSmartService.appContext, alarmSound);
                    alarmPlayer.setAudioStreamType(streamType);
                    alarmPlayer.setLooping(true);
                    alarmPlayer.prepare();
                    alarmPlayer.start();
                } catch (IOException e) {
                    Log.d("XSmartLog", "[XSmart] MediaPlayer error: " + e.getMessage());
                    BleUtils.logToFile("[XSmart] MediaPlayer error: " + e.getMessage());
                    alarmPlayer.release();
                    alarmPlayer = null;
                    return;
                }
                // Registered only after playback starts, so turning the screen on or off is what
                // stops the loop.
                registerScreenReceivers();
            } else {
                Log.d("XSmartLog", "[XSmart] No alarm sound!");
                BleUtils.logToFile("[XSmart] No alarm sound!");
            }
        }
    }

    /**
     * Closes both the stored connection and the one passed in, because callers pass either the
     * callback's own gatt or the static field. Clearing the field means a later connectDevice
     * starts from no stored connection.
     */
    static void endSync(BluetoothGatt gatt) {
        Log.d("XSmartLog", "[XSmart] EndSync");
        BleUtils.logToFile("[XSmart] EndSync");
        syncFinished = true;
        BleUtils.closeGatt("XSmart", AlarmSyncManager.gatt);
        AlarmSyncManager.gatt = null;
        BleUtils.closeGatt("XSmart", gatt);
    }

    /**
     * Starts or retries a session with the band at the stored "address".
     */
    public static void connectDevice() {
        SharedPreferences settings = XSmartService.appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String address = AppConfig.defaultAddress;
        address = settings.getString("address", address);
        BluetoothManager bluetoothManager = (BluetoothManager) XSmartService.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
        Log.d("XSmartLog", "[XSmart] mSyncFinished = " + syncFinished);
        Log.d("XSmartLog", "[XSmart] mGotSyncData = " + gotSyncData);
        Log.d("XSmartLog", "[XSmart] Address = " + address);
        // With Bluetooth off, this call only switches it on and returns; connecting needs a later
        // call.
        if (!adapter.isEnabled()) {
            Log.d("XSmartLog", "[XSmart] Bluetooth is disabled, turning on...");
            BleUtils.logToFile("[XSmart] Bluetooth is disabled, turning on...");
            adapter.enable();
            return;
        }
        device = adapter.getRemoteDevice(address);
        if (device == null) {
            Log.d("XSmartLog", "[XSmart] mBluetoothDevice == null");
            BleUtils.logToFile("[XSmart] mBluetoothDevice == null");
            return;
        }
        // A previous attempt got no data: launch Mi Fit instead of reconnecting
        if (connectRequested && !syncFinished && !gotSyncData) {
            Log.d("XSmartLog", "[XSmart] No sync data");
            BleUtils.logToFile("[XSmart] No sync data");
            endSync(gatt);
            String miFitApp = "com.xiaomi.hm.health";
            PackageManager manager = XSmartService.appContext.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(miFitApp);
            if (intent != null) {
                Log.d("XSmartLog", "[XSmart] Run Mi Fit");
                BleUtils.logToFile("[XSmart] Run Mi Fit");
                XSmartService.appContext.startActivity(intent);
            } else {
                Log.d("XSmartLog", "[XSmart] Mi Fit not installed!");
                BleUtils.logToFile("[XSmart] Mi Fit not installed!");
                // When that app is missing, both flags are set so the next call reconnects instead
                // of trying the launch again.
                gotSyncData = true;
                syncFinished = true;
            }
        } else {
            connectRequested = true;
            // The connection is replaced on the main looper: the old one is closed, syncFinished
            // is cleared to mark a session in progress, and a new one is opened with gattCallback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BleUtils.closeGatt("XSmart", gatt);
                    syncFinished = false;
                    gatt = BleUtils.connectGatt("XSmart", device, XSmartService.appContext, gattCallback);
                }
            });
        }
    }

    /**
     * Clears the counters so that the next control packet is taken as the start of a new transfer,
     * then sends the request command on the characteristic this protocol uses.
     */
    static void requestActivityData(BluetoothGatt gatt) {
        Log.d("XSmartLog", "[XSmart] Sync");
        BleUtils.logToFile("[XSmart] Sync");
        gotSyncData = false;
        totalChunks = 0;
        receivedChunks = 0;
        if (isMiBand2) BleUtils.sendTimeSync(gatt, activityDataChar);
        else BleUtils.sendAlertStop(gatt, controlPointChar);
    }

    /**
     * Sends a vibration pattern built from the duration, pause and repetition settings to the
     * alert-level characteristic; when that write completes, onCharacteristicWrite calls
     * handleTimeOver.
     */
    static void startVibration(BluetoothGatt gatt) {
        SharedPreferences settings = XSmartService.appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        int duration = AppConfig.defaultVibrationDuration;
        duration = settings.getInt("vibration_duration", duration);
        int pause = AppConfig.defaultVibrationPause;
        pause = settings.getInt("vibration_pause", pause);
        int times = AppConfig.defaultVibrationTimes;
        times = settings.getInt("vibration_times", times);
        BleUtils.sendCustomAlert(gatt, alertLevelChar, duration, pause, times);
    }

    /**
     * The stored icon setting is one-based, and 0 means no icon. Example: 3 sends icon 2 on the
     * second protocol; 0 becomes -1 and falls back to plain vibration, as does the first protocol.
     */
    static void startVibrationWithIcon(BluetoothGatt gatt) {
        SharedPreferences settings = XSmartService.appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        vibrationIcon = AppConfig.defaultVibrationIcon;
        vibrationIcon = settings.getInt("vibration_icon", vibrationIcon);
        vibrationIcon--;
        if (vibrationIcon != -1 && isMiBand2) BleUtils.sendIconAlert(gatt, alertLevel2Char, vibrationIcon);
        else startVibration(gatt);
    }
}
