// Stand-in for Play in-app review, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.b.a.c.a.e;

/** A failed review request, with its error code (-1: the Play Store is missing). */
public class a_2 extends RuntimeException {
    public final int a;

    public a_2(int a) {
        super("Review request failed with error code " + a);
        this.a = a;
    }
}
