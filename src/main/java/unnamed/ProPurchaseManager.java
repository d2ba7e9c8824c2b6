/*
 * Unlocks a pro tier through the in-app billing service. When the service connects,
 * serviceConnection keeps the billing interface and checks owned items; getBuyIntent prepares a
 * purchase flow, and handlePurchaseResult processes the result intent from it. Whenever the pro
 * product is found or just bought, the code writes twice AppConfig.vibrationFrequency to the
 * vibration_frequency setting, relabels MainActivity.proButton so that a click exits the process,
 * and shows a toast. All three paths share the static billingService and rely on
 * MainActivity.context and MainActivity.settings.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import selnelix.xsmartalarm.MainActivity;
import selnelix.xsmartalarm.R;

public class ProPurchaseManager {

    /**
     * Product id matched against owned items, requested in the details query, and checked in
     * purchase results.
     */
    static String proProductId = "pro";

    /**
     * Set in onServiceConnected and cleared on disconnect; getBuyIntent returns null while it is
     * null.
     */
    static IInAppBillingService billingService;
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);

            if (billingService != null && MainActivity.context != null) {
                Bundle ownedItems;

                try {
                    // Every billing call here uses API version 3 and item type inapp; a
                    // RemoteException ends the check with nothing changed.
                    ownedItems = billingService.getPurchases(3, MainActivity.context.getPackageName(), "inapp", null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }

                int response = ownedItems.getInt("RESPONSE_CODE");
                // Only code 0 is acted on; any other code leaves the settings and the button
                // untouched.
                if (response == 0) {
                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    boolean purchasedPro = false;

                    // Entries are compared as product ids; one match is enough, and more matches
                    // change nothing.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String productId = purchaseDataList.get(i);
                        if (productId.equals(proProductId)) {
                            purchasedPro = true;
                        }
                    }

                    // Permanently disabled branch
                    if (false) {

                        if (!purchasedPro) {
                            SharedPreferences.Editor editor = MainActivity.settings.edit();
                            editor.putInt("vibration_frequency", AppConfig.vibrationFrequency);
                            editor.commit();

                            Log.d("XSmartLog", "!w");
                        }
                    }
                    else {

                        // When pro isn't owned, nothing is written, so any stored
                        // vibration_frequency stays as it was.
                        if (purchasedPro) {
                            SharedPreferences.Editor editor = MainActivity.settings.edit();
                            // With the default 16000, this stores 32000.
                            editor.putInt("vibration_frequency", AppConfig.vibrationFrequency * 2);
                            editor.commit();

                            if (MainActivity.proButton != null) {
                                MainActivity.proButton.setText(MainActivity.context.getResources().getString(R.string.pro_restored));
                                MainActivity.proButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // After a restore, the button no longer starts a purchase;
                                        // a click ends the process with status 0.
                                        System.exit(0);
                                    }
                                });
                            }

                            BleUtils.showToastResource(MainActivity.context, R.string.pro_restored, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };

    /**
     * Queries details for the pro product and walks DETAILS_LIST. It returns the BUY_INTENT of the
     * first entry whose productId matches and whose buy request gives code 0. It returns null when
     * the service isn't connected, a call fails, the response code isn't 0, or the list is empty
     * or has no usable entry.
     */
    public static PendingIntent getBuyIntent() {

        if (billingService == null) {
            return null;
        }

        ArrayList<String> skuList = new ArrayList<> ();
        skuList.add(proProductId);
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);

        Bundle skuDetails;
        try {
            // MainActivity.context must be set before this is called.
            skuDetails = billingService.getSkuDetails(3, MainActivity.context.getPackageName(), "inapp", query);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }

        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response != 0) {
            return null;
        }

        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
        if (responseList.size() == 0) {
            return null;
        }

        for (String thisResponse : responseList) {
            try {
                JSONObject object = new JSONObject(thisResponse);
                String sku = object.getString("productId");

                if (!sku.equals(proProductId)) {continue;}

                Bundle buyIntentBundle = billingService.getBuyIntent(3, MainActivity.context.getPackageName(),
                        sku, "inapp", BleUtils.encodedMessage);
                int code = buyIntentBundle.getInt("RESPONSE_CODE");
                if (code != 0) {continue;}

                return buyIntentBundle.getParcelable("BUY_INTENT");

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static void handlePurchaseResult(Intent data) {
        // A missing context or missing data ends processing with no effect.
        if (MainActivity.context == null || data == null) return;

        // A missing response extra defaults to 1, so it is treated as a failure.
        int response = data.getIntExtra("RESPONSE_CODE", 1);

        if (response == 0) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            try {
                JSONObject jo = new JSONObject(purchaseData);
                String sku = jo.getString("productId");
                // getString throws when either key is absent, and the catch below turns that into
                // no change.
                String payload = jo.getString("developerPayload");

                // Both the product id and the payload sent by getBuyIntent must match, or the pro
                // setting isn't written.
                if (sku.equals(proProductId) && payload.equals(BleUtils.encodedMessage)) {

                    SharedPreferences.Editor editor = MainActivity.settings.edit();
                    // Same write as the restore path in onServiceConnected, so a purchase and a
                    // restore leave the same stored value.
                    editor.putInt("vibration_frequency", AppConfig.vibrationFrequency * 2);
                    editor.commit();

                    if (MainActivity.proButton != null) {
                        MainActivity.proButton.setText(MainActivity.context.getResources().getString(R.string.pro_bought));
                        MainActivity.proButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                System.exit(0);
                            }
                        });
                    }

                    BleUtils.showToastResource(MainActivity.context, R.string.pro_bought, Toast.LENGTH_SHORT);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
