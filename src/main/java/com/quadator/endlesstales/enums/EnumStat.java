/*
 * Lists the hero stats, HP through AGILITY, plus UNDEFINED.
 */
package com.quadator.endlesstales.enums;

/**
 * Hero Stats
 * */
public enum EnumStat {
  UNDEFINED,
  HP,
  MP,
  STRENGTH,
  MAGIC,
  CHARISMA,
  AGILITY
}
