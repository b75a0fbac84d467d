/*
 * Lists the elemental kinds, with NORMAL and UNDEFINED as extra values.
 */
package com.quadator.endlesstales.enums;

public enum EnumElements {
  FIRE,
  WATER,
  EARTH,
  WIND,
  LIGHT,
  DARK,
  NORMAL,
  UNDEFINED
}
