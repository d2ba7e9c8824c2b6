package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the band, a device these machines lack: a bonded Mi Band 1 or 2 played over
 * Robolectric's Bluetooth shadows. It has the services and characteristics the app looks up,
 * connects when the app calls connectGatt, answers the activity-data requests with one history
 * whose last sample is the one set here, and keeps every value the app wrote to it. Its answers
 * are posted to the main looper, as a real band's come later than the request.
 */
public class BandStandIn {
    public final BluetoothDevice device;
    public final int model;
    // The last activity sample the band reports
    public int category = 1;
    public int intensity = 0;
    public int steps = 0;
    // Mi Band 1: above 0x02000600 each data packet carries a leading byte
    public int profileVersion = 0x02000700;
    // false: a band out of reach that never connects
    public boolean connects = true;
    // Services this band lacks: they are built but not found by discovery
    public final Set<UUID> lacks = new HashSet<>();

    final Map<UUID, List<byte[]>> written = new HashMap<>();
    final Handler handler = new Handler(Looper.getMainLooper());

    public BandStandIn(int model, String address) {
        this.model = model;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(model == 1 ? "MI" : "MI Band 2");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** What the app wrote to one characteristic, oldest first. */
    public List<byte[]> writes(UUID characteristic) {
        List<byte[]> values = written.get(characteristic);
        return values == null ? new ArrayList<byte[]>() : values;
    }

    void onNewGattConnection(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService main = service(shadow, BleUuids.miBandServiceUuid);
        if (model == 1) {
            characteristic(shadow, main, BleUuids.ff05Uuid, BluetoothGattCharacteristic.PROPERTY_WRITE);
            characteristic(shadow, main, BleUuids.ff07Uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            BluetoothGattCharacteristic info = characteristic(shadow, main, BleUuids.ff01Uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ);
            byte[] value = new byte[20];
            for (int i = 0; i < 4; i++)
                value[8 + i] = (byte) (profileVersion >> (8 * i));
            info.setValue(value);
        } else {
            characteristic(shadow, main, BleUuids.customService3Uuid, BluetoothGattCharacteristic.PROPERTY_WRITE);
            characteristic(shadow, main, BleUuids.customService4Uuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            characteristic(shadow, main, BleUuids.customService5Uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            characteristic(shadow, service(shadow, BleUuids.alertNotificationServiceUuid), BleUuids.newAlertUuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE);
        }
        characteristic(shadow, service(shadow, BleUuids.immediateAlertServiceUuid), BleUuids.alertLevelUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE);

        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                app.onCharacteristicChanged(g, c);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue().clone();
                if (!written.containsKey(c.getUuid()))
                    written.put(c.getUuid(), new ArrayList<byte[]>());
                written.get(c.getUuid()).add(value);
                app.onCharacteristicWrite(g, c, status);
                answer(g, c.getUuid(), value);
            }
        });
        if (connects) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    shadow.notifyConnection(device.getAddress());
                }
            });
        }
    }

    /** The activity history a write asks for: a header, the samples, and for Mi Band 1 an end. */
    void answer(BluetoothGatt gatt, UUID uuid, byte[] value) {
        if (model == 1 && uuid.equals(BleUuids.ff05Uuid) && value[0] == 0x06) {
            byte[] header = {0, 26, 11, 17, 6, 30, 0, HISTORY_LENGTH, 0, 0, 0};
            notify(gatt, BleUuids.ff07Uuid, header, samples(profileVersion > 0x02000600 ? 1 : 0), new byte[11]);
        } else if (model == 2 && uuid.equals(BleUuids.customService4Uuid) && value[0] == 0x01) {
            notify(gatt, BleUuids.customService4Uuid,
                    new byte[]{0x10, 0x01, 0x01, HISTORY_LENGTH, 0, 0, 0, (byte) 0xEA, 0x07, 12, 17, 6, 30, 0, 0});
        } else if (model == 2 && uuid.equals(BleUuids.customService4Uuid) && value[0] == 0x02) {
            notify(gatt, BleUuids.customService5Uuid, samples(1));
        }
    }

    static final byte HISTORY_LENGTH = 3;

    /** The history in one packet: lead leading bytes, then 4 bytes a sample, the set one last. */
    byte[] samples(int lead) {
        byte[][] history = {{1, 0, 0, 0}, {1, 2, 0, 0}, {(byte) category, (byte) intensity, (byte) steps, 0}};
        byte[] packet = new byte[lead + 4 * HISTORY_LENGTH];
        for (int i = 0; i < HISTORY_LENGTH; i++)
            System.arraycopy(history[i], 0, packet, lead + 4 * i, 4);
        return packet;
    }

    /** Sends the packets as notifications, one main-looper turn each, while the gatt is open. */
    void notify(final BluetoothGatt gatt, UUID uuid, byte[]... packets) {
        final BluetoothGattCharacteristic characteristic = gatt.getService(BleUuids.miBandServiceUuid).getCharacteristic(uuid);
        for (final byte[] packet : packets) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (shadowOf(gatt).isClosed())
                        return;
                    characteristic.setValue(packet);
                    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
                }
            });
        }
    }

    BluetoothGattService service(ShadowBluetoothGatt shadow, UUID uuid) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        if (!lacks.contains(uuid))
            shadow.addDiscoverableService(service);
        return service;
    }

    static BluetoothGattCharacteristic characteristic(ShadowBluetoothGatt shadow, BluetoothGattService service,
                                                      UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties, 0);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(BleUuids.clientConfigUuid,
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            shadow.allowCharacteristicNotification(characteristic);
        }
        service.addCharacteristic(characteristic);
        return characteristic;
    }
}
