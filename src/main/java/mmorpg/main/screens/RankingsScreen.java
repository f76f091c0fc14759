/*
 * Leaderboard screen that lets the player pick a ranking criterion, an optional vocation filter
 * and a page, turns that choice into a RankingsRequest, and shows the matching page inside a
 * dialog. Requests are cached by value in resultCache, and a null entry means sent but unanswered,
 * so loadRankings shows a wait message and never sends a query that already has an entry. The
 * response handler stores each answer through onRankingsResponse, which re-runs loadRankings so
 * the display always follows the current selection. Failures reported by the dispatcher are polled
 * each frame and shown as an error status.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.net.GameClient;
import game.protocol.ModernProtocol.ClientMessage;
import game.protocol.ModernProtocol.ServerMessage;
import app.rpc.messages.RankingsProtos.RankingEntry;
import app.rpc.messages.RankingsProtos.RankingsPage;
import app.rpc.messages.RankingsProtos.RankingsRequest;
import app.rpc.messages.RankingsProtos.RankingsResponse;
import game.types.player.Titles.Title;
import app.ui.ActionDialog;
import app.ui.ButtonFactory;
import app.ui.ColoredTextButton;
import app.ui.PopupOnLongPress;
import app.ui.VerticalScrollPane;
import app.game.util.EnumKeys;
import app.game.util.ExperienceTable;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.ViewportSet;
import mmorpg.main.screens.player.RankingDialog;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingsScreen extends BaseScreen {

	private final GameClient						client;
	private final PacketDispatcher					rankingsLoader;
	/**
	 * The key is a protocol buffer message, which compares by field values, so two queries built
	 * from the same selections share one entry.
	 */
	final Map<RankingsRequest, RankingsResponse>	resultCache;

	/**
	 * The controls below are created by buildTable, so they stay null until createUi has run, and
	 * loadRankings must not be called before that.
	 */
	private SelectBox<String>						rankBySelect;
	private SelectBox<String>						filtersSelect;
	private Container<Actor>						valueContainer;
	private Label									placeholderLabel;
	private SelectBox<String>						vocationSelect;
	private Container<Actor>						contentContainer;
	private SelectBox<String>						pageSelect;

	public RankingsScreen(final UiAssets context, final ViewportSet vp, final GameClient client) {
		super(context, vp);
		this.client = client;
		this.rankingsLoader = new PacketDispatcher(client);
		this.resultCache = new HashMap<>();
	}

	private Table buildTable() {
		final Skin skin = context.getSkin();
		final EnumKeys enumKeys = new EnumKeys(context);

		this.vocationSelect = new SelectBox<>(skin);
		this.vocationSelect.setName("vocationSelectBox");
		final Array<String> vocationItems = new Array<>();
		// UNKNOWN is skipped here, and buildQuery maps list index i to the vocation with number i
		// + 1, so this list order and that numbering must stay in step.
		for (final Title.Type value : Title.Type.values()) {
			if (!value.equals(Title.Type.UNKNOWN)) {
				vocationItems.add(enumKeys.enumName(value));
			}
		}
		this.vocationSelect.setItems(vocationItems);
		this.vocationSelect.setSelectedIndex(0);

		final Localizer strings = new Localizer(this.context, "Rankings");
		final Label rankByLabel = new Label(strings.localize("rankBy"), skin, "small");
		this.rankBySelect = new SelectBox<>(skin);
		this.rankBySelect.setName("rankBysSelectBox");
		final Array<String> rankByItems = new Array<>();
		// getSelectedRankBy maps the index of these four labels to RankBy constant index + 1, so
		// their order must follow the constant order.
		rankByItems.add(strings.localize("level"));
		rankByItems.add(strings.localize("gold"));
		rankByItems.add(strings.localize("achievements"));
		rankByItems.add(strings.localize("loginPoints"));
		this.rankBySelect.setItems(rankByItems);
		final Label filtersLabel = new Label(strings.localize("filters"), skin, "small");
		this.filtersSelect = new SelectBox<>(skin);
		this.filtersSelect.setName("filtersSelectBox");
		final Array<String> filterItems = new Array<>();
		// Index 0 means no filter and index 1 means the vocation filter; buildQuery and
		// onFilterChanged both test these raw indices.
		filterItems.add(strings.localize("none"));
		filterItems.add(strings.localize("vocation"));
		this.filtersSelect.setItems(filterItems);
		// The dash fills the value slot while no filter is active; onFilterChanged swaps it for
		// the vocation box.
		this.placeholderLabel = new Label("-", skin);
		this.valueContainer = new Container<Actor>(this.placeholderLabel);
		this.contentContainer = new Container<Actor>();
		this.pageSelect = new SelectBox<>(skin);
		this.pageSelect.setName("pageSelectBox");
		final Array<String> pageItems = new Array<>();
		// Pages 1 to 100 are offered as text, and buildQuery parses the selected text back into
		// the page number.
		for (int i = 1; i <= 100; i++) {
			pageItems.add(Integer.toString(i));
		}
		this.pageSelect.setItems(pageItems);
		final Label pageLabel = new Label(strings.localize("page"), skin, "small");

		final Table table = new Table();
		table.defaults().pad(2);
		table.add(rankByLabel).left();
		table.add(this.rankBySelect).left();
		table.add(filtersLabel).left();
		table.add(this.filtersSelect).left();
		// The value slot expands horizontally, which pushes the page controls to the right edge of
		// the first row.
		table.add(this.valueContainer).left().expandX();
		table.add(pageLabel).right();
		table.add(this.pageSelect).right().row();
		// The content cell spans all seven cells of the row above and holds the wait view, the
		// error view or the results view.
		table.add(this.contentContainer).colspan(7).center();

		this.rankBySelect.addListener(new RankingsReloadListener(this));
		this.filtersSelect.addListener(new RankingsFilterListener(this));
		this.vocationSelect.addListener(new RankingsUpdateListener(this));
		this.pageSelect.addListener(new RankingsPageListener(this));
		return table;
	}

	// the first constant of RankBy is not offered in the select box
	private RankingsRequest.RankBy getSelectedRankBy() {
		// Example: the first label offered, level, has index 0 and yields RankBy.values()[1].
		return RankingsRequest.RankBy.values()[1 + this.rankBySelect.getSelectedIndex()];
	}

	private RankingsRequest buildQuery() {
		final RankingsRequest.Builder builder = RankingsRequest.newBuilder();
		builder.setRankBy(getSelectedRankBy());
		// getSelected returns the shown text, such as "3" for the third item, so parseInt gives
		// the page number directly.
		builder.setPage(Integer.parseInt(pageSelect.getSelected()));

		final int filterIndex = this.filtersSelect.getSelectedIndex();
		// The vocation box's value is ignored unless the filter index is 1, even if a vocation is
		// still selected there.
		if (filterIndex == 1) {
			builder.setVocation(Title.Type.forNumber(1 + this.vocationSelect.getSelectedIndex()));
		}

		return builder.build();
	}

	final void resetPage() {
		// Going back to page 1 means a change of criterion or filter never reuses a page number
		// chosen under the old settings.
		this.pageSelect.setSelectedIndex(0);
		loadRankings();
	}

	private void showPleaseWait() {
		final Localizer strings = new Localizer(context, "Rankings");
		final Skin skin = context.getSkin();
		final Label pleaseWaitLabel = new Label(strings.localize("pleaseWait"), skin, "small");
		pleaseWaitLabel.setAlignment(Align.center);
		pleaseWaitLabel.setName("pleaseWaitLabel");
		final Table pleaseWaitTable = new Table();
		// The wait, error and results views all use a 770 by 340 preferred size, so the dialog
		// keeps its size as they swap.
		pleaseWaitTable.add(pleaseWaitLabel).prefWidth(770F).prefHeight(340F);
		this.contentContainer.setActor(pleaseWaitTable);
	}

	final void loadRankings() {
		final RankingsRequest query = buildQuery();
		// containsKey is also true for pending null entries, so a query still awaiting its answer
		// shows the wait message and is not sent again.
		if (resultCache.containsKey(query)) {
			showCachedResult(query);
		} else {
			// a null entry marks a request that is still pending
			resultCache.put(query, null);

			final ClientMessage.Builder builder = ClientMessage.newBuilder();
			builder.setRankingsRequest(query);
			// The pending marker goes in before sending, so the following showCachedResult finds
			// null and shows the wait message.
			client.sendMessage(builder.build());

			showCachedResult(query);
			// The handler is given the query, so the answer can be filed under the key that was
			// requested even if the selection changes meanwhile.
			rankingsLoader.register(new RankingsResponseHandler(this, ServerMessage.Type.GET_RANKINGS, query));
		}
	}

	/**
	 * A filter index other than 0 or 1 leaves the value slot unchanged, but the page is still
	 * reset and reloaded.
	 */
	final void onFilterChanged() {
		final int filterIndex = this.filtersSelect.getSelectedIndex();
		if (filterIndex == 0) {
			this.valueContainer.setActor(this.placeholderLabel);
		} else if (filterIndex == 1) {
			this.valueContainer.setActor(this.vocationSelect);
		}
		resetPage();
	}

	@Override
	void createUi() {
		final Stack imageStack = new Stack();
		imageStack.setFillParent(true);
		imageStack.add(new Image(this.context.get("image/ui/background.jpg", Texture.class)));
		this.uiStage.addActor(imageStack);

		final Skin skin = context.getSkin();
		final Localizer strings = new Localizer(this.context, "Rankings");

		final ActionDialog dialog = new ActionDialog(strings.localize("title"), skin, "noStageBackground");
		final Table content = dialog.getContentArea();
		// The dialog's default content is cleared so that only the rankings table occupies it.
		content.clearChildren();
		content.add(buildTable());

		final ImageButton closeButton = ButtonFactory.createIconButton(this.context, "close");
		closeButton.setName("closeButton");

		// The close button goes into the dialog's title row, next to the existing title label.
		dialog.setTitle(null, dialog.getTitleLabel(), closeButton);
		closeButton.addListener(new GoToCharacterFromRankingsAction(this));

		// buildTable has already run inside content.add, so the select boxes exist when
		// loadRankings reads them; the first request goes out before the dialog is shown.
		loadRankings();
		dialog.show(this.uiStage);
	}

	@Override
	public void renderFrame() {
		super.renderFrame();

		// This is checked once per frame after the base render; a non-null result opens the shared
		// connection error status for this screen.
		final Exception failure = this.rankingsLoader.poll();
		if (failure != null) {
			ConnectionStatusDialogs.showErrorStatus(this, this.context, failure);
		}
	}

	private void showCachedResult(final RankingsRequest key) {
		// There are three outcomes: null (pending or not cached) shows the wait message,
		// OTHER_ERROR shows a retry view, and any other status is treated as a page to display.
		final RankingsResponse cachedResult = this.resultCache.get(key);
		if (cachedResult == null) {
			showPleaseWait();
		} else if (cachedResult.getStatus() == RankingsResponse.Status.OTHER_ERROR) {
			showError(key);
		} else {
			fillTable(cachedResult.getPage());
		}
	}

	void onRankingsResponse(final RankingsRequest key, final RankingsResponse value) {
		// The answer is stored under its requested key, and then loadRankings redraws from the
		// current selection; if the player has since moved to an uncached query, that query is
		// sent at this point.
		this.resultCache.put(key, value);
		loadRankings();
	}

	private void showError(final RankingsRequest key) {
		final Localizer strings = new Localizer(this.context, "Rankings");
		final Skin skin = this.context.getSkin();

		final Label errorLabel = new Label(strings.localize("error"), skin, "small");
		Palette.tintRed(errorLabel);

		final Actor tryAgain = new ColoredTextButton(strings.localize("tryAgain"), skin, "big");
		tryAgain.setName("tryAgainTextButton");

		final VerticalGroup errorGroup = new VerticalGroup();
		errorGroup.addActor(errorLabel);
		errorGroup.addActor(tryAgain);
		errorGroup.align(Align.center);

		final Table errorTable = new Table();
		errorTable.add(errorGroup).prefWidth(770F).prefHeight(340F);
		this.contentContainer.setActor(errorTable);
		// The retry action receives the key that failed rather than reading the current selection.
		tryAgain.addListener(new RankingsRetryAction(this, key));
	}

	private void fillTable(final RankingsPage result) {
		final Localizer strings = new Localizer(this.context, "Rankings");
		final EnumKeys enumKeys = new EnumKeys(this.context);
		final Skin skin = this.context.getSkin();

		final Table innerRankingsTable = new Table(skin);
		innerRankingsTable.setName("playersTable");
		innerRankingsTable.defaults().expandX().fillX().left();
		// This is read from the live select box; it matches the page because only the currently
		// selected query is ever displayed.
		final RankingsRequest.RankBy rankBy = getSelectedRankBy();
		final Label rankHeader = new Label("#", skin, "small");
		Palette.tintYellow(rankHeader);
		innerRankingsTable.add(rankHeader);
		final Label nameHeader = new Label(strings.localize("name"), skin, "small");
		Palette.tintYellow(nameHeader);
		innerRankingsTable.add(nameHeader);
		final Label sortedByHeader = buildHeaderLabel(rankBy, strings, skin);
		innerRankingsTable.add(sortedByHeader);
		final Label levelHeader = new Label(strings.localize("level"), skin, "small");
		Palette.tintYellow(levelHeader);
		innerRankingsTable.add(levelHeader);
		final Label vocationHeader = new Label(strings.localize("vocation"), skin, "small");
		Palette.tintYellow(vocationHeader);
		innerRankingsTable.add(vocationHeader);
		innerRankingsTable.top().row();

		// pages hold 100 entries each
		int rank = 100 * (result.getPageNumber() - 1) + 1;
		// Ranks continue across pages of 100: page 3 starts at 100 * 2 + 1 = 201, and the counter
		// then rises by one per entry.
		for (final RankingEntry player : result.getRanking().getEntriesList()) {
			final List<String> cellTexts = new ArrayList<String>();
			cellTexts.add(Integer.toString(rank));
			cellTexts.add(player.getName());
			cellTexts.add(formatValue(player, rankBy));
			// The level is computed from experience through ExperienceTable rather than read from
			// the entry.
			cellTexts.add(Integer.toString(ExperienceTable.levelFor(player.getExperience())));
			cellTexts.add(enumKeys.enumName(player.getVocation()));

			for (final String cellText : cellTexts) {
				final Actor label = new Label(cellText, skin, "small");
				innerRankingsTable.add(label);

				// A separate RankingDialog is built for each of the five cells in a row, so a long
				// press on any cell pops up details for that row's entry, with rankDialog::refresh
				// handed to the popup helper.
				final RankingDialog rankDialog = new RankingDialog(this.context, new ResultCallable(player));
				label.addListener(new PopupOnLongPress(rankDialog, rankDialog::refresh));
			}
			innerRankingsTable.top().row();
			rank++;
		}

		final ScrollPane scrollPane = new VerticalScrollPane(innerRankingsTable, skin);
		// Scrolling is enabled on both axes, so a wide or long page scrolls inside the fixed-size
		// wrapper.
		scrollPane.setScrollingDisabled(false, false);

		final Table tableWrapper = new Table();
		tableWrapper.add(scrollPane).prefWidth(770F).prefHeight(340F).row();

		this.contentContainer.setActor(tableWrapper);
	}

	private Label buildHeaderLabel(final RankingsRequest.RankBy rankBy, final Localizer strings, final Skin skin) {
		// Any criterion not listed gets a plain, untinted "?" header in the default label style.
		if (rankBy == RankingsRequest.RankBy.EXPERIENCE) {
			final Label label = new Label(strings.localize("experience"), skin, "small");
			Palette.tintYellow(label);
			return label;
		} else if (rankBy == RankingsRequest.RankBy.GOLD) {
			final Label label = new Label(strings.localize("gold"), skin, "small");
			Palette.tintYellow(label);
			return label;
		} else if (rankBy == RankingsRequest.RankBy.ACHIEVEMENTS) {
			final Label label = new Label(strings.localize("achievements"), skin, "small");
			Palette.tintYellow(label);
			return label;
		} else if (rankBy == RankingsRequest.RankBy.LOGIN_POINTS) {
			final Label label = new Label(strings.localize("loginPoints"), skin, "small");
			Palette.tintYellow(label);
			return label;
		} else {
			return new Label("?", skin);
		}
	}

	/**
	 * Experience, gold and achievements are printed from long values and login points from an int;
	 * any other criterion prints "?" to match its header.
	 */
	private String formatValue(final RankingEntry player, final RankingsRequest.RankBy rankBy) {
		if (rankBy == RankingsRequest.RankBy.EXPERIENCE) {
			return Long.toString(player.getExperience());
		} else if (rankBy == RankingsRequest.RankBy.GOLD) {
			return Long.toString(player.getGold());
		} else if (rankBy == RankingsRequest.RankBy.ACHIEVEMENTS) {
			return Long.toString(player.getAchievements());
		} else if (rankBy == RankingsRequest.RankBy.LOGIN_POINTS) {
			return Integer.toString(player.getLoginPoints());
		} else {
			return "?";
		}
	}
}
