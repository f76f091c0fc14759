/*
 * A case-insensitive key for grouping chat messages. Channel kinds become their enum name
 * lower-cased with an underscore prefix, and names are lower-cased, so "Abc" and "abc" compare and
 * hash alike.
 */
package app.entity;

import app.model.protocol.ChannelProtos;

public class Tag {
  private final String value;

  private Tag(String value) {
    this.value = value;
  }

  public static Tag fromEnum(ChannelProtos.Channel.Type value) {
    // The underscore prefix separates channel tags from name tags, unless a name itself starts
    // with an underscore.
    return new Tag("_" + value.name().toLowerCase());
  }

  public static Tag fromName(String name) {
    return new Tag(name.toLowerCase());
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Tag)) return false;
    Tag tag = (Tag) o;
    return tag.value.equals(value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  public String getValue() {
    return value;
  }
}
