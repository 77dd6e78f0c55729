// Stand-in for Play in-app review, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.b.a.c.a.g;

/** Told when a task completes. */
public interface a {
    void a(r task);
}
