/*
 * Lists status effects and states, from POISONED through CURE_ALL.
 */
package com.quadator.endlesstales.enums;

/**
 * Status
 * */
public enum EnumStatus {
  NONE,
  POISONED,
  PARALYZED,
  DEAD,
  BLIND,
  DEFENSELESS,
  DAMAGE,
  CRITICAL_CHANCE,
  DEFENSE,
  CURE_ALL
}
