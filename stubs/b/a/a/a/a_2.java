// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

/** The billing client; b_2 is its only implementation. */
public abstract class a_2 {
}
