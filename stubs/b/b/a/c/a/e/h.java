// Stand-in for Play in-app review, as HomeActivity calls it (there is no Play Store here): see README.md.
package b.b.a.c.a.e;

import b.b.a.c.a.g.n;

/** Asks the review service for a review flow, completing the task source with the answer. */
public class h implements Runnable {
    private final j service;
    private final n source;
    private final n callbackSource;

    public h(j service, n source, n callbackSource) {
        this.service = service;
        this.source = source;
        this.callbackSource = callbackSource;
    }

    @Override
    public void run() {
        // This stand-in speaks no review protocol: the request fails as with no Play Store.
        this.source.a.d(new a_2(-1));
    }
}
