/*
 * A story event together with its display text, media, requirements, choices, possible locations
 * and trigger counts. Process counts a trigger, takes the event out of GameShell.EventQueue when
 * an entry with the same QueueGuid is queued, shows Information as a toast for "simple" events and
 * then runs OnProcess with the sound file attached. GetEventDisplayInfo builds an InfoDisplay from
 * Name, Information, ImgFile and the Description with the player's name filled in.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;
import android.util.ArrayMap;

import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class Event extends EventModel
{
    public String Description = "";
    public String ImgFile = "";
	public String SoundFile = "";
	public String Information = "";
    public int QueueGuid = 0;
	public ArrayList<ItemModel> ItemsRequirements = new ArrayList<ItemModel>();
	public ArrayList<AttributesModifier> StatsRequirements = new ArrayList<AttributesModifier>();
	public ArrayMap<String, Variable> VariableRequirements = new ArrayMap<String, Variable>();
	public ArrayMap<Integer, String> DaysRequirements = new ArrayMap<Integer, String>();
	public int LevelRequirement = 0;
	public int GoldRequirement = 0;
	public float HappenChance = 0.0f;
	public ArrayList<Choice> Choices = new ArrayList<Choice>();
	public ArrayList<Integer> PossibleLocations = new ArrayList<Integer>();
    public int MaxOccurrences = 0;
    public int TimesTriggered = 0;
	public String EventType = "dialog";
	public Modifier OnProcess = null;
	
	public void Process(){
		// Runs with a null Context, which is then passed on to the toast and to OnProcess.Execute.
		this.Process(null);
	}
	
	public void Process(Context context)
	{
        this.TimesTriggered++;
        
        //remove from queue
        for(Event eventinfo : GameShell.EventQueue)
		{
			// The match is made by QueueGuid, but the object removed is this instance, and the
			// loop stops right after the removal so it never goes on iterating over the changed
			// queue.
			if (eventinfo.QueueGuid == this.QueueGuid){
				GameShell.EventQueue.remove(this);
				break;
			}
		}

		if (LibUtils.isFilled(this.Information) && this.EventType.equals("simple"))
		{
			LibUtils.showToast(this.Information, context);
		}

		if (this.OnProcess != null)
		{
			// A non-empty SoundFile overwrites OnProcess.PlaySound before execution; an empty one
			// leaves whatever PlaySound already held.
			if (LibUtils.isFilled(this.SoundFile))
				this.OnProcess.PlaySound = this.SoundFile;

			this.OnProcess.Execute(context);
		}
	}

	public InfoDisplay GetEventDisplayInfo(Context context)
	{
		ArrayList<TextLines> TextLines;

		//Retrieve content
		TextLines = new ArrayList<TextLines>();
		TextLines.add(new TextLines("Infomation", Information));

		String title = this.Name;
		// [PLAYERNAME] becomes the current character's name, or "Unknown Person" when there is no
		// character.
		String extra = this.Description.replace("[PLAYERNAME]",
				GameShell.Character != null ? GameShell.Character.Name :
						"Unknown Person");

		InfoDisplay DisplayInfo = new InfoDisplay(title, "", TextLines, LibUtils.getImage(this.ImgFile, context));
		DisplayInfo.ExtraText = extra;
		DisplayInfo.TextLines = TextLines;
		return DisplayInfo;
	}
}
