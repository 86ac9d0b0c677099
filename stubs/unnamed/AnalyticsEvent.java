package unnamed;

/**
 * Stand-in for an analytics service's event: keeps what it was given.
 */
public class AnalyticsEvent {
    String name, type, id;

    public AnalyticsEvent putName(String name) {
        this.name = name;
        return this;
    }

    public AnalyticsEvent putType(String type) {
        this.type = type;
        return this;
    }

    public AnalyticsEvent putId(String id) {
        this.id = id;
        return this;
    }
}
