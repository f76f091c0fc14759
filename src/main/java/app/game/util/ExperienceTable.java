package app.game.util;

import java.util.Arrays;

public class ExperienceTable {
  private static final long[] levelThresholds = buildThresholds();

  // A missing value yields its insertion point; the level is the threshold just below it.
  public static int levelFor(long totalXp) {
    int index = Arrays.binarySearch(levelThresholds, totalXp);
    // Example: 50 XP lies between 10 (level 2) and 80 (level 3); the search returns -4, giving
    // level 2.
    return index < 0 ? -index - 2 : index;
  }

  public static long xpAboveLevel(long totalXp, int level) {
    return totalXp - levelThresholds[level];
  }

  public static long xpNeededForLevel(int currentLevel) {
    // Level 1000 is clamped and needs 0 more; a level above 1000 indexes out of bounds.
    return levelThresholds[Math.min(currentLevel + 1, 1000)] - levelThresholds[currentLevel];
  }

  private static long[] buildThresholds() {
    long[] table = new long[1001];
    // Index 0 is below any experience value so that zero experience is level 1.
    table[0] = -1L;
    for (int i = 1; i <= 1000; i++) {
      table[i] = thresholdFor(i);
    }
    return table;
  }

  // Cubic growth, turning quartic above level 200.
  private static long thresholdFor(int level) {
    long base = 10L * (level - 1) * (level - 1) * (level - 1);
    return level > 200 ? base * (level - 1) / 200L : base;
  }
}
