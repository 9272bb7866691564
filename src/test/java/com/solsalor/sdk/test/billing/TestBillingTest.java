/*
 * Robolectric tests of TestBilling against the test data in the flexion.xml asset. They cover item
 * details and billing support per type, purchases made by clicking an option in the purchase
 * dialog, purchase signatures checked with a key derived from the asset, consumption, and a remote
 * test-data service bound in the same process. Answer gathers each callback, and buy drives the
 * dialog by matching an option's text.
 */
package com.solsalor.sdk.test.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;
import com.solsalor.sdk.test.service.FlexionSdkTestAIDLActions;
import com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi;
import com.t4f.aics.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stub.TestDataService;

@RunWith(RobolectricTestRunner.class)
public class TestBillingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test-class instance for each test, so every test gets its own set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Holds the last result or error and counts calls, so a test can assert that a callback fired
     * exactly once.
     */
    private static class Answer<T> implements TestBilling.Callback<T> {
        T result;
        BillingError error;
        int answers;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            answers++;
        }

        @Override
        public void onError(BillingError error) {
            this.error = error;
            answers++;
        }

        Answer<T> await() {
            // The condition holds once either callback has stored a non-null value; a success with
            // a null result never satisfies it.
            Host.waitFor(() -> result != null || error != null);
            return this;
        }
    }

    private Answer<Purchase> buy(TestBilling billing, String itemId, String option) {
        Answer<Purchase> answer = new Answer<>();
        // The payload contains quotes, which a later check expects to survive the JSON round trip
        // intact.
        billing.purchase(activity, ItemType.IN_APP, itemId, "payload \"1\"", answer);
        // The options list exists only once the dialog is showing, so the search waits for it.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Takes the first ListView found depth-first in the dialog's view tree.
        ListView options = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(options.getAdapter().getItem(i))) {
                // Clicks a row view freshly made by the adapter for each item equal to the option
                // text.
                options.getAdapter().getView(i, null, options).performClick();
            }
        }
        return answer.await();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The condition ends the loop at once for a view that is not a ViewGroup; null is returned
        // when the tree holds no ListView.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private List<Purchase> owned(TestBilling billing) {
        Answer<List<Purchase>> answer = new Answer<>();
        // An empty id list asks for every owned in-app purchase.
        billing.getPurchases(ItemType.IN_APP, Collections.emptyList(), answer);
        return answer.await().result;
    }

    @Test
    public void theDataLoadsWithTheCsvItemsAndAnswersBillingSupportedPerType() {
        TestBilling billing = TestBilling.create(app);
        Answer<List<Item>> items = new Answer<>();
        billing.getItemDetails(ItemType.IN_APP, Collections.emptyList(), items);
        items.await();
        assertEquals(2, items.result.size());
        // The order of the two items is not assumed, so coins_100 is picked by id.
        Item coins = items.result.get(0).getId().equals("coins_100") ? items.result.get(0) : items.result.get(1);
        assertEquals("100 Coins", coins.getTitle());
        assertEquals("0.99", coins.getPrice());

        Answer<ItemType> inApp = new Answer<>();
        billing.isBillingSupported(ItemType.IN_APP, inApp);
        assertEquals(ItemType.IN_APP, inApp.await().result);
        Answer<ItemType> subscriptions = new Answer<>();
        billing.isBillingSupported(ItemType.SUBSCRIPTION, subscriptions);
        // Subscriptions are answered with a BILLING_UNAVAILABLE error rather than a result.
        assertEquals(BillingError.ResponseType.BILLING_UNAVAILABLE, subscriptions.await().error.getResponseType());
    }

    @Test
    public void aCsvProductLackingTheImportLocaleLoadsUntitled() throws Exception {
        // The delimiter \A makes Scanner return the whole asset as one token; the locale is then
        // switched so the import locale differs from the file's.
        String xml = new Scanner(app.getAssets().open("flexion.xml")).useDelimiter("\\A").next()
                .replace("locale=\"en_US\"", "locale=\"fr_FR\"");
        Map<String, Item> items = new DescriptorXmlParser(app.getAssets()).parseXml(new ByteArrayInputStream(xml.getBytes("UTF-8")))
                .getBillingTestData().getItems().get(ItemType.IN_APP);
        assertEquals("100 pièces", items.get("coins_100").getTitle());
        // coins_500 has no title for the new locale, so it loads with an empty title, while
        // coins_100 keeps its French one.
        assertEquals("", items.get("coins_500").getTitle());
    }

    @Test
    public void itemDetailsAndOwnedPurchasesAnswerPerFilter() throws Exception {
        TestBilling billing = TestBilling.create(app);
        Answer<List<Item>> unavailable = new Answer<>();
        billing.getItemDetails(ItemType.IN_APP, Arrays.asList("coins_500"), unavailable);
        // Asking only for coins_500 gives ITEM_UNAVAILABLE under this data.
        assertEquals(BillingError.ResponseType.ITEM_UNAVAILABLE, unavailable.await().error.getResponseType());
        Answer<List<Item>> one = new Answer<>();
        billing.getItemDetails(ItemType.IN_APP, Arrays.asList("coins_100"), one);
        assertEquals("coins_100", one.await().result.get(0).getId());

        assertEquals("token-coins-100", owned(billing).get(0).getToken());
        // Each owned call runs a new query.
        assertEquals("welcome-pack", new JSONObject(owned(billing).get(0).toJson()).getString("developerPayload"));
        Answer<List<Purchase>> subscriptions = new Answer<>();
        billing.getPurchases(ItemType.SUBSCRIPTION, Collections.emptyList(), subscriptions);
        // Purchases of subscriptions fail with SERVICE_UNAVAILABLE, not the BILLING_UNAVAILABLE
        // that isBillingSupported gives.
        assertEquals(BillingError.ResponseType.SERVICE_UNAVAILABLE, subscriptions.await().error.getResponseType());
    }

    @Test
    public void aPendingPurchaseCompletesSignedAndOwnedAndACancelIsReported() throws Exception {
        TestBilling billing = TestBilling.create(app);
        // The first buy leaves the purchase pending; the second buy of the same item completes it
        // under the same token.
        Purchase pending = buy(billing, "coins_500", "Purchase pending").result;
        assertEquals(PurchaseState.PENDING, pending.getState());
        Purchase purchase = buy(billing, "coins_500", "Complete the pending purchase").result;
        assertEquals(pending.getToken(), purchase.getToken());
        assertEquals(PurchaseState.PURCHASED, purchase.getState());
        assertEquals("coins_500", purchase.getItemId());
        assertEquals("payload \"1\"", new JSONObject(purchase.toJson()).getString("developerPayload"));

        // A dotall regex keeps only the text between the privateKey tags.
        String privateKey = new Scanner(app.getAssets().open("flexion.xml")).useDelimiter("\\A").next()
                .replaceAll("(?s).*<privateKey>(.*)</privateKey>.*", "$1");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        // The public key is rebuilt from the CRT key's modulus and public exponent, so the asset
        // needs no separate public key.
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
        // The signature must cover the exact UTF-8 bytes of toJson.
        verifier.update(purchase.toJson().getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT)));
        List<Purchase> owned = owned(billing);
        // The two owned purchases are coins_100 from the data and the newly completed coins_500.
        assertEquals(2, owned.size());
        assertEquals(PurchaseState.PURCHASED, owned.get(owned.get(0).getItemId().equals("coins_500") ? 0 : 1).getState());

        // Choosing the cancel option ends with USER_CANCELED.
        assertEquals(BillingError.ResponseType.USER_CANCELED, buy(billing, "coins_100", "Cancel purchase").error.getResponseType());
    }

    @Test
    public void backingOutOfTheOptionsAnswersCancelledOnce() {
        Answer<Purchase> answer = new Answer<>();
        TestBilling.create(app).purchase(activity, ItemType.IN_APP, "coins_500", "payload-1", answer);
        // Backs out of the dialog without choosing any option.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(BillingError.ResponseType.USER_CANCELED, answer.await().error.getResponseType());
        // Advances the main looper by a second, so any late second answer would run before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, answer.answers);
    }

    @Test
    public void consumeRemovesThePurchaseUnlessItsResponseRefuses() {
        TestBilling billing = TestBilling.create(app);
        Answer<String> consumed = new Answer<>();
        billing.consumePurchase("token-coins-100", consumed);
        assertEquals("token-coins-100", consumed.await().result);
        // coins_100 is the only purchase owned at the start, so none remain after it is consumed.
        assertTrue(owned(billing).isEmpty());

        Answer<String> again = new Answer<>();
        billing.consumePurchase("token-coins-100", again);
        // Consuming the same token again fails with ITEM_NOT_OWNED.
        assertEquals(BillingError.ResponseType.ITEM_NOT_OWNED, again.await().error.getResponseType());
        Answer<String> locked = new Answer<>();
        billing.consumePurchase("token-locked", locked);
        // token-locked is refused with DEVELOPER_ERROR under this data.
        assertEquals(BillingError.ResponseType.DEVELOPER_ERROR, locked.await().error.getResponseType());
    }

    @Test
    public void withTheRemoteFlagAPurchaseReachesTheTestDataAppAndComesBack() throws Exception {
        // Creates the service in process and takes its binder from onBind.
        FlexionSdkTestBillingApi service = (FlexionSdkTestBillingApi) Robolectric.buildService(TestDataService.class).create().get().onBind(null);
        ComponentName testDataApp = new ComponentName("com.solsalor.testdata", TestDataService.class.getName());
        // Registers the component and an intent filter for the remote action, then maps a bind to
        // that binder, so the billing code reaches the in-process service.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(testDataApp);
        shadowOf(app.getPackageManager()).addIntentFilterForService(testDataApp, new IntentFilter(FlexionSdkTestAIDLActions.REMOTE_TEST_BILLING_SERVICE));
        shadowOf(app).setComponentNameAndServiceForBindService(testDataApp, service.asBinder());
        String xml = new Scanner(app.getAssets().open("flexion.xml")).useDelimiter("\\A").next()
                .replace("remoteTestData=\"false\"", "remoteTestData=\"true\"");
        BillingTestData data = new DescriptorXmlParser(app.getAssets()).parseXml(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getBillingTestData();
        // Built directly from the parsed data instead of through create, so the edited XML is
        // used.
        TestBilling billing = new TestBilling(app, data);

        Purchase purchase = buy(billing, "coins_500", "Purchase successfully").result;
        // Waits until the service holds one purchase for this package; any exception becomes an
        // AssertionError and fails the test.
        Host.waitFor(() -> {
            try {
                return service.getPurchases(app.getPackageName()).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(purchase.getToken(), service.getPurchases(app.getPackageName()).get(0).token);
        // The owned purchases now come back from the remote service.
        assertEquals(purchase.getToken(), owned(billing).get(0).getToken());
        // Closes the connection got through getInstance at the end of the test.
        RemoteBillingServiceConnection.getInstance(app).closeConnection();
    }
}
