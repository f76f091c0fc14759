package mmorpg.main.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import org.mockito.Mockito;

/** Test helper: stands in for the browser while open, so that the pages the screens open can be checked. */
final class Browser implements AutoCloseable {

    final Net net = Mockito.mock(Net.class);
    private final Net previous = Gdx.net;

    Browser() {
        Mockito.when(net.openURI(Mockito.anyString())).thenReturn(true);
        Gdx.net = net;
    }

    @Override
    public void close() {
        Gdx.net = previous;
    }
}
