package standin;

import app.game.util.ExperienceTable;
import app.game.util.TextUtils;
import app.rpc.messages.RankingsProtos;
import game.protocol.ClientContext;
import game.protocol.GameMessages;
import game.protocol.ModernProtocol;
import game.protocol.ModernProtocol.ServerMessage;
import standin.Accounts.Account;

import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.ToLongFunction;

/**
 * Stand-in server part: the account server. Each request on a connection gets one reply computed
 * from the request and the accounts kept in memory.
 */
class AccountHalf {

    static final long PREMIUM_PRICE = 500, EMAIL_PRICE = 500, NAME_PRICE = 50;
    static final long COIN_CAP = 7200;
    static final int PAGE_SIZE = 100, PAYMENT_LEVEL = 10;

    private final StandInServer server;
    private final Accounts accounts;
    private final Link link;

    AccountHalf(StandInServer server, Link link) {
        this.server = server;
        this.accounts = server.getAccounts();
        this.link = link;
    }

    void serve() throws Exception {
        while (true) {
            ModernProtocol.ClientMessage request = ModernProtocol.ClientMessage.parseFrom(link.read());
            ServerMessage reply;
            synchronized (accounts) {
                reply = answer(request);
            }
            link.write(reply);
        }
    }

    ServerMessage answer(ModernProtocol.ClientMessage request) throws GeneralSecurityException {
        ServerMessage.Builder reply = ServerMessage.newBuilder();
        switch (request.getRequestCase()) {
            case CREDENTIALS: return reply.setType(ServerMessage.Type.GET_LOGIN_KEY).setLoginKeyResponse(login(request.getCredentials())).build();
            case KEY_REQUEST: return reply.setType(ServerMessage.Type.GET_PLAYERS).setPlayersResponse(players(request.getKeyRequest())).build();
            case CREATE_ACCOUNT: return reply.setType(ServerMessage.Type.CREATE_ACCOUNT).setCreateAccount(createAccount(request.getCreateAccount())).build();
            case CREATE_PLAYER: return reply.setType(ServerMessage.Type.CREATE_PLAYER).setCreateResult(createPlayer(request.getCreatePlayer())).build();
            case CHANGE_PASSWORD: return reply.setType(ServerMessage.Type.CHANGE_PASSWORD).setResult(changePassword(request.getChangePassword())).build();
            case CHANGE_EMAIL: return reply.setType(ServerMessage.Type.CHANGE_EMAIL).setChangeEmailResponse(changeEmail(request.getChangeEmail())).build();
            case CHANGE_NAME: return reply.setType(ServerMessage.Type.CHANGE_NAME).setChangeNameResponse(changeName(request.getChangeName())).build();
            case LIST_WORLDS: return reply.setType(ServerMessage.Type.LIST_WORLDS).setListResult(listWorlds()).build();
            case LATENCY_REPORT: return reply.setLatencyReport(request.getLatencyReport()).build();
            case EXCEPTION:
                accounts.crashReports.add(request.getException().getStackTrace());
                System.err.println("Crash report: " + request.getException().getStackTrace());
                return reply.setType(ServerMessage.Type.RECORD_EXCEPTION).build();
            case RECOVERY_CODE: return reply.setType(ServerMessage.Type.SEND_RECOVERY_CODE).setResult(sendRecoveryCode(request.getRecoveryCode())).build();
            case PURCHASE: return reply.setType(ServerMessage.Type.BUY_PREMIUM).setResult(buyPremium(request.getPurchase())).build();
            case PAYMENTS_REQUEST: return reply.setType(ServerMessage.Type.GET_PAYMENTS).setPayments(payments(request.getPaymentsRequest())).build();
            case PAYMENT: return reply.setType(ServerMessage.Type.CREATE_PAYMENT).setItem(createPayment(request.getPayment())).build();
            case CANCEL_PAYMENT: return reply.setType(ServerMessage.Type.CANCEL_PAYMENT).setCancelPaymentResult(cancelPayment(request.getCancelPayment())).build();
            case RANKINGS_REQUEST: return reply.setType(ServerMessage.Type.GET_RANKINGS).setRankingsResponse(rankings(request.getRankingsRequest())).build();
            default: return reply.build();
        }
    }

