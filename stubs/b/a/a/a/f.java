// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

/** The parameters of a purchase acknowledgement: a, the purchase token. */
public class f {
    public String a;
}
