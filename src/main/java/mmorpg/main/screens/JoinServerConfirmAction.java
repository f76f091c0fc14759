/*
 * Click action for the PvP join dialog's confirm button. It hands the owner, the server entries
 * and the list widget to ServersScreen.joinServer, which joins whichever entry is selected at
 * click time.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

import java.util.List;

class JoinServerConfirmAction extends ActionClickListener {
    final ServersScreen owner;
    final List servers;
    final com.badlogic.gdx.scenes.scene2d.ui.List serverList;

    JoinServerConfirmAction(ServersScreen owner, List servers, com.badlogic.gdx.scenes.scene2d.ui.List serverList) {
        super();
        this.owner = owner;
        this.servers = servers;
        this.serverList = serverList;
    }

    @Override
    public void run() {
        ServersScreen.joinServer(owner, servers, serverList);
    }
}
