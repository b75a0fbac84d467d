package com.quadator.endlesstales.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadator.endlesstales.R;

/**
 * Titled list of buttons (shops, people, places, actions, destinations) shown in the ContentDialog
 * frame. Null slots are skipped, and buttons set GONE stay hidden.
 */
public class ButtonsDialog extends ContentDialog {
    public View[] Buttons;

    public static ButtonsDialog newInstance(String title, View[] buttons) {
        ButtonsDialog dialog = new ButtonsDialog();
        dialog.Title = title;
        dialog.Buttons = buttons;

        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout ContentLayout = view.findViewById(R.id.content_dialog_holder_content);

        for (View button : Buttons) {
            if (button != null) ContentLayout.addView(button);
        }
    }
}