    private String text(ByteString sealed) throws GeneralSecurityException {
        return new String(link.decrypt(sealed.toByteArray()), StandardCharsets.UTF_8);
    }

    private Account owner(ByteString sealedToken) {
        return accounts.bySealedToken(link, sealedToken);
    }

    private ByteString seal(ByteString plain) throws GeneralSecurityException {
        return ByteString.copyFrom(link.encrypt(plain.toByteArray()));
    }

    private ModernProtocol.LoginResponse login(ModernProtocol.CredentialsRequest request) throws GeneralSecurityException {
        Account account = accounts.byEmail(text(request.getEmail()));
        if (account == null || !account.passwordHash.equals(text(request.getPassword()))) {
            return ModernProtocol.LoginResponse.newBuilder().setResult(ModernProtocol.LoginResponse.Result.INVALID_LOGIN).build();
        }
        if (account.banDays > 0) {
            return ModernProtocol.LoginResponse.newBuilder().setResult(ModernProtocol.LoginResponse.Result.BANNED)
                    .setBanDays(account.banDays).build();
        }
        return ModernProtocol.LoginResponse.newBuilder().setResult(ModernProtocol.LoginResponse.Result.SUCCESSFUL)
                .setSessionData(seal(account.token)).build();
    }

    private ModernProtocol.PlayersResponse players(ModernProtocol.KeyRequest request) {
        Account account = owner(request.getSessionKey());
        ModernProtocol.PlayersResponse.Builder response = ModernProtocol.PlayersResponse.newBuilder();
        if (account == null) return response.setResult(ModernProtocol.PlayersResponse.Result.REFRESH_LOGIN_KEY).build();
        for (Accounts.Character c : account.characters) {
            ModernProtocol.PlayersResponse.Record.Builder record = ModernProtocol.PlayersResponse.Record.newBuilder()
                    .setName(c.name).setVocation(c.vocation).setExperience(c.experience).setLastSeen(c.lastSeen).setOnlineStatus(c.onlineStatus);
            if (c.world != null) {
                record.setWorldId(1).setWorldName(c.world.name).setPvp(c.world.pvp)
                        .setHost(server.getHost()).setPort(server.getWorldPort());
            }
            response.addRecords(record);
        }
        if (account.selectedKey != null) response.setSelectedKey(account.selectedKey);
        return response.setResult(ModernProtocol.PlayersResponse.Result.SUCCESSFUL).setCurrent(account.coins)
                .setReserve(account.bonusCoins).setCapacity(account.premiumExpirySeconds).build();
    }

    private ModernProtocol.CreateAccountResponse createAccount(ModernProtocol.CreateAccountRequest request) throws GeneralSecurityException {
        String email = text(request.getEmail());
        ModernProtocol.CreateAccountResponse.Builder response = ModernProtocol.CreateAccountResponse.newBuilder();
        if (!TextUtils.isValidEmail(email)) return response.setStatus(ModernProtocol.CreateAccountResponse.Status.OTHER_ERROR).build();
        if (accounts.byEmail(email) != null) return response.setStatus(ModernProtocol.CreateAccountResponse.Status.EMAIL_IN_USE).build();
        Account account = accounts.create(email, text(request.getPassword()));
        return response.setStatus(ModernProtocol.CreateAccountResponse.Status.SUCCESSFUL).setKey(seal(account.token)).build();
    }

    private ModernProtocol.CreateCharacterResult createPlayer(ModernProtocol.CreatePlayer request) {
        Account account = owner(request.getEmail());
        ModernProtocol.CreateCharacterResult.Builder result = ModernProtocol.CreateCharacterResult.newBuilder();
        if (account == null) return result.setStatus(ModernProtocol.CreateCharacterResult.Status.OUT_OF_SYNC).build();
        if (!TextUtils.isValidName(request.getName())) return result.setStatus(ModernProtocol.CreateCharacterResult.Status.INVALID_NAME).build();
        if (accounts.character(request.getName()) != null) return result.setStatus(ModernProtocol.CreateCharacterResult.Status.NAME_IN_USE).build();
        if (account.characters.size() >= characterLimit(account)) return result.setStatus(ModernProtocol.CreateCharacterResult.Status.OUT_OF_SYNC).build();
        Accounts.Character character = new Accounts.Character();
        character.name = request.getName();
        character.vocation = request.getVocation();
        account.characters.add(character);
        return result.setStatus(ModernProtocol.CreateCharacterResult.Status.SUCCESSFUL).build();
    }

