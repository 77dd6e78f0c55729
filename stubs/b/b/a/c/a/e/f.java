// Stand-in for Play in-app review, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.b.a.c.a.e;

/** The review manager: a, the review service it asks. */
public class f {
    public final j a;

    public f(j a) {
        this.a = a;
    }
}
