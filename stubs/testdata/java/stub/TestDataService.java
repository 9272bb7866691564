/*
 * A stand-in for the Flexion Test Data app, another program: its billing service, bound by the
 * action FlexionSdkTestAIDLActions.REMOTE_TEST_BILLING_SERVICE, keeps the items and purchases of each
 * app package that sets them and hands them back.
 */
package stub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi;
import com.solsalor.sdk.test.service.billing.ParcelableItem;
import com.solsalor.sdk.test.service.billing.ParcelablePurchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TestDataService extends Service {
    private final Map<String, List<ParcelablePurchase>> purchases = new ConcurrentHashMap<>();
    private final Map<String, List<ParcelableItem>> items = new ConcurrentHashMap<>();

    private final FlexionSdkTestBillingApi.Stub binder = new FlexionSdkTestBillingApi.Stub() {
        @Override
        public List<String> getAppsWithPurchases() {
            return new ArrayList<>(purchases.keySet());
        }

        @Override
        public List<ParcelablePurchase> getPurchases(String packageName) {
            return new ArrayList<>(purchases.getOrDefault(packageName, new ArrayList<>()));
        }

        @Override
        public void setPurchases(String packageName, List<ParcelablePurchase> list) {
            purchases.put(packageName, new ArrayList<>(list));
        }

        @Override
        public List<String> getAppsWithItems() {
            return new ArrayList<>(items.keySet());
        }

        @Override
        public void setItems(String packageName, List<ParcelableItem> list) {
            items.put(packageName, new ArrayList<>(list));
        }

        @Override
        public List<ParcelableItem> getItems(String packageName) {
            return new ArrayList<>(items.getOrDefault(packageName, new ArrayList<>()));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
