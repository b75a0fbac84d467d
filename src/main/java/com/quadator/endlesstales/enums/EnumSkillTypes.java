/*
 * Lists the skill categories: attack, healing, support and undefined.
 */
package com.quadator.endlesstales.enums;

/**
 * Skill Types
 * */
public enum EnumSkillTypes {
  ATTACK,
  HEALING,
  SUPPORT,
  UNDEFINED
}
