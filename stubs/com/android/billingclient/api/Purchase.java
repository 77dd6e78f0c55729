// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A purchase: c, its JSON as the Play Store sends it. */
public class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** The result of a purchases query: a, the purchases; b, the billing result. */
    public static class a_2 {
        public final List<Purchase> a;
        public final b.a.a.a.e b;

        public a_2(b.a.a.a.e b, List<Purchase> a) {
            this.a = a;
            this.b = b;
        }
    }
}
