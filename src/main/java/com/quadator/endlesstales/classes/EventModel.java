/*
 * Base fields shared by events: id, name, type, a processed flag, a reference to an Event and an
 * untyped Element slot.
 */
package com.quadator.endlesstales.classes;

public class EventModel
{
    public int IdEvent = 0;
    public String Name = "";
    public String Type = "";
	public Event Event;
	public boolean Processed = false;
	public Object Element = null;
}
