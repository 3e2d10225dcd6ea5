package unnamed;

/** Gives the layout of the message classes it supports. */
public interface MessageFactory {
    MessageInfo create(Class cls);

    boolean supports(Class cls);
}
