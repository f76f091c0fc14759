/*
 * No-argument hook that GraphicsOptionsPanel.apply runs after storing viewport sizes.
 */
package mmorpg.main.options;

public interface ActionCallback {
    void invoke();
}
