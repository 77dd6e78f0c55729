// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

/** Told how acknowledging a purchase ended; HomeActivity ignores it. */
public interface g {
    default void a(e billingResult) {
    }
}
