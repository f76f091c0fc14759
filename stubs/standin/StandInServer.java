package standin;

import game.protocol.Build;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the game's servers, for runs and tests on this machine: it listens on loopback,
 * makes its own RSA key pair at start, completes the client's handshake with it and answers the
 * account protocol from its input, keeping everything in memory (AccountHalf). The worlds it
 * lists point at its world port, where the world half (WorldHalf, World) is served.
 *
 * Settings (system properties): standin.port (account port, default 40000), standin.worldPort
 * (default the account port + 1), standin.keyFile (where the public key is written, default
 * target/stand-in-public-key.txt), standin.tick (milliseconds of a world tick, default 1000, read
 * at start), standin.eventPeriod (milliseconds between the starts of the world's map events, default
 * an hour, read at start). The client's server.publicKey setting takes that key.
 */
public class StandInServer {

    private final KeyPair keyPair;
    private final Accounts accounts = new Accounts();
    private int[] version;
    private final World world;
    private ServerSocket accountSocket, worldSocket;
    private volatile boolean updating;

    /**
     * @param version major, minor, patch the clients must have; null accepts every version
     */
    public StandInServer(int[] version) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        this.keyPair = generator.generateKeyPair();
        this.version = version;
        this.world = new World();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(readVersion());
        int port = Integer.getInteger("standin.port", 40000);
        server.start(port, Integer.getInteger("standin.worldPort", port + 1));
        Path keyFile = Path.of(System.getProperty("standin.keyFile", "target/stand-in-public-key.txt"));
        Files.createDirectories(keyFile.toAbsolutePath().getParent());
        Files.writeString(keyFile, server.getPublicKey());
        System.out.println("Stand-in server: account port " + server.getAccountPort() + ", world port " + server.getWorldPort()
                + " on " + server.getHost() + "; public key written to " + keyFile);
        System.out.println("server.publicKey=" + server.getPublicKey());
        // Serves until the process is stopped.
        Thread.currentThread().join();
    }

    /** The client's own "version" asset when it is on the class path. */
    private static int[] readVersion() throws IOException {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("version")) {
            if (in == null) return null;
            Properties p = new Properties();
            p.load(in);
            return new int[]{Integer.parseInt(p.getProperty("major").trim()), Integer.parseInt(p.getProperty("minor").trim()),
                    Integer.parseInt(p.getProperty("patch").trim())};
        }
    }

    /** Opens the account port (0 picks a free one) and serves it on a daemon thread. */
    public void start(int accountPort, int worldPort) throws IOException {
        this.accountSocket = new ServerSocket(accountPort, 50, InetAddress.getLoopbackAddress());
        this.worldSocket = new ServerSocket(worldPort, 50, InetAddress.getLoopbackAddress());
        serve(accountSocket, link -> new AccountHalf(this, link).serve());
        serve(worldSocket, link -> new WorldHalf(this, link).serve());
        every(Long.getLong("standin.tick", 1000), world::tick);
        every(Long.getLong("standin.eventPeriod", 3_600_000), world::startEvents);
    }

    /** Runs the world's action on a daemon thread after each period, while the world port is open. */
    private void every(long period, Runnable action) {
        Thread clock = new Thread(() -> {
            while (!worldSocket.isClosed()) {
                try {
                    Thread.sleep(period);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (world) {
                    action.run();
                }
            }
        });
        clock.setDaemon(true);
        clock.start();
    }

    interface Half {
        void serve(Link link) throws Exception;
    }

    /** Accepts connections on the socket; each gets the handshake, then the half, on its own thread. */
    void serve(ServerSocket socket, Half half) {
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> handle(client, half));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException ignored) {
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void handle(Socket client, Half half) {
        Link link = null;
        try {
            link = new Link(client);
            if (link.handshake(this)) half.serve(link);
        } catch (Exception ignored) {
            // The client left or sent what cannot be read: the connection ends.
        } finally {
            if (link != null) link.close();
        }
    }

    /** Updating rejects every client; else an older major.minor is outdated and another patch a mismatch. */
    Build.HandshakeResult.ResultCode verdict(Build.BuildTarget target) {
        if (updating) return Build.HandshakeResult.ResultCode.SERVER_UPDATING;
        if (version == null) return Build.HandshakeResult.ResultCode.SUCCESSFUL;
        int order = target.getMajor() != version[0] ? Integer.compare(target.getMajor(), version[0])
                : Integer.compare(target.getMinor(), version[1]);
        if (order < 0) return Build.HandshakeResult.ResultCode.OLD_CLIENT_VERSION;
        return order == 0 && target.getPatch() == version[2] ? Build.HandshakeResult.ResultCode.SUCCESSFUL
                : Build.HandshakeResult.ResultCode.SUCCESSFUL_BUT_PATCH_MISMATCH;
    }

    /** The version clients must have from now on, major, minor, patch; none accepts every version. */
    public void setVersion(int... version) {
        this.version = version.length == 0 ? null : version;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /** Completes the account's pending payment: the only way coins are paid, for tests. */
    public boolean markPaid(String email) {
        return accounts.markPaid(email);
    }

    /** Bans the account for that many days, as a moderator does (0 lifts it): for tests. */
    public boolean ban(String email, int days) {
        synchronized (accounts) {
            Accounts.Account account = accounts.byEmail(email);
            if (account == null) return false;
            account.banDays = days;
            return true;
        }
    }

    /** The recovery code last mailed to the account, as its owner reads it in the mail: for tests. */
    public String getRecoveryCode(String email) {
        synchronized (accounts) {
            Accounts.Account account = accounts.byEmail(email);
            return account == null ? null : account.recoveryCode;
        }
    }

    /** Gives a character the experience that play in the world would: for tests. */
    public void setExperience(String character, long experience) {
        synchronized (accounts) {
            accounts.character(character).experience = experience;
        }
    }

    /** Starts the world's map events now, as the event timer does after each period: for tests. */
    public void startEvents() {
        synchronized (world) {
            world.startEvents();
        }
    }

    /** The stack traces the crash reports carried, oldest first. */
    public List<String> getCrashReports() {
        return accounts.crashReports;
    }

    /** Base64 X.509, the form of the client's server.publicKey setting. */
    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    PrivateKey getPrivateKey() {
        return keyPair.getPrivate();
    }

    World getWorld() {
        return world;
    }

    Accounts getAccounts() {
        return accounts;
    }

    public String getHost() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public int getAccountPort() {
        return accountSocket.getLocalPort();
    }

    public int getWorldPort() {
        return worldSocket.getLocalPort();
    }

    public void stop() throws IOException {
        accountSocket.close();
        worldSocket.close();
    }
}
