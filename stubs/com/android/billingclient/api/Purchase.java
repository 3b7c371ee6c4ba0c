// Stand-in for Google Play Billing's Purchase (com.android.billingclient.api), read from its JSON as the
// library does: "productIds" (array), "purchaseState" (here taken as getPurchaseState(): 1 PURCHASED,
// 2 PENDING, else 0), "purchaseToken", "acknowledged". Only a test makes one (see BillingClient.setTestPurchases).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    private final JSONObject json;

    /**
     * The signature is dropped, whereas Play Billing's Purchase keeps it for getSignature().
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) for (int i = 0; i < ids.length(); i++) skus.add(ids.optString(i));
        return skus;
    }

    public int getPurchaseState() {
        int state = json.optInt("purchaseState", 0);
        return state == 1 || state == 2 ? state : 0;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }
}
