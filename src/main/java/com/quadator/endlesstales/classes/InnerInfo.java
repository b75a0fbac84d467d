/*
 * One key and value row for an InfoDisplay, with an optional icon, caption, colour and gauge
 * values; no constructor sets UseGauge or Color, so they stay false and -1 unless assigned
 * afterwards.
 */
package com.quadator.endlesstales.classes;

public class InnerInfo
{
	public String Key = "";
	public String Value = "";
	public String Caption = "";
	public int Icon = -1;
	public boolean UseGauge = false;
	public int GaugeValue = 0;
	public int GaugeMax = 0;
	public int Color = -1;
	public boolean ShowMax = true;

	public InnerInfo(String Key, String Value)
	{
		this.Key = Key;
		this.Value = Value;
	}

	public InnerInfo(String Key, String Value, int Icon)
	{
		this.Key = Key;
		this.Value = Value;
		this.Icon = Icon;
	}

	public InnerInfo(String Key, String Value, int Icon, int GaugeValue, int GaugeMax, boolean ShowMax)
	{
		this.Key = Key;
		this.Value = Value;
		this.Icon = Icon;
		this.GaugeValue = GaugeValue;
		this.GaugeMax = GaugeMax;
		this.ShowMax = ShowMax;
	}

	public InnerInfo(String Key, String Value, int Icon, String Caption)
	{
		this.Key = Key;
		// String.valueOf turns a null Value into the text "null", while the other constructors
		// store null as it is.
		this.Value = String.valueOf(Value);
		this.Caption = Caption;
		this.Icon = Icon;
	}
}
