/*
 * One step of a quest, linked to it by IdQuest and ordered by Order, with started and completed
 * flags.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;
import android.widget.Toast;

import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.utils.LibUtils;

public class QuestPart {
    public int IdQuestPart=0;
    public int IdQuest=0;
    public String Name          ="";
    public String Description   ="";
    public int Order            =0;
    public boolean IsCompleted     =false;
    public boolean IsStarted     =false;
    /**
     * Marks the part started and shows the update toast only when GameShell has a character
     * loaded; otherwise nothing changes.
     */
    public void OnStart(Context context){
        if(GameShell.Character != null){
            this.IsStarted=true;
            LibUtils.showToast(LibUtils.getString("updatequest" , context) , Toast.LENGTH_LONG , "success" , context);
        }
    }
}
