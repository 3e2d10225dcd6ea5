package unnamed;

/** Takes handlers for the events the app's components publish. */
public interface EventSubscriber {
    void subscribe(Object handler);
}
