/*
 * Robolectric tests of the Pro purchase path, using billing services defined here and passed to
 * PhoneLauncher.startApp. An owned "pro" item is restored and persists. The base
 * IInAppBillingService.Stub starts no purchase. A buy result is accepted only when its
 * developerPayload matches what the app sent. Pro is checked through the stored
 * vibration_frequency, which becomes twice AppConfig.vibrationFrequency when unlocked.
 */
package selnelix.xsmartalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.IInAppBillingService;

@RunWith(RobolectricTestRunner.class)
public class ProTest {
    /** A store where "pro" is owned: test code only, the stand-in itself always answers unpaid. */
    static class OwnedPro extends IInAppBillingService.Stub {
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Keeps the base bundle and only adds "pro" to the purchased item list.
            Bundle bundle = super.getPurchases(apiVersion, packageName, type, continuationToken);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList("pro")));
            return bundle;
        }
    }

    /** A store that sells: it hands out a buy intent and keeps the payload the app gave it. */
    static class Selling extends IInAppBillingService.Stub {
        String payload;

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // Kept so a test can answer with the app's own payload or a changed one.
            payload = developerPayload;
            Bundle bundle = new Bundle();
            // With response code 0 and a BUY_INTENT, the Pro click reaches
            // startIntentSenderForResult, as the purchase test checks.
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }
    }

    static MainActivity start(IInAppBillingService.Stub billing) {
        MainActivity activity = PhoneLauncher.startApp(billing, null);
        // Runs what startApp left queued on the main looper before the test asserts.
        PhoneLauncher.idleFor(0);
        return activity;
    }

    @Test
    public void anOwnedProIsRestoredAndReadBackOnTheNextStart() {
        start(new OwnedPro());
        assertEquals("Pro restored", ShadowToast.getTextOfLatestToast());
        assertEquals("Pro restored", MainActivity.proButton.getText().toString());
        // The second start uses the plain stub, so proUnlocked can only come from the value the
        // restore stored.
        start(new IInAppBillingService.Stub());
        assertTrue(MainActivity.proUnlocked);
    }

    @Test
    public void theStandInLeavesProLockedAndItsCancelledBuyStartsNothing() {
        MainActivity activity = start(new IInAppBillingService.Stub());
        assertFalse(MainActivity.proUnlocked);
        // The base stub gives no buy intent, so no intent sender request is made and no toast
        // appears.
        MainActivity.proButton.performClick();
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aPurchaseResultWithTheAppsPayloadUnlocksPro() throws Exception {
        Selling store = new Selling();
        MainActivity activity = start(store);
        MainActivity.proButton.performClick();
        assertEquals(MainActivity.BUY_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // A payload with one extra character is refused, and vibration_frequency stays unwritten.
        activity.onActivityResult(MainActivity.BUY_REQUEST, Activity.RESULT_OK, purchase(store.payload + "x"));
        assertFalse(MainActivity.settings.contains("vibration_frequency"));
        activity.onActivityResult(MainActivity.BUY_REQUEST, Activity.RESULT_OK, purchase(store.payload));
        assertEquals(AppConfig.vibrationFrequency * 2, MainActivity.settings.getInt("vibration_frequency", 0));
        assertEquals("Pro bought", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the extras a purchase result carries: response code 0 and the purchase JSON with
     * productId "pro".
     */
    static Intent purchase(String payload) throws Exception {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
                new JSONObject().put("productId", "pro").put("developerPayload", payload).toString());
    }
}
