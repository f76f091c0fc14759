/*
 * On a long press, appends the clipboard text to the target field; null or empty clipboard
 * contents are ignored.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

class ClipboardPasteListener extends ActorGestureListener {

  final TouchTextField target;

  ClipboardPasteListener(TouchTextField target) {
    this.target = target;
  }

  @Override
  public boolean longPress(Actor actor, float x, float y) {
    // Read at press time, so the current clipboard contents are used.
    String content = Gdx.app.getClipboard().getContents();
    if (content != null && !content.isEmpty()) {
      target.appendText(content);
    }
    return super.longPress(actor, x, y);
  }
}