    private ModernProtocol.AuthResult changePassword(ModernProtocol.Credentials request) throws GeneralSecurityException {
        Account account;
        if (request.hasPasswordPayload()) {
            account = owner(request.getPasswordPayload().getEmail());
            if (account != null && !account.passwordHash.equals(text(request.getPasswordPayload().getCurrentPassword()))) account = null;
        } else {
            account = accounts.byEmail(text(request.getRecoveryPayload().getEmail()));
            String code = text(request.getRecoveryPayload().getCode());
            if (account != null && !code.equals(account.recoveryCode)) account = null;
        }
        if (account == null) return auth(ModernProtocol.AuthResult.Status.INVALID_AUTH);
        account.passwordHash = text(request.getSecret());
        account.recoveryCode = null;
        return auth(ModernProtocol.AuthResult.Status.SUCCESSFUL);
    }

    private ModernProtocol.AuthResult sendRecoveryCode(ModernProtocol.RecoveryCodeRequest request) throws GeneralSecurityException {
        Account account = accounts.byEmail(text(request.getEmail()));
        if (account == null) return auth(ModernProtocol.AuthResult.Status.INVALID_AUTH);
        account.recoveryCode = Accounts.randomCode();
        System.out.println("Recovery code for " + account.email + " (" + request.getLanguage() + "): " + account.recoveryCode);
        return auth(ModernProtocol.AuthResult.Status.SUCCESSFUL);
    }

    private static ModernProtocol.AuthResult auth(ModernProtocol.AuthResult.Status status) {
        return ModernProtocol.AuthResult.newBuilder().setStatus(status).build();
    }

    private ModernProtocol.ChangeEmailResponse changeEmail(ModernProtocol.ChangeEmailRequest request) throws GeneralSecurityException {
        Account account = owner(request.getPlayer());
        ModernProtocol.ChangeEmailResponse.Result result;
        if (account == null || account.balance() < EMAIL_PRICE) {
            result = ModernProtocol.ChangeEmailResponse.Result.OUT_OF_SYNC;
        } else if (!account.passwordHash.equals(text(request.getPasswordHash())) || !account.email.equals(text(request.getCurrentEmail()))) {
            result = ModernProtocol.ChangeEmailResponse.Result.INVALID_AUTH;
        } else if (accounts.byEmail(text(request.getNewEmail())) != null) {
            result = ModernProtocol.ChangeEmailResponse.Result.EMAIL_IN_USE;
        } else if (!TextUtils.isValidEmail(text(request.getNewEmail()))) {
            result = ModernProtocol.ChangeEmailResponse.Result.OTHER_ERROR;
        } else {
            accounts.changeEmail(account, text(request.getNewEmail()));
            spend(account, EMAIL_PRICE);
            result = ModernProtocol.ChangeEmailResponse.Result.SUCCESSFUL;
        }
        return ModernProtocol.ChangeEmailResponse.newBuilder().setResult(result).build();
    }

    private ClientContext.ChangeNameResponse changeName(ClientContext.ChangeNameRequest request) {
        Account account = owner(request.getLoginKey());
        Accounts.Character character = account == null ? null : accounts.character(request.getOldName());
        ClientContext.ChangeNameResponse.Status status;
        if (character == null || !account.characters.contains(character) || account.balance() < NAME_PRICE) {
            status = ClientContext.ChangeNameResponse.Status.OUT_OF_SYNC;
        } else if (!TextUtils.isValidName(request.getNewName())) {
            status = ClientContext.ChangeNameResponse.Status.INVALID_NAME;
        } else if (accounts.character(request.getNewName()) != null) {
            status = ClientContext.ChangeNameResponse.Status.NAME_IN_USE;
        } else {
            character.name = request.getNewName();
            spend(account, NAME_PRICE);
            status = ClientContext.ChangeNameResponse.Status.SUCCESSFUL;
        }
        return ClientContext.ChangeNameResponse.newBuilder().setStatus(status).build();
    }

