/*
 * Click action on ServersScreen that shows the worlds of the region selected in a list, taken from
 * one ListWorldsResponse.
 */
package mmorpg.main.screens;

import app.game.util.Region;
import game.protocol.GameMessages.ListWorldsResponse;
import app.ui.ActionClickListener;
import app.ui.ImageList;

/**
 * Reports the list's current selection, cast to Region, together with this response's worlds to
 * ServersScreen.
 */
class ShowRegionServersAction extends ActionClickListener {
    final ServersScreen owner;
    final ImageList regionList;
    final ListWorldsResponse response;

    ShowRegionServersAction(ServersScreen owner, ImageList regionList, ListWorldsResponse response) {
        super();
        this.owner = owner;
        this.regionList = regionList;
        this.response = response;
    }

    @Override
    public void run() {
        // The selection is read at click time, so it follows the list's current choice; a null
        // selection is passed on as null, and an element that is not a Region throws
        // ClassCastException.
        ServersScreen.showRegionServers(owner, (Region) regionList.getSelected(), response.getWorldsList());
    }
}
