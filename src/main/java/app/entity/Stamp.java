/*
 * Wraps a chat message with the time it was received and a Tag that groups it. System messages are
 * grouped by their channel kind and all others by the conversation partner. format renders one
 * line with the time, the upper-cased sender, the sender level and the text.
 */
package app.entity;

import app.game.util.Clock;
import app.model.protocol.ChannelProtos;
import game.protocol.GameMessages;
import game.types.player.Roles;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Stamp {
  /**
   * Formats 24-hour hours and minutes in the JVM default time zone.
   */
  private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm",
    Locale.US);

  private final GameMessages.ChatMessage message;
  private final Tag tag;
  private final long time;

  public Stamp(GameMessages.ChatMessage message, String sender) {
    // Takes the timestamp from a new Clock.
    this(message, sender, new Clock());
  }

  public Stamp(GameMessages.ChatMessage message, String sender, Clock clock) {
    this.message = message;
    time = clock.getCurrentTimeMillis();
    tag = resolveTag(message, sender);
  }

  // System messages are tagged by their kind, others by the other party's name.
  private Tag resolveTag(GameMessages.ChatMessage message, String sender) {
    if (message.getSystem())
      return Tag.fromEnum(message.getKind());

    // Only the given sender is lower-cased before the comparison; when the recipient matches it,
    // the partner is the message's sender, otherwise the partner is the recipient.
    String name = message.getRecipient().equals(sender.toLowerCase()) ?
      message.getSender() : message.getRecipient();
    return Tag.fromName(name);
  }

  public ChannelProtos.Channel.Type getKind() {
    return message.getKind();
  }

  public Roles.Role.Type getRole() {
    return message.getRole();
  }

  public String getText() {
    return message.getText();
  }

  public Tag getTag() {
    return tag;
  }

  public GameMessages.ChatMessage.Category getCategory() {
    return message.getCategory();
  }

  public String getSender() {
    return message.getSender();
  }

  public long getTime() {
    return time;
  }

  public String format() {
    // For example, sender abc at level 12 saying hi at 14:05 gives "14:05 ABC |12|: hi".
    return String.format("%s %s |%s|: %s",
      TIME_FORMAT.format(new Date(time)),
      message.getSender().toUpperCase(),
      message.getSenderLevel(),
      message.getText());
  }

  /**
   * Reads the same system flag that makes the tag come from the channel kind.
   */
  public boolean isChannelMessage() {
    return message.getSystem();
  }
}
