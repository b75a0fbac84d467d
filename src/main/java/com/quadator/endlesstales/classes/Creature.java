/*
 * Shared state of any combatant (attributes, skills, status modifiers, elemental resistances and
 * weaknesses, condition flags, dice and damage values, appear and die Modifiers) and the way it is
 * copied into battle. getClone makes a shallow copy but gives the copy its own Attributes through
 * Attributes.getClone; the skill and modifier lists and the resistance and weakness maps are still
 * shared with the original. toBattler wraps such a copy in a Battler, so attribute changes made in
 * battle do not reach this Creature.
 */
package com.quadator.endlesstales.classes;

import android.util.ArrayMap;

import com.quadator.endlesstales.enums.EnumElements;
import com.quadator.endlesstales.enums.EnumGender;

import java.util.ArrayList;

public class Creature implements Cloneable
{
	public String Name = "";
	public String Description = "";
	public String ImgFile = "";
	public int IdClass = 0;
	public Attributes Attributes = new Attributes();
	public ArrayList<SkillModel> Skills = new ArrayList<SkillModel>();
	public ArrayList<StatusModifier> StatusModifiers = new ArrayList<StatusModifier>();
	public ArrayMap<EnumElements, Integer> Resistances = new ArrayMap<EnumElements, Integer>();
	public ArrayMap<EnumElements, Integer> Weaknesses = new ArrayMap<EnumElements, Integer>();
	public EnumGender Gender = EnumGender.MALE;
	public String Guid = "";

	public boolean IsBlind = false;
	public boolean IsDead = false;
	public boolean IsParalyzed = false;
	public boolean IsDefenseless = false;
	public boolean IsPoisoned = false;

	public int DicesRoll = 0;
	public int DicesSides = 0;
	public int DamageModifier = 0;
	public int CriticalChance = 0;

	public Modifier OnDie = null;
	public Modifier OnAppear = null;

	public Creature getClone ()
	{
		try
		{
			Creature clonedCreature = (Creature)super.clone();
			clonedCreature.Attributes = this.Attributes.getClone();
			return clonedCreature;
		}
		catch (CloneNotSupportedException e)
		{
			// Falls back to a fresh default Creature instead of propagating the exception.
			return new Creature();
		}
	}

	public Battler toBattler ()
	{
		Creature clonedCreature = this.getClone();
		return new Battler(clonedCreature);
	}
}
