/*
 * Adds the data that is specific to enemies on top of Creature: an id, experience and gold
 * rewards, loot items, a level balancing value and an element; the constructor assigns Attributes
 * a new instance.
 */
package com.quadator.endlesstales.classes;

import com.quadator.endlesstales.enums.EnumElements;

import java.util.ArrayList;

public class Enemy extends Creature
{
	public int IdEnemy = 0;
	public int Experience = 0;
	public ArrayList<ItemModel> Loot = new ArrayList<ItemModel>();
	public int Gold_Loot = 0;
	public int LevelDynamicBalance = 0;
	public EnumElements Element = EnumElements.UNDEFINED;

	public Enemy(){
		Attributes = new Attributes();
	}
}
