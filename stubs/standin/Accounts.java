package standin;

import game.protocol.ClientContext;
import game.types.player.Titles;

import com.google.protobuf.ByteString;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: the accounts and characters, kept in memory. Callers synchronize on the
 * instance. Coins come only from completed payments, and only a test's call completes one.
 */
class Accounts {

    static class Account {
        String email;
        String passwordHash;
        final ByteString token = randomToken();
        final List<Character> characters = new ArrayList<>();
        String selectedKey;
        long coins, bonusCoins, premiumExpirySeconds;
        String recoveryCode;
        Payment pendingPayment, lastPayment;
        /** Days the account stays banned; 0 when it is not. */
        int banDays;

        long balance() {
            return coins + bonusCoins;
        }
    }

    static class Character {
        String name;
        Titles.Title.Type vocation = Titles.Title.Type.UNKNOWN;
        long experience, gold, lastSeen;
        int achievements, loginPoints, onlineStatus;
        WorldPlace world;
    }

    static class WorldPlace {
        final String name;
        final boolean pvp;

        WorldPlace(String name, boolean pvp) {
            this.name = name;
            this.pvp = pvp;
        }
    }

    static class Payment {
        ClientContext.Payment.Status status = ClientContext.Payment.Status.PENDING;
        ClientContext.Payment.PackageType amount;
        ClientContext.Payment.PaymentType type;
        ClientContext.Payment.ExternalId externalId;
        long updatedMillis = System.currentTimeMillis();
    }

    /** The worlds every character may join; all are served on the stand-in's world port. */
    final List<WorldPlace> worlds = List.of(new WorldPlace("north-america-1", false),
            new WorldPlace("europe-1", true), new WorldPlace("south-america-1", false));
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<ByteString, Account> byToken = new HashMap<>();
    final List<String> crashReports = new ArrayList<>();

    Account create(String email, String passwordHash) {
        Account account = new Account();
        account.email = email;
        account.passwordHash = passwordHash;
        byEmail.put(email, account);
        byToken.put(account.token, account);
        return account;
    }

    Account byEmail(String email) {
        return byEmail.get(email);
    }

    Account byToken(byte[] token) {
        return byToken.get(ByteString.copyFrom(token));
    }

    /** The account whose E(token), sealed with the link's key, this is; null also for bytes that do not decrypt. */
    Account bySealedToken(Link link, ByteString sealedToken) {
        try {
            return byToken(link.decrypt(sealedToken.toByteArray()));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    void changeEmail(Account account, String email) {
        byEmail.remove(account.email);
        account.email = email;
        byEmail.put(email, account);
    }

    Character character(String name) {
        for (Account account : byEmail.values()) {
            for (Character c : account.characters) {
                if (c.name.equalsIgnoreCase(name)) return c;
            }
        }
        return null;
    }

    List<Character> allCharacters() {
        List<Character> all = new ArrayList<>();
        byEmail.values().forEach(a -> all.addAll(a.characters));
        return all;
    }

    /** Completes the account's pending payment and credits its coins: for tests only. */
    synchronized boolean markPaid(String email) {
        Account account = byEmail.get(email);
        if (account == null || account.pendingPayment == null) return false;
        account.coins += coinsOf(account.pendingPayment.amount);
        account.pendingPayment.status = ClientContext.Payment.Status.COMPLETED;
        account.pendingPayment.updatedMillis = System.currentTimeMillis();
        account.lastPayment = account.pendingPayment;
        account.pendingPayment = null;
        return true;
    }

    static long coinsOf(ClientContext.Payment.PackageType type) {
        switch (type) {
            case COINS_600: return 600;
            case COINS_1800: return 1800;
            case COINS_3600: return 3600;
            case COINS_7200: return 7200;
            default: return 0;
        }
    }

    /** Eight capital letters or digits, the form TextUtils.isValidCode accepts. */
    static String randomCode() {
        String symbols = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) code.append(symbols.charAt(random.nextInt(symbols.length())));
        return code.toString();
    }

    private static ByteString randomToken() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return ByteString.copyFrom(bytes);
    }
}
