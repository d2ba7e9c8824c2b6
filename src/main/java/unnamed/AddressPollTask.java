/*
 * Timer task that, while MainActivity.bandAddress still equals the placeholder
 * AppConfig.defaultAddress, broadcasts a GetAddress request on each run if Bluetooth is on, and
 * cancels itself once the address differs.
 */
package unnamed;

import android.content.Intent;

import java.util.TimerTask;

import selnelix.xsmartalarm.MainActivity;

public class AddressPollTask extends TimerTask {

    @Override
    public void run() {
        // bandAddress must not be null here, because equals is called on it.
        if (MainActivity.bandAddress.equals(AppConfig.defaultAddress)) {
            // address is not defined/discovered yet
            if (MainActivity.bluetoothAdapter.isEnabled()) {
                MainActivity.context.sendBroadcast(new Intent("selnelix.xsmartalarm.GetAddress"));
            }
        } else {
            // address is defined, stop polling
            cancel();
        }
    }
}