    private GameMessages.ListWorldsResponse listWorlds() {
        GameMessages.ListWorldsResponse.Builder response = GameMessages.ListWorldsResponse.newBuilder()
                .setResult(GameMessages.ListWorldsResponse.Result.SUCCESSFUL);
        for (Accounts.WorldPlace world : accounts.worlds) {
            int online = (int) accounts.allCharacters().stream().filter(c -> c.world == world && c.onlineStatus != 0).count();
            response.addWorlds(GameMessages.ListWorldsResponse.WorldInfo.newBuilder().setName(world.name).setPvp(world.pvp)
                    .setPlayersOnline(online).setHost(server.getHost()).setPort(server.getWorldPort()));
        }
        return response.build();
    }

    /** Months of premium for coins; only coins from completed payments can pay for it. */
    private ModernProtocol.AuthResult buyPremium(app.proto.client.store.Purchase purchase) {
        Account account = owner(purchase.getPayload());
        long price = PREMIUM_PRICE * purchase.getMonths();
        if (account == null || purchase.getMonths() < 1 || purchase.getMonths() > 12 || account.balance() < price) {
            return auth(ModernProtocol.AuthResult.Status.OUT_OF_SYNC);
        }
        spend(account, price);
        long now = System.currentTimeMillis() / 1000;
        account.premiumExpirySeconds = Math.max(now, account.premiumExpirySeconds) + purchase.getMonths() * 30L * 24 * 3600;
        return auth(ModernProtocol.AuthResult.Status.SUCCESSFUL);
    }

    private ClientContext.PaymentsResponse payments(ClientContext.PaymentsRequest request) throws GeneralSecurityException {
        Account account = owner(request.getToken());
        ClientContext.PaymentsResponse.Builder response = ClientContext.PaymentsResponse.newBuilder();
        if (account == null) return response.setStatus(ClientContext.PaymentsResponse.Status.OUT_OF_SYNC).build();
        if (account.pendingPayment != null) response.setPendingPayment(payment(account.pendingPayment));
        if (account.lastPayment != null) response.setLastPayment(payment(account.lastPayment));
        return response.setStatus(ClientContext.PaymentsResponse.Status.SUCCESSFUL)
                .setCoins(account.coins).setBonusCoins(account.bonusCoins).build();
    }

    private ClientContext.Payment payment(Accounts.Payment p) throws GeneralSecurityException {
        return ClientContext.Payment.newBuilder().setStatus(p.status).setAmount(p.amount).setType(p.type)
                .setPayable(p.status == ClientContext.Payment.Status.PENDING)
                .setElapsedSeconds((System.currentTimeMillis() - p.updatedMillis) / 1000)
                .setId(seal(p.externalId.toByteString())).build();
    }

    /** Opens a pending payment; it stays unpaid until a test marks it paid. */
    private ClientContext.PaymentResult createPayment(ClientContext.Message request) throws GeneralSecurityException {
        Account account = owner(request.getToken());
        ClientContext.PaymentResult.Builder result = ClientContext.PaymentResult.newBuilder();
        if (account == null) return result.setStatus(ClientContext.PaymentResult.Status.OUT_OF_SYNC).build();
        if (account.pendingPayment != null) return result.setStatus(ClientContext.PaymentResult.Status.PENDING_PAYMENT).build();
        if (Accounts.coinsOf(request.getPackageType()) == 0 || request.getPaymentType() == ClientContext.Payment.PaymentType.UNKNOWN_PAYMENT_TYPE
                || !mayCreatePayment(account)) {
            return result.setStatus(ClientContext.PaymentResult.Status.OTHER_ERROR).build();
        }
        Accounts.Payment payment = new Accounts.Payment();
        payment.amount = request.getPackageType();
        payment.type = request.getPaymentType();
        String id = Long.toHexString(new SecureRandom().nextLong());
        payment.externalId = request.getPaymentType() == ClientContext.Payment.PaymentType.PAYPAL
                ? ClientContext.Payment.ExternalId.newBuilder().setPaypalId(id).build()
                : ClientContext.Payment.ExternalId.newBuilder().setPicpayId(id).build();
        account.pendingPayment = payment;
        return result.setStatus(ClientContext.PaymentResult.Status.SUCCESSFUL).setToken(seal(payment.externalId.toByteString())).build();
    }

