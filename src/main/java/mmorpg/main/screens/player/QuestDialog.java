/*
 * Shows the full details of one quest as rows: name, a description that depends on the player's
 * current quest state, completion state, target, progress, gold and experience rewards, an
 * optional outfit and optional reward items. populate reads the quest's live state from the game
 * and passes it to findDescription and progressText. findDescription falls back to
 * stateDescription when no step matches. Rows whose helper returns an empty string or null are
 * left out.
 */
package mmorpg.main.screens.player;

import app.assets.UiAssets;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.resource.TextureRegionCache;
import app.data.client.quest.model.QuestDefinition;
import app.game.rpc.groupfive.Quest;
import app.data.shared.quest.model.QuestReward;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.OutfitRenderer;
import app.game.util.Palette;
import app.game.util.UiConstants;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.concurrent.Callable;

/**
 * Displays complete information about a quest.
 */
public class QuestDialog extends ContextDetailsTable<QuestDefinition> {

	public QuestDialog(final LevelState game, final UiAssets context, final ResourcePair resources, final GamePrefs prefs,
					   final Callable<QuestDefinition> supplier) {
		super(game, context, resources, prefs, supplier);
	}

	/**
	 * Gives "current/target" only for item and monster count states; for example, 3 items
	 * collected toward a target of 10 gives "3/10". Every other state kind returns an empty
	 * string, and populate then skips the progress row.
	 */
	private String progressText(final QuestDefinition quest, final Quest.State state) {
		switch (state.getKind()) {
			case ITEMS_COUNT:
				return state.getItemsCount() + "/" + quest.getItemTarget().getCount();
			case MONSTERS_COUNT:
				return state.getMonstersCount() + "/" + quest.getMonsterTarget().getCount();
		}
		return "";
	}

	/**
	 * Adds one cell per reward item on a single row, since row() is never called. Each cell stacks
	 * the item icon with its count.
	 */
	private Table buildRewardTable(final QuestDefinition quest) {
		final Table result = new Table();
		result.setName("rewardTable");

		final TextureRegionCache regionCache = data.getResources().getItems();
		final Skin skin = context.getSkin();
		for (final QuestReward.ItemReward itemReward : quest.getReward().getItemList()) {
			final Stack itemStack = new Stack();
			itemStack.add(new Image(regionCache.getRegion(Integer.toString(itemReward.getId()))));
			// The count goes in a wrapping table so that it sits at the bottom-right corner of the
			// icon instead of filling the stack.
			itemStack.add(wrapActor(new Label(Integer.toString(itemReward.getCount()), skin, "small")));
			result.add(itemStack);
		}
		result.right();
		return result;
	}

	/**
	 * Gives null for quest types other than item or monster quests, and populate then skips the
	 * target row.
	 */
	private Image createTargetImage(final QuestDefinition quest) {
		switch (quest.getType()) {
			case ITEM_QUEST:
				return new Image(data.getResources().getItems().getRegion(Integer.toString(quest.getItemTarget().getId())));
			case MONSTER_QUEST:
				return createOutfitImage(quest.getMonsterTarget().getId());
			default:
				return null;
		}
	}

