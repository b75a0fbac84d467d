/*
 * Adds a reward, ordered parts and a completion callback to the quest record; starting the quest
 * marks it started and shows a success toast.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;
import android.widget.Toast;

import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class Quest extends QuestModel {
    public Recompense Recompense = null;
    public ArrayList<QuestPart> Parts=new ArrayList<QuestPart>();
    public Callbacks Callbacks= null;
    public interface Callbacks{
        void OnCompleteCallback(InfoDisplay callbackData);
    }

    public void OnStart(Context context){
        this.IsStarted=true;
        LibUtils.showToast(LibUtils.getString("newquest" , context) , Toast.LENGTH_LONG , "success",context);
    }
    public void OnFail(){

    }
}
