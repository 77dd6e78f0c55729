// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

/** A billing result: a, the response code (0 OK); b, its message. */
public class e {
    public int a;
    public String b = "";
}
