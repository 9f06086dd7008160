package in.onetouch.onetouch;

/**
 * The type of MyBean's appBean field; nothing reads a member of it.
 */
public class AppBean {
}
