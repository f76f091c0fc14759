/*
 * Popup shown while waiting for the trade partner's offer. onRefresh polls the session on each
 * call. If the level context is gone, the panel hides. Once an offer snapshot keyed by the
 * partner's id appears, the panel stores it in the context, opens a TradeWindow on the same stage
 * and hides itself.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.Snapshot;
import app.game.util.GamePrefs;
import app.game.util.Localizer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class WaitingTradePanel extends TradePanelBase {
    
    private TradeWindow currentTrade;

    WaitingTradePanel(LevelState session, LegacyGameClient connection,
                      UiAssets skin, GamePrefs preferences, ResourcePair gameData) {
        super(session, connection, skin, preferences, gameData);
    }

    private void startTrade(Snapshot snapshot) {
        final Stage stage = getWindow().getStage();
        // When the panel has no stage, the trade is not started and a later refresh tries again.
        if (stage == null) {
            return;
        }
        
        session.getLevelContext().setPartnerOffer(snapshot);
        
        currentTrade = new TradeWindow(session, connection, skin, prefs, gameData);
        currentTrade.show(stage);

        hide();
    }

    @Override
    protected Actor createContent() {
        final Localizer localizer = new Localizer(skin, "WaitTrade");
        final Skin style = skin.getSkin();

        // The partner's name is substituted into the localized "waiting" format string.
        final String waiting = String.format(localizer.localize("waiting"), session.getLevelContext().getPartner().getName());
        final Actor label = new Label(waiting, style, "small");
        label.setName("waitingLabel");

        return label;
    }

    @Override
    protected void onRefresh() {
        // The opened trade window is refreshed from here, and currentTrade stays set after this
        // panel hides.
        if (currentTrade != null) {
            currentTrade.refresh();
        }

        if (session.getLevelContext() == null) {
            hide();
        } else {
            // The snapshot is looked up in the watchers by the partner's id. If none is found,
            // the panel keeps waiting.
            final Snapshot snapshot = session.getTradeOffers().get(session.getLevelContext().getPartner().getId());
            if (snapshot != null) {
                startTrade(snapshot);
            }
        }
    }
}
