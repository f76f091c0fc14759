package app.ui;

/**
 * Condition checked before an action proceeds. PopupOnLongPress shows its popup only while the
 * gate is open.
 */
public interface Gate {
    boolean isOpen();
}
