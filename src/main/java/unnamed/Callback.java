package unnamed;

/**
 * Told by SmsSender whether the message went out.
 */
public interface Callback {
    void onSuccess();

    void onFailure();
}
