// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/** The parameters of a purchase flow. */
public class d {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
