package game.protocol;

// Ordinal lookup tables for switches over the protocol's oneof case enums.
class EnumSwitchMaps {
	
	/**
	 * Each table is sized from values().length of its enum when the class loads, so every
	 * constant's ordinal is a valid index, even for constants added after these labels were
	 * chosen. Slots start at 0 and no label uses 0, so a constant not listed here reads as 0 and
	 * takes the default branch.
	 */
	static final int[] COMMAND_RESPONSE_DESTINATION_CASE = new int[Protocol.CommandResponse.DestinationCase.values().length];
	/**
	 * Only the first table is created in its declaration. That initializer runs in textual order
	 * before the static block, so the table exists by the time the block fills it.
	 */
	static final int[] COMMAND_RESPONSE_CONTENT_CASE;
	static final int[] CREATURE_CASE;
	static final int[] BANK_REQUEST_CASE;
	static final int[] COMMAND_REQUEST_DESTINATION_CASE;
	static final int[] COMMAND_REQUEST_CONTENT_CASE;
	static final int[] ACTION_PAYLOAD_CASE;
	static final int[] TELEPORT_PAYLOAD_CASE;
	static final int[] SERVER_RESPONSE_CASE;
	static final int[] CLIENT_REQUEST_CASE;
	
	static {
		// Naming a constant that no longer exists in the enum throws NoSuchFieldError. Catching it
		// per entry leaves just that slot at 0 and lets the other entries fill. Letting it escape
		// would fail static initialization and make the whole class unusable.
		try {
			// Labels are numbered in the order the constants are listed here, not by ordinal;
			// ordinal() only picks the slot at load time. If PLAYER had ordinal 0 and CANONICAL
			// ordinal 1, this table would hold [2, 1, 3], and CANONICAL would still be label 1
			// after the enum is reordered.
			COMMAND_RESPONSE_DESTINATION_CASE[Protocol.CommandResponse.DestinationCase.CANONICAL.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			COMMAND_RESPONSE_DESTINATION_CASE[Protocol.CommandResponse.DestinationCase.PLAYER.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			// The not-set case gets its own nonzero label, so a message with no destination is
			// told apart from an unlisted constant, which stays 0.
			COMMAND_RESPONSE_DESTINATION_CASE[Protocol.CommandResponse.DestinationCase.DESTINATION_NOT_SET.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		// The remaining tables are blank finals assigned exactly once in this block. Each must be
		// allocated before its own entries are written.
		COMMAND_RESPONSE_CONTENT_CASE = new int[Protocol.CommandResponse.ContentCase.values().length];
		try {
			COMMAND_RESPONSE_CONTENT_CASE[Protocol.CommandResponse.ContentCase.VALUE.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			COMMAND_RESPONSE_CONTENT_CASE[Protocol.CommandResponse.ContentCase.ERROR.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			COMMAND_RESPONSE_CONTENT_CASE[Protocol.CommandResponse.ContentCase.CONTENT_NOT_SET.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		CREATURE_CASE = new int[Protocol.Creature.CreatureCase.values().length];
		try {
			CREATURE_CASE[Protocol.Creature.CreatureCase.MONSTER.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CREATURE_CASE[Protocol.Creature.CreatureCase.PLAYER.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CREATURE_CASE[Protocol.Creature.CreatureCase.NPC.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			// Every table ends with its not-set case as the highest label, one past its concrete
			// cases. Here that is 4, after three creature cases.
			CREATURE_CASE[Protocol.Creature.CreatureCase.CREATURE_NOT_SET.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		BANK_REQUEST_CASE = new int[Protocol.BankRequest.RequestCase.values().length];
		try {
			BANK_REQUEST_CASE[Protocol.BankRequest.RequestCase.LIST.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			BANK_REQUEST_CASE[Protocol.BankRequest.RequestCase.DEPOSIT.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			BANK_REQUEST_CASE[Protocol.BankRequest.RequestCase.WITHDRAW.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			BANK_REQUEST_CASE[Protocol.BankRequest.RequestCase.ORGANIZE.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		try {
			BANK_REQUEST_CASE[Protocol.BankRequest.RequestCase.REQUEST_NOT_SET.ordinal()] = 5;
		} catch (final NoSuchFieldError e) {
		}
		// The request and response destination tables hold the same labels for CANONICAL, PLAYER
		// and the not-set case. They index different enums, though, so neither can stand in for
		// the other.
		COMMAND_REQUEST_DESTINATION_CASE = new int[Protocol.CommandRequest.DestinationCase.values().length];
		try {
			COMMAND_REQUEST_DESTINATION_CASE[Protocol.CommandRequest.DestinationCase.CANONICAL.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			COMMAND_REQUEST_DESTINATION_CASE[Protocol.CommandRequest.DestinationCase.PLAYER.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			COMMAND_REQUEST_DESTINATION_CASE[Protocol.CommandRequest.DestinationCase.DESTINATION_NOT_SET.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		COMMAND_REQUEST_CONTENT_CASE = new int[Protocol.CommandRequest.ContentCase.values().length];
		try {
			COMMAND_REQUEST_CONTENT_CASE[Protocol.CommandRequest.ContentCase.VALUE.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			COMMAND_REQUEST_CONTENT_CASE[Protocol.CommandRequest.ContentCase.ASCII_COMMAND.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			COMMAND_REQUEST_CONTENT_CASE[Protocol.CommandRequest.ContentCase.ASCII_DEVEL_COMMAND.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			COMMAND_REQUEST_CONTENT_CASE[Protocol.CommandRequest.ContentCase.CONTENT_NOT_SET.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		// ActionPayloadCase and TeleportPayloadCase share constant names. TELEPORT_POSITION maps
		// to 1 in both tables, but PLAYER_NAME maps to 7 here and 2 in the teleport table.
		ACTION_PAYLOAD_CASE = new int[ActionPayloadCase.values().length];
		try {
			ACTION_PAYLOAD_CASE[ActionPayloadCase.TELEPORT_POSITION.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			ACTION_PAYLOAD_CASE[ActionPayloadCase.SPELL_ID.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			ACTION_PAYLOAD_CASE[ActionPayloadCase.MONSTER_ID.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			ACTION_PAYLOAD_CASE[ActionPayloadCase.ITEM_ID.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		try {
			ACTION_PAYLOAD_CASE[ActionPayloadCase.EXPERIENCE.ordinal()] = 5;
		} catch (final NoSuchFieldError e) {
		}
		try {
			ACTION_PAYLOAD_CASE[ActionPayloadCase.GOLD.ordinal()] = 6;
		} catch (final NoSuchFieldError e) {
		}
		try {
			ACTION_PAYLOAD_CASE[ActionPayloadCase.PLAYER_NAME.ordinal()] = 7;
		} catch (final NoSuchFieldError e) {
		}
		try {
			ACTION_PAYLOAD_CASE[ActionPayloadCase.START_EVENT.ordinal()] = 8;
		} catch (final NoSuchFieldError e) {
		}
		try {
			ACTION_PAYLOAD_CASE[ActionPayloadCase.PAYLOAD_NOT_SET.ordinal()] = 9;
		} catch (final NoSuchFieldError e) {
		}
		TELEPORT_PAYLOAD_CASE = new int[TeleportPayloadCase.values().length];
		try {
			TELEPORT_PAYLOAD_CASE[TeleportPayloadCase.TELEPORT_POSITION.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			TELEPORT_PAYLOAD_CASE[TeleportPayloadCase.PLAYER_NAME.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			TELEPORT_PAYLOAD_CASE[TeleportPayloadCase.PAYLOAD_NOT_SET.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		// This is the largest table: 47 response cases plus RESPONSE_NOT_SET as 48. A case added
		// to the enum gets a slot through values().length but stays 0 until it is listed here.
		SERVER_RESPONSE_CASE = new int[Protocol.ServerMessage.ResponseCase.values().length];
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.DISCONNECT.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.INITIAL_WORLD_STATE.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.MOVE.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.NEW_CREATURES.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.REMOVE_CREATURE.ordinal()] = 5;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.PING.ordinal()] = 6;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.HEALTH_REGEN.ordinal()] = 7;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.MANA_REGEN.ordinal()] = 8;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.PROJECTILE.ordinal()] = 9;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.DAMAGE.ordinal()] = 10;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.HEAL.ordinal()] = 11;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.CREATURE_DIED.ordinal()] = 12;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.PLAYER_DIED.ordinal()] = 13;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.ADD_EXPERIENCE.ordinal()] = 14;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.LEVEL_UP.ordinal()] = 15;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.CREATURE_FLAG_UPDATES.ordinal()] = 16;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.PLAYER_CHANGED_OUTFIT.ordinal()] = 17;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.MOVE_ERROR.ordinal()] = 18;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.ADD_LOOT.ordinal()] = 19;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.MOVE_ITEM.ordinal()] = 20;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.EQUIP_ITEM.ordinal()] = 21;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.CHAT.ordinal()] = 22;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.TELEPORT.ordinal()] = 23;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.USE_ITEM.ordinal()] = 24;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.BUY_ITEM_SHOP.ordinal()] = 25;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.SELL_ITEM_SHOP.ordinal()] = 26;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.BUY_SPELL_SHOP.ordinal()] = 27;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.BANK_SHOP.ordinal()] = 28;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.BUY_OUTFIT_SHOP.ordinal()] = 29;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.NPC_TALK.ordinal()] = 30;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.SET_QUEST_STATE.ordinal()] = 31;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.QUEST_REWARD.ordinal()] = 32;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.CLAIM_REWARD_BOX.ordinal()] = 33;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.MAP_USE.ordinal()] = 34;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.CAST_SPELL.ordinal()] = 35;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.GET_PLAYERS_ONLINE.ordinal()] = 36;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.LOGOUT_ERROR.ordinal()] = 37;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.SET_OTHER_PLAYER_QUEST_STATE.ordinal()] = 38;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.TRADE_OFFER.ordinal()] = 39;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.ACCEPT_TRADE.ordinal()] = 40;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.OTHER_PLAYER_TRADE_OFFER.ordinal()] = 41;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.COMPLETED_TRADE.ordinal()] = 42;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.NEW_ACTIVE_MAP_EVENT.ordinal()] = 43;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.CONSUME_ITEMS_IN_BACKPACK.ordinal()] = 44;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.COLLECT_ALL_LOOT.ordinal()] = 45;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.CLAIM_DAILY_REWARD.ordinal()] = 46;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.CONSUME_GOLD.ordinal()] = 47;
		} catch (final NoSuchFieldError e) {
		}
		try {
			SERVER_RESPONSE_CASE[Protocol.ServerMessage.ResponseCase.RESPONSE_NOT_SET.ordinal()] = 48;
		} catch (final NoSuchFieldError e) {
		}
		// The client and server enums share names such as MOVE, CHAT and TRADE_OFFER but carry
		// different labels. MOVE is 3 for responses and 2 here, because each table follows its own
		// listing.
		CLIENT_REQUEST_CASE = new int[Protocol.ClientMessage.RequestCase.values().length];
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.AUTHENTICATE.ordinal()] = 1;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.MOVE.ordinal()] = 2;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.PING.ordinal()] = 3;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.SET_ATTACK.ordinal()] = 4;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.LOGOUT.ordinal()] = 5;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.CHANGE_OUTFIT.ordinal()] = 6;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.MOVE_ITEM.ordinal()] = 7;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.EQUIP_ITEM.ordinal()] = 8;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.CAST_SPELL.ordinal()] = 9;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.CHAT.ordinal()] = 10;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.USE_ITEM.ordinal()] = 11;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.BUY_ITEM_SHOP.ordinal()] = 12;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.SELL_ITEM_SHOP.ordinal()] = 13;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.BUY_SPELL_SHOP.ordinal()] = 14;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.BANK_SHOP.ordinal()] = 15;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.BUY_OUTFIT_SHOP.ordinal()] = 16;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.NPC_TALK.ordinal()] = 17;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.CLAIM_REWARD_BOX.ordinal()] = 18;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.MAP_USE.ordinal()] = 19;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.GET_PLAYERS_ONLINE.ordinal()] = 20;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.SET_PEACEFUL_MODE.ordinal()] = 21;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.TRADE_OFFER.ordinal()] = 22;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.ACCEPT_TRADE.ordinal()] = 23;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.COLLECT_ALL_LOOT.ordinal()] = 24;
		} catch (final NoSuchFieldError e) {
		}
		try {
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.CLAIM_DAILY_REWARD.ordinal()] = 25;
		} catch (final NoSuchFieldError e) {
		}
		try {
			// After this last entry every table is fully built, and this class never writes to
			// them again.
			CLIENT_REQUEST_CASE[Protocol.ClientMessage.RequestCase.REQUEST_NOT_SET.ordinal()] = 26;
		} catch (final NoSuchFieldError e) {
		}
	}
	
}
