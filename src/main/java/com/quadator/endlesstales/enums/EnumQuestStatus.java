/*
 * Lists the states a quest can be in, including UNKNOWN.
 */
package com.quadator.endlesstales.enums;

public enum EnumQuestStatus {
  STARTED,
  COMPLETED,
  CANCELED,
  FAILED,
  UNKNOWN
}
