/*
 * Change listener on the server list widget that refreshes the details panel whenever the
 * selection changes. It holds everything updateServerInfo needs: the server entries, the list,
 * three labels and the join button. Each event simply forwards these to the servers screen.
 */
package mmorpg.main.screens;

import app.ui.ColoredTextButton;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.List;

class ServerSelectionChangeListener extends ChangeListener {
    final ServersScreen owner;
    final List servers;
    final com.badlogic.gdx.scenes.scene2d.ui.List serverList;
    final Label serverNameLabel;
    final Label pvpLabel;
    final Label playersOnlineLabel;
    final ColoredTextButton joinButton;

    ServerSelectionChangeListener(ServersScreen owner, List servers, com.badlogic.gdx.scenes.scene2d.ui.List serverList, Label serverNameLabel, Label pvpLabel, Label playersOnlineLabel, ColoredTextButton joinButton) {
        super();
        this.owner = owner;
        this.servers = servers;
        this.serverList = serverList;
        this.serverNameLabel = serverNameLabel;
        this.pvpLabel = pvpLabel;
        this.playersOnlineLabel = playersOnlineLabel;
        this.joinButton = joinButton;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // The servers list and the list widget must stay in the same order, because the widget's
        // selected index picks the entry from servers.
        owner.updateServerInfo(servers, serverList, serverNameLabel, pvpLabel, playersOnlineLabel, joinButton);
    }
}
