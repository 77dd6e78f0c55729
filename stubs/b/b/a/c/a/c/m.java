// Stand-in for Play in-app review, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.b.a.c.a.c;

import b.b.a.c.a.g.n;

/** The connection to the Play Store's review service, which runs each request it is given. */
public class m {
    public void b(Runnable request, n source) {
        request.run();
    }
}
