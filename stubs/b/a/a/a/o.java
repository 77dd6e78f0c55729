// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

/** A SKU to query: a, its id. */
public class o {
    public final String a;

    public o(String a) {
        this.a = a;
    }
}
