package listener;

/**
 * Told when sticker editing should end.
 */
public interface EditStateListener {
    void exitEditMode();
}
