/*
 * Lists the supported languages, each with a two-letter code, and maps each one to its protocol
 * locale code and to the matching text field of a Labels.Label.
 */
package app.game.util;

import game.data.content.Labels;
import game.protocol.ModernProtocol.Locale.Code;

public enum Language {
  ENGLISH("en"),
  PORTUGUESE("pt"),
  SPANISH("es");

  /**
   * Two-letter code, for example "pt" for PORTUGUESE.
   */
  private final String code;

  Language(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  public Code toProtoLanguage() {
    return switch (this) {
      case ENGLISH -> Code.ENGLISH;
      case PORTUGUESE -> Code.PORTUGUESE;
      case SPANISH -> Code.SPANISH;
      default -> Code.UNKNOWN;
    };
  }

  public String localize(Labels.Label label) {
    return switch (this) {
      case ENGLISH -> label.getEnglish();
      case PORTUGUESE -> label.getPortuguese();
      case SPANISH -> label.getSpanish();
      default -> "";
    };
  }
}
