package mmorpg.main.screens;

import app.game.util.Region;
import game.protocol.GameMessages.ListWorldsResponse;
import app.ui.ActionClickListener;
import app.ui.ImageList;

/**
 * Reports the list's current selection, cast to Region, together with this vocation's key to
 * ServersScreen.
 */
class VocationSelectListener extends ActionClickListener {
    final ServersScreen owner;
    final ImageList vocationList;
    final ListWorldsResponse vocation;

    VocationSelectListener(ServersScreen owner, ImageList vocationList, ListWorldsResponse vocation) {
        super();
        this.owner = owner;
        this.vocationList = vocationList;
        this.vocation = vocation;
    }

    @Override
    public void run() {
        ServersScreen.showRegionServers(owner, (Region) vocationList.getSelected(), vocation.getWorldsList());
    }
}
