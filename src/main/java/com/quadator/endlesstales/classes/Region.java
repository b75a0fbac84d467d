/*
 * A Location marked as a region, with its own id and name.
 */
package com.quadator.endlesstales.classes;

public class Region extends Location {
    public int IdRegion=0;
    public String Name="";
    public boolean IsRegion=true;
}
