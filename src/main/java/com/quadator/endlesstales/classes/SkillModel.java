/*
 * Holds a skill's base data: identity, display text and image, usage flags, MP and HP costs, and
 * skill type.
 */
package com.quadator.endlesstales.classes;

import com.quadator.endlesstales.enums.EnumSkillTypes;

public class SkillModel {
    public int IdSkill = 0;
    public String Description = "";
    public String ImgFile = "";
    public String Name = "";
    public float UsageChance = 0;
    public boolean OutBattleUsage = false;
    public boolean InBattleUsage = true;
    public boolean Disabled = false;
    public int MpCost = 0;
    public int HpCost = 0;
    public EnumSkillTypes Type = EnumSkillTypes.UNDEFINED;
}
