/*
 * Lists the kinds of places, from cities and villages to dungeons, seas and deserts.
 */
package com.quadator.endlesstales.enums;

/**
 * Location Types
 * */
public enum EnumLocationTypes {
  UNDEFINED,
  CITY,
  VILLE,
  VILLAGE,
  FOREST,
  DUNGEON,
  CAVERN,
  ROAD,
  MOUNT,
  MOUNTAIN,
  LAKE,
  SEA,
  CASTLE,
  TOWER,
  HOUSE,
  PLAINS,
  SWAMP,
  DESERT,
  BUILDING
}
