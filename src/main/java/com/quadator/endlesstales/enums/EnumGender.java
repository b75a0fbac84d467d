/*
 * Lists the two gender values, MALE and FEMALE, as constants.
 */
package com.quadator.endlesstales.enums;

public enum EnumGender {
  MALE,
  FEMALE
}
