/*
 * Plain data linking to a location id, with travel minutes, name and direction.
 */
package com.quadator.endlesstales.classes;

public class LocationPath {
    public int IdLocation = 0;
    public float TravelMinutes = 0.0f;
    public String Name = "";
    public String Direction = "";
}
