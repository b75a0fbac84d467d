/*
 * Describes a non-player character: its identity, its requirement lists, its greeting and farewell
 * texts and its conversations. Talk hands the previous NPC text to LibNpc without using any of
 * this object's fields, and OnBye does nothing.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;
import android.util.ArrayMap;

import com.quadator.endlesstales.enums.EnumGender;
import com.quadator.endlesstales.utils.LibNpc;

import java.util.ArrayList;

public class Npc {

	public int IdNpc = 0;
	public String Name = "";
	public String ImgFile = "";
	public ArrayList<ItemModel> ItemsRequirements = new ArrayList<ItemModel>();
	public ArrayList<AttributesModifier> StatsRequirements = new ArrayList<AttributesModifier>();
	public ArrayMap<String, Variable> VariableRequirements = new ArrayMap<String, Variable>();
	public ArrayMap<Integer, String> DaysRequirements = new ArrayMap<Integer, String>();
	public String GreetMsg = "";
	public String ByeMsg = "";
	public ArrayList<Conversation> Conversations = new ArrayList<Conversation>();
	public int Age = 0;
	public EnumGender Gender = EnumGender.MALE;
	public String Type = "";

	/**
	 * Depends only on prevNpcText and c, so every Npc instance gives the same reply for the same
	 * input.
	 */
	public String Talk(String prevNpcText, Context c) {
		return LibNpc.Talk(prevNpcText, c);
	}

	public void OnBye() {

	}

}
