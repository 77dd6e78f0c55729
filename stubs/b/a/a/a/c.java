// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

/** Told how setting up the connection ended. */
public interface c {
    void a(e billingResult);
}
