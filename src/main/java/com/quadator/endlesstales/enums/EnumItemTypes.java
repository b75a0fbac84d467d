/*
 * Lists the item categories, from weapons and armor to food.
 */
package com.quadator.endlesstales.enums;

/**
 * Item Types
 * */
public enum EnumItemTypes {
  WEAPON,
  MAGIC_WEAPON,
  ARMOR,
  SHIELD,
  HELMET,
  BOOTS,
  VALUABLE,
  POTION,
  MISC,
  JEWEL,
  BOOK,
  TOOL,
  FOOD
}
