/*
 * Uncaught-exception handler that prints the crash, then on a new thread opens a fresh game
 * client, sends the truncated stack trace and waits for a RECORD_EXCEPTION reply or a client error
 * before disconnecting.
 */
package mmorpg.main;

import app.assets.UiAssets;
import app.net.GameClient;
import app.net.GameClientFactory;
import app.version.Version;
import game.protocol.ModernProtocol;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

  private final GameClientFactory clientFactory;
  private UiAssets assets;
  private GameClient reporter;

  CrashReporter(UiAssets assets, GameClientFactory clientFactory) {
    this.assets = assets;
    this.clientFactory = clientFactory;
  }

  private String stackTraceToString(Throwable exception) {
    StringWriter writer = new StringWriter();
    exception.printStackTrace(new PrintWriter(writer));
    String trace = writer.toString();
    // Caps the report at 1500 characters: a 4000-character trace is cut to its first 1500.
    return trace.length() > 1500 ? trace.substring(0, 1500) : trace;
  }

  /**
   * Synchronized so reports from several crashing threads run one at a time, each replacing the
   * shared reporter field.
   */
  private synchronized void sendReport(Throwable exception) {
    Version version = assets.get("version", Version.class);
    reporter = clientFactory.createClient();
    reporter.connect(version);
    reporter.sendMessage(ModernProtocol.ClientMessage.newBuilder()
                                 .setException(ModernProtocol.ExceptionReport.newBuilder()
                                                       .setStackTrace(stackTraceToString(exception)))
                                 .build());
    waitForReportSent();
    reporter.disconnect();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable exception) {
    exception.printStackTrace();
    // Sending on its own thread keeps the network work off the thread that crashed.
    new Thread(() -> sendReport(exception)).start();
  }

  private void waitForReportSent() {
    // Polls without sleeping; null messages and other message types just repeat the loop.
    while (reporter.getError() == null) {
      ModernProtocol.ServerMessage message = reporter.pollMessage();
      if (message == null) {
        continue;
      }
      if (message.getType() == ModernProtocol.ServerMessage.Type.RECORD_EXCEPTION) {
        return;
      }
    }
  }

}
