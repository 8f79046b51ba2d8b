/*
 * Stand-in for the analytics SDK's configuration (the SDK cannot be had here).
 * Written from AnalyticsManager's calls: tracking id, app version, and a() to finish it.
 */
package d.c.b.a.a;

public class b_2 {
    public String trackingId;
    public String version;
    public boolean ready;

    public b_2 l(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }

    public b_2 n(String version) {
        this.version = version;
        return this;
    }

    public b_2 a() {
        ready = true;
        return this;
    }
}