	@Override
	void populate(final QuestDefinition quest) {
		final Skin skin = context.getSkin();
		final Localizer loc = new Localizer(context, "QuestDetails");

		// The quest must have an entry in the game's quest states, because getCompleted is called
		// on it straight away.
		final Quest.State state = game.getQuestStates().get(quest.getId());
		boolean complete = state.getCompleted();

		final Label nameLabel = new Label(prefs.getLanguage().localize(quest.getNameKey()), skin, "small");
		nameLabel.setName("nameLabel");
		addRow(nameLabel);
		// An empty description means that no step matched and no step had an unset condition, so
		// the row is skipped.
		final String description = findDescription(quest, state);
		if (!description.isEmpty()) {
			final Label descriptionLabel = new Label(description, skin, "small");
			Palette.tintYellow(descriptionLabel);
			descriptionLabel.setName("descriptionLabel");
			addRow(descriptionLabel);
		}

		final Label stateLabel = new Label(loc.localize(complete ? "completed" : "inProgress"), skin, "small");
		stateLabel.setName("completeLabel");
		addLabelPair(new Label(loc.localize("state"), skin, "small"), stateLabel);

		final Actor targetImage = createTargetImage(quest);
		if (targetImage != null) {
			targetImage.setName("targetImage");
			final Table targetTable = new Table();
			targetTable.add(targetImage).right().expandX();
			addPair(new Label(loc.localize("target"), skin, "small"), targetTable);
		}

		final String progress = progressText(quest, state);
		if (!progress.isEmpty()) {
			final Label progressLabel = new Label(progress, skin, "small");
			progressLabel.setName("progressLabel");
			addLabelPair(new Label(loc.localize("progress"), skin, "small"), progressLabel);
		}

		final Label goldLabel = new Label(Integer.toString(quest.getGold()), skin, "small");
		goldLabel.setName("goldLabel");
		addLabelPair(new Image(skin.getRegion("icon_gold")), goldLabel);
		final Label experienceLabel = new Label(Long.toString(quest.getExperience()), skin, "small");
		experienceLabel.setName("experienceLabel");
		addLabelPair(new Image(skin.getRegion("icon_experience")), experienceLabel);

		// An outfit id of 0 means the quest grants no outfit.
		final int outfitId = quest.getOutfitId();
		if (outfitId != 0) {
			addPair(new Label(loc.localize("outfit"), skin, "small"),
					OutfitRenderer.createOutfitStack(OutfitRenderer.createOutfit(outfitId), data.getResources().getOutfits(), 1.0f));
		}

		// The items row is added only when at least one reward item exists, which avoids an empty
		// reward table.
		if (quest.getReward().getItemCount() > 0) {
			final Table rewardTable = buildRewardTable(quest);
			addPair(new Label(loc.localize("items"), skin, "small"), rewardTable);
		}
	}

	/**
	 * Returns the text of the first step whose condition kind is STATE_NOT_SET, or an empty string
	 * if there is none. matchesRequirement never matches that kind, so such a step is reached only
	 * through this fallback.
	 */
	private String stateDescription(final QuestDefinition quest) {
		for (final QuestDefinition.Step step : quest.getStepsList()) {
			if (step.getCondition().getKind() == Quest.State.Kind.STATE_NOT_SET) {
				return prefs.getLanguage().localize(step.getTextKey());
			}
		}
		return "";
	}

	private Table wrapActor(final Actor actor) {
		final Table result = new Table();
		// The negative bottom padding pushes the count 8 pixels below the cell's bottom edge, so
		// it overlaps the lower edge of the icon.
		result.add(actor).expand().bottom().right().padBottom(-8);
		return result;
	}

	/**
	 * Treats the creature region as a strip of facingCount * 3 equal-width frames and takes frame 7.
	 * For example, a 960-wide region with 12 frames gives 80-wide frames and x = 560. Integer
	 * division drops any leftover pixels.
	 */
	private Image createOutfitImage(final int typeId) {
		final TextureRegionCache regionCache = data.getResources().getMonsters();
		final TextureRegion mapRegion = regionCache.getRegion(Integer.toString(typeId));

		final int width = mapRegion.getRegionWidth() / (UiConstants.facingCount * 3);
		final int height = mapRegion.getRegionHeight();
		final TextureRegion region = new TextureRegion(mapRegion, width * 7, 0, width, height);

		return new Image(region);
	}

	/**
	 * Steps are checked in list order and the first match wins, so when two steps match the same
	 * state, the earlier step's text is shown.
	 */
	private String findDescription(final QuestDefinition quest, final Quest.State condition) {
		for (final QuestDefinition.Step step : quest.getStepsList()) {
			if (matchesRequirement(step, condition)) {
				return prefs.getLanguage().localize(step.getTextKey());
			}
		}
		return stateDescription(quest);
	}

	/**
	 * The kinds must match first. A COMPLETED condition matches on kind alone, while count and
	 * value conditions need exact equality. For example, a step set at 5 items does not match a
	 * state holding 6. Any other kind never matches.
	 */
	private boolean matchesRequirement(final QuestDefinition.Step step, final Quest.State condition) {
		final Quest.State cond = step.getCondition();
		if (cond.getKind() != condition.getKind()) {
			return false;
		}

		switch (cond.getKind()) {
			case COMPLETED:
				return true;
			case ITEMS_COUNT:
				return cond.getItemsCount() == condition.getItemsCount();
			case MONSTERS_COUNT:
				return cond.getMonstersCount() == condition.getMonstersCount();
			case STATE_VALUE:
				return cond.getValue() == condition.getValue();
			default:
				return false;
		}
	}
}
