/*
 * Lists the outcomes a battle can end with, plus UNDEFINED.
 */
package com.quadator.endlesstales.enums;

/**
 * Battle Results
 * */
public enum EnumBattleResult {
  UNDEFINED,
  VICTORY,
  DEFEATED,
  ESCAPED
}
