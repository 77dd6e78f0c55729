// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A SKU's details: a, its JSON as the Play Store sends it; b, that JSON parsed. */
public class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.a = json;
        this.b = new JSONObject(json);
    }

    /** The SKU's id. */
    public String a() {
        return this.b.optString("productId");
    }

    /** The SKU's type, "inapp" or "subs". */
    public String b() {
        return this.b.optString("type");
    }

    /** The package the SKU belongs to, "" for this app's own. */
    public String c() {
        return this.b.optString("packageName");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + this.a;
    }
}
