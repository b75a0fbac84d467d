/*
 * Holds the experience needed to reach each level from 1 to 999, built once by Fill.
 */
package com.quadator.endlesstales.enums;

import android.util.ArrayMap;

/**
 * Table containing Experience thresholds for level up
 * */
public final class ExperienceTable {

  public static final ArrayMap<Integer, Integer> Table = new ArrayMap<>();

  public static void Fill() {
    Table.put(1, 0);
    int val = 40;
    for (int i = 2; i <= 999; i++) {
      Table.put(i, val);
      // The gap grows by 5 per level: level 2 needs 40, level 3 needs 90 (40 + 50), level 4 needs
      // 145 (90 + 55).
      val += (i * 5) + 40;
    }
  }

  public static int Get(int level) {
    // Returns -1 for levels outside 1..999, and for every level until Fill has run.
    return Table.containsKey(level) ? Table.get(level) : -1;
  }

}
