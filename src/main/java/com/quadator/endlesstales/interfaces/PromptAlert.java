package com.quadator.endlesstales.interfaces;

import android.content.DialogInterface;

/**
 * Abstract callback for prompt responses
 * */
public interface PromptAlert {

  void Confirm(DialogInterface dialog, int which, String value);

}
