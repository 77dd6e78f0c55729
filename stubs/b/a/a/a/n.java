// Stand-in for Google Play Billing, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.a.a.a;

/** The billing results that the client answers with. */
public final class n {
    public static final e b = result(3, "Billing service unavailable on device.");
    public static final e c = result(5, "Client is already in the process of connecting to billing service.");
    public static final e e = result(5, "Invalid SKU type.");
    public static final e f = result(-2, "Client does not support extra params.");
    public static final e g = result(-2, "Client does not support the feature.");
    public static final e h = result(6, "An internal error occurred.");
    public static final e i = result(0, "");
    public static final e j = result(-1, "Service connection is disconnected.");
    public static final e k = result(-3, "Timeout communicating with service.");
    public static final e l = result(-2, "Client does not support subscriptions.");
    public static final e m = result(-2, "Client does not support multi-item purchases.");

    private static e result(int code, String message) {
        e result = new e();
        result.a = code;
        result.b = message;
        return result;
    }
}
