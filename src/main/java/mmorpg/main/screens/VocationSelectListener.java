package mmorpg.main.screens;

import app.game.util.Region;
import game.protocol.ModernProtocol.VocationInfo;
import app.ui.ActionClickListener;
import app.ui.ImageList;

/**
 * Reports the list's current selection, cast to Region, together with this vocation's key to
 * ServersScreen.
 */
class VocationSelectListener extends ActionClickListener {
    final ServersScreen owner;
    final ImageList vocationList;
    final VocationInfo vocation;

    VocationSelectListener(ServersScreen owner, ImageList vocationList, VocationInfo vocation) {
        super();
        this.owner = owner;
        this.vocationList = vocationList;
        this.vocation = vocation;
    }

    @Override
    public void run() {
        owner.onVocationSelected((Region) vocationList.getSelected(), vocation.getKey());
    }
}
