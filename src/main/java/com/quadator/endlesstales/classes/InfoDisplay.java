/*
 * Data a screen needs to show one entry: title, subtitle, text lines, an image id, two lists of
 * InnerInfo rows and extra text. Each constructor fills only the fields it takes; the rest keep
 * their defaults, with Image at -1 and empty lists or empty strings. The lists that are passed in
 * are stored as given, not copied.
 */
package com.quadator.endlesstales.classes;

import java.util.ArrayList;

public class InfoDisplay
{
	public int ID = 0;
	public String Title = "";
	public String SubTitle = "";
	public ArrayList<TextLines> TextLines = new ArrayList<TextLines>();
	/**
	 * -1 is the value left when a constructor takes no image.
	 */
	public int Image = -1;
	public ArrayList<InnerInfo> PrimaryInfo = new ArrayList<InnerInfo>();
	public ArrayList<InnerInfo> StatsInfo = new ArrayList<InnerInfo>();
	public String ExtraText = "";

	public InfoDisplay (String Title, String SubTitle, int Image)
	{
		this.Title = Title;
		this.SubTitle = SubTitle;
		this.Image = Image;
	}

	public InfoDisplay (String Title, String SubTitle, int Image, ArrayList<InnerInfo> PrimaryInfo, ArrayList<InnerInfo> StatsInfo, String ExtraText)
	{
		this.Title = Title;
		this.SubTitle = SubTitle;
		this.Image = Image;
		this.PrimaryInfo = PrimaryInfo;
		this.StatsInfo = StatsInfo;
		this.ExtraText = ExtraText;
	}

	/**
	 * Image stays -1 and PrimaryInfo, StatsInfo and ExtraText keep their empty defaults.
	 */
	public InfoDisplay(String Title, String SubTitle, ArrayList<TextLines> TextLines)
	{
		this.Title = Title;
		this.SubTitle = SubTitle;
		this.TextLines = TextLines;
	}

	public InfoDisplay(String Title, String SubTitle, ArrayList<TextLines> TextLines, int Image)
	{
		this.Title = Title;
		this.SubTitle = SubTitle;
		this.TextLines = TextLines;
		this.Image = Image;
	}

	public InfoDisplay(String Title, String SubTitle, ArrayList<TextLines> TextLines, int Image, ArrayList<InnerInfo> PrimaryInfo, ArrayList<InnerInfo> StatsInfo, String ExtraText)
	{
		this.Title = Title;
		this.SubTitle = SubTitle;
		this.TextLines = TextLines;
		this.Image = Image;
		this.PrimaryInfo = PrimaryInfo;
		this.StatsInfo = StatsInfo;
		this.ExtraText = ExtraText;
	}
}
