// Stand-in for Play in-app review, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.b.a.c.a.g;

/** The source that completes a task (a). */
public class n<T> {
    public final r<T> a = new r<>();
}
