/*
 * Swaps Gdx.net for a mock that forwards every call to the previous Net except openURI, which
 * returns true and is recorded; close restores the previous one, so use try-with-resources.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import org.mockito.AdditionalAnswers;
import org.mockito.Mockito;

/** Test helper: stands in for the browser while open, so that the pages the screens open can be checked; sockets stay real. */
final class Browser implements AutoCloseable {

    private final Net previous = Gdx.net;
    final Net net = Mockito.mock(Net.class, AdditionalAnswers.delegatesTo(previous));

    Browser() {
        Mockito.doReturn(true).when(net).openURI(Mockito.anyString());
        Gdx.net = net;
    }

    @Override
    public void close() {
        Gdx.net = previous;
    }
}