    /**
     * The client's rules for a new payment: a character at level 10 or more, no payment updated
     * within the last day, and fewer than 7200 coins.
     */
    private static boolean mayCreatePayment(Account account) {
        boolean leveled = account.characters.stream().anyMatch(c -> ExperienceTable.levelFor(c.experience) >= PAYMENT_LEVEL);
        boolean recent = account.lastPayment != null && System.currentTimeMillis() - account.lastPayment.updatedMillis < TimeUnit.DAYS.toMillis(1);
        return leveled && !recent && account.balance() < COIN_CAP;
    }

    private ClientContext.CancelPaymentResult cancelPayment(ClientContext.CancelPaymentRequest request) {
        Account account = owner(request.getKey());
        ClientContext.CancelPaymentResult.Builder result = ClientContext.CancelPaymentResult.newBuilder();
        if (account == null || account.pendingPayment == null) return result.setResult(ClientContext.CancelPaymentResult.Result.OUT_OF_SYNC).build();
        account.pendingPayment.status = ClientContext.Payment.Status.CANCELLED;
        account.pendingPayment.updatedMillis = System.currentTimeMillis();
        account.lastPayment = account.pendingPayment;
        account.pendingPayment = null;
        return result.setResult(ClientContext.CancelPaymentResult.Result.SUCCESSFUL).build();
    }

    /** One page of all characters, highest first by the requested value. */
    private RankingsProtos.RankingsResponse rankings(RankingsProtos.RankingsRequest request) {
        ToLongFunction<Accounts.Character> value;
        switch (request.getRankBy()) {
            case EXPERIENCE: value = c -> c.experience; break;
            case GOLD: value = c -> c.gold; break;
            case ACHIEVEMENTS: value = c -> c.achievements; break;
            case LOGIN_POINTS: value = c -> c.loginPoints; break;
            default: value = null;
        }
        if (value == null || request.getPage() < 1) {
            return RankingsProtos.RankingsResponse.newBuilder().setStatus(RankingsProtos.RankingsResponse.Status.OTHER_ERROR).build();
        }
        List<Accounts.Character> all = accounts.allCharacters();
        if (request.hasVocation()) all.removeIf(c -> c.vocation != request.getVocation());
        all.sort(Comparator.comparingLong(value).reversed());
        RankingsProtos.RankingList.Builder list = RankingsProtos.RankingList.newBuilder();
        for (int i = (request.getPage() - 1) * PAGE_SIZE; i < Math.min(all.size(), request.getPage() * PAGE_SIZE); i++) {
            Accounts.Character c = all.get(i);
            list.addEntries(RankingsProtos.RankingEntry.newBuilder().setName(c.name).setExperience(c.experience)
                    .setGold(c.gold).setAchievements(c.achievements).setLoginPoints(c.loginPoints).setVocation(c.vocation));
        }
        return RankingsProtos.RankingsResponse.newBuilder().setStatus(RankingsProtos.RankingsResponse.Status.SUCCESSFUL)
                .setPage(RankingsProtos.RankingsPage.newBuilder().setPageNumber(request.getPage()).setRanking(list)).build();
    }

    /** Takes from the coins first, then from the bonus coins, as the client's StatPool does. */
    private static void spend(Account account, long amount) {
        long fromCoins = Math.min(account.coins, amount);
        account.coins -= fromCoins;
        account.bonusCoins -= amount - fromCoins;
    }

    private static int characterLimit(Account account) {
        return account.premiumExpirySeconds > System.currentTimeMillis() / 1000 ? 10 : 5;
    }

}
