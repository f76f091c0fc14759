/*
 * Click action for the servers screen's join button. It passes the server entries and the list
 * widget to onServerSelected, which reads the selection at click time and may ask for PvP
 * confirmation first.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

import java.util.List;

class SelectServerAction extends ActionClickListener {
    final ServersScreen owner;
    final List servers;
    final com.badlogic.gdx.scenes.scene2d.ui.List serverList;

    SelectServerAction(ServersScreen owner, List servers, com.badlogic.gdx.scenes.scene2d.ui.List serverList) {
        super();
        this.owner = owner;
        this.servers = servers;
        this.serverList = serverList;
    }

    @Override
    public void run() {
        owner.onServerSelected(servers, serverList);
    }
}
