package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Store's billing service (a Google service, not rebuilt), which the billing library
 * binds on the device: it answers the calls of the library's service protocol (com.android.vending.billing.
 * IInAppBillingService) that the app makes. Its products are the product details in catalog.json beside this
 * file; a purchase goes through PurchaseActivity, the purchase screen, and nobody pays here, so each purchase
 * is left pending (unpaid) unless a test's own call pays it. Purchases stay owned until consumed.
 */
public class InAppBillingService extends Binder {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final String PLAY_STORE = "com.android.vending";
    private static final int OK = 0;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;
    /** The purchase states of the purchase data: paid, and waiting for the payment. */
    private static final int PURCHASED = 0;
    private static final int PENDING = 4;

    private static InAppBillingService installed;

    private final Context context;
    private final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    /** The purchases the user owns, by purchase token. */
    private final Map<String, JSONObject> purchases = new LinkedHashMap<>();

    private InAppBillingService(Context context) {
        this.context = context;
        try (InputStream in = InAppBillingService.class.getResourceAsStream("catalog.json")) {
            JSONArray products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < products.length(); i++) {
                catalog.put(products.getJSONObject(i).getString("productId"), products.getJSONObject(i));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs the service on the device under Robolectric, where the billing library finds and binds it. */
    public static InAppBillingService install(Application application) {
        installed = new InAppBillingService(application);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(PLAY_STORE);
        ComponentName component = new ComponentName(PLAY_STORE, InAppBillingService.class.getName());
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = component.getPackageName();
        resolveInfo.serviceInfo.name = component.getClassName();
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, resolveInfo);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(component), component, installed);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(new ComponentName(application, PurchaseActivity.class));
        return installed;
    }

    /** The service installed last. */
    public static InAppBillingService installed() {
        return installed;
    }

    /** For a test's own call only: the payment of this pending purchase arrives. */
    public synchronized void pay(String purchaseToken) throws JSONException {
        purchases.get(purchaseToken).put("purchaseState", PURCHASED);
    }

    /** Whether the purchase with this token is owned and paid, as the game's server asks the store. */
    public synchronized boolean isPaid(String purchaseToken) {
        JSONObject purchase = purchases.get(purchaseToken);
        return purchase != null && purchase.optInt("purchaseState") == PURCHASED;
    }

    /** The purchases owned now, the last made last. */
    public synchronized ArrayList<JSONObject> getPurchases() {
        return new ArrayList<>(purchases.values());
    }

    /** What the purchase screen answers for the product: a new purchase, pending until paid. */
    synchronized Bundle purchase(String productId) throws JSONException {
        JSONObject purchase = new JSONObject();
        String token = UUID.randomUUID().toString();
        purchase.put("orderId", "GPA." + token);
        purchase.put("packageName", context.getPackageName());
        purchase.put("productId", productId);
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", PENDING);
        purchase.put("purchaseToken", token);
        purchase.put("acknowledged", false);
        purchases.put(token, purchase);
        Bundle result = answer(OK);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", list(purchase.toString()));
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", list(""));
        return result;
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        // The API version and the app's package name, which every call begins with.
        data.readInt();
        data.readString();
        switch (code) {
            case 1: // isBillingSupported(apiVersion, packageName, type)
            case 10: // isBillingSupportedExtraParams(apiVersion, packageName, type, extraParams)
                reply.writeNoException();
                reply.writeInt(OK);
                return true;
            case 2: // getSkuDetails(apiVersion, packageName, type, skus)
            case 901: // getSkuDetailsExtraParams(apiVersion, packageName, type, skus, extraParams)
                data.readString();
                return reply(reply, productDetails(readBundle(data).getStringArrayList("ITEM_ID_LIST")));
            case 8: // getBuyIntentExtraParams(apiVersion, packageName, productId, type, developerPayload, extraParams)
                return reply(reply, buyIntent(data.readString()));
            case 11: // getPurchasesExtraParams(apiVersion, packageName, type, continuationToken, extraParams)
                return reply(reply, owned());
            case 12: // consumePurchaseExtraParams(apiVersion, packageName, purchaseToken, extraParams)
                return reply(reply, answer(purchases.remove(data.readString()) == null ? ITEM_NOT_OWNED : OK));
            default:
                return false;
        }
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(data);
    }

    private static boolean reply(Parcel reply, Bundle bundle) {
        reply.writeNoException();
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
        return true;
    }

    private static Bundle answer(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    private static ArrayList<String> list(String item) {
        ArrayList<String> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    private Bundle productDetails(ArrayList<String> productIds) {
        ArrayList<String> details = new ArrayList<>();
        for (String productId : productIds) {
            if (catalog.containsKey(productId)) {
                details.add(catalog.get(productId).toString());
            }
        }
        Bundle bundle = answer(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    private Bundle buyIntent(String productId) {
        if (!catalog.containsKey(productId)) {
            return answer(ITEM_UNAVAILABLE);
        }
        Intent intent = new Intent(context, PurchaseActivity.class).putExtra(PurchaseActivity.PRODUCT_ID, productId);
        Bundle bundle = answer(OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    private Bundle owned() {
        ArrayList<String> productIds = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : purchases.values()) {
            productIds.add(purchase.optString("productId"));
            data.add(purchase.toString());
            signatures.add("");
        }
        Bundle bundle = answer(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", productIds);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }
}
