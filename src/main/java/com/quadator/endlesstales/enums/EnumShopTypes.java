/*
 * Lists the kinds of shop, from general to ingredients.
 */
package com.quadator.endlesstales.enums;

public enum EnumShopTypes {
  GENERAL,
  WEAPON,
  ARMOR,
  MAGIC,
  INGREDIENTS
}
