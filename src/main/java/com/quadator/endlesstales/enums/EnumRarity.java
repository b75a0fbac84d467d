/*
 * Lists four rarity grades, from NORMAL up to SPECIAL.
 */
package com.quadator.endlesstales.enums;

public enum EnumRarity {
  NORMAL,
  UNCOMMON,
  RARE,
  SPECIAL
}
