/*
 * A plain quest record with id, current part, display text, progress flags and status, where
 * status defaults to UNKNOWN and the quest shows in the book.
 */
package com.quadator.endlesstales.classes;

import com.quadator.endlesstales.enums.EnumQuestStatus;

public class QuestModel {
    public int IdQuest=0;
    public int Part  =0;
    public String Name = "";
    public String Description="";
    public String ImgFile   ="";
    public boolean IsCompleted =false;
    public boolean IsStarted=false;
    public boolean IsEndless=false;
    public int Icon=-1;
    public int Order=0;
    public EnumQuestStatus Status = EnumQuestStatus.UNKNOWN;
    public boolean ShouldShowInBook=true;
    public boolean ExtraRecompenseAvailable = false;
    public QuestModel() { }
    /**
     * Sets only id, part and status, plus book visibility in the overload; the text stays empty
     * and the flags stay false.
     */
    public QuestModel(int IdQuest, int Part , EnumQuestStatus Status) { this.IdQuest = IdQuest; this.Part = Part; this.Status = Status; }
    public QuestModel(int IdQuest, int Part , EnumQuestStatus Status,boolean ShouldShowInBook) { this.IdQuest = IdQuest; this.Part = Part; this.Status = Status;this.ShouldShowInBook=ShouldShowInBook; }
}
