package com.quadator.endlesstales.enums;

/**
 * Possible player slots where to locate weapons, armor etc.
 * */
public enum EnumSlotPart {
  HEAD,
  BODY,
  HAND_1,
  HAND_2,
  FEET,
  JEWEL,
  NONE
}
