/*
 * Result holder that adds a message, minutes passed, a sound id and an image to Recompense.
 */
package com.quadator.endlesstales.classes;

public class ActionResult extends Recompense
{
    public String Message = "";
    public int TimePassed = 0;
    public int IdSoundFile = -1;
    public String ImgFile = "";
}
