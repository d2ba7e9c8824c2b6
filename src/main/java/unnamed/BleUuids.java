/*
 * UUID constants for the GATT services, characteristics and descriptor that the band code looks
 * up. Entries of the form 0000xxxx-0000-1000-8000-00805f9b34fb are 16-bit identifiers expanded
 * with the Bluetooth base UUID, and the entries ending in 0009af100700 use a separate base. All
 * fields are static and not final, so they can be reassigned at runtime.
 */
package unnamed;

import java.util.UUID;

public class BleUuids {

    // Client characteristic configuration descriptor uuid
    static UUID clientConfigUuid = UUID.fromString ("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Upper-case hex parses to the same UUID as lower case, so UUID.equals comparisons aren't
     * affected.
     */
    public static UUID miBandServiceUuid = UUID.fromString ("0000FEE0-0000-1000-8000-00805f9b34fb");

    // Immediate alert service uuid
    public static UUID immediateAlertServiceUuid = UUID.fromString ("00001802-0000-1000-8000-00805f9b34fb");

    // Alert level characteristic uuid
    public static UUID alertLevelUuid = UUID.fromString ("00002A06-0000-1000-8000-00805f9b34fb");

    public static UUID ff05Uuid = UUID.fromString ("0000FF05-0000-1000-8000-00805f9b34fb");

    static UUID ff07Uuid = UUID.fromString ("0000FF07-0000-1000-8000-00805f9b34fb");

    static UUID ff01Uuid = UUID.fromString ("0000FF01-0000-1000-8000-00805f9b34fb");

    public static UUID ff0cUuid = UUID.fromString ("0000FF0C-0000-1000-8000-00805f9b34fb");

    static UUID ff04Uuid = UUID.fromString ("0000FF04-0000-1000-8000-00805f9b34fb");

    public static UUID customService3Uuid = UUID.fromString ("00000003-0000-3512-2118-0009af100700");

    static UUID customService4Uuid = UUID.fromString ("00000004-0000-3512-2118-0009af100700");

    static UUID customService5Uuid = UUID.fromString ("00000005-0000-3512-2118-0009af100700");

    public static UUID customService6Uuid = UUID.fromString ("00000006-0000-3512-2118-0009af100700");

    // New alert characteristic uuid
    public static UUID newAlertUuid = UUID.fromString ("00002A46-0000-1000-8000-00805f9b34fb");

    // Alert Notification service uuid
    public static UUID alertNotificationServiceUuid = UUID.fromString ("00001811-0000-1000-8000-00805f9b34fb");
}
