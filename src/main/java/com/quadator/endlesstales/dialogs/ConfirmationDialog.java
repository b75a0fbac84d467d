/*
 * Shows a yes/no confirmation with a title and message, and runs a callback only when the user
 * taps yes. The static newInstance methods store the text and listener in static fields and return
 * a bare instance. onViewCreated later reads those statics into the views and wires the two
 * buttons. Because the state is static, the latest newInstance call decides what any instance
 * shows and which listener a yes tap calls.
 */
package com.quadator.endlesstales.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.ui.Cnx_Button;

public class ConfirmationDialog extends DialogFragment  {
    //region FIELDS
    public Cnx_Button BtnNo, BtnYes;
    TextView TitleElem, MsgElem;
    /**
     * Shared by all instances; Title starts empty and changes only through the three-argument
     * newInstance.
     */
    static String Message = "" , Title = "";
    public static ConfirmTapListeners Listeners;
    //endregion FIELDS

    //region MAIN BUILDER - IMPLEMENTATIONS
    public static ConfirmationDialog newInstance(String message, ConfirmTapListeners listeners) {
        // Title is not touched here, so it keeps the value an earlier three-argument call stored,
        // or "" if there was none.
        Message = message;
        Listeners = listeners;

        return new ConfirmationDialog();
    }

    public static ConfirmationDialog newInstance(String title, String message, ConfirmTapListeners listeners) {
        Message = message;
        Title = title;
        Listeners = listeners;

        return new ConfirmationDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // The window stays non-focusable while it is first shown and copies the activity's
                // system UI visibility flags. The show listener then clears the flag so the
                // buttons can take input, and updateViewLayout pushes the changed attributes to
                // the attached decor view.
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                );

                window.getDecorView().setSystemUiVisibility(
                        getActivity().getWindow().getDecorView().getSystemUiVisibility()
                );

                getDialog().setOnShowListener(dialogInterface -> {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    wm.updateViewLayout(window.getDecorView(), window.getAttributes());
                });
            }
        }
        return inflater.inflate(R.layout.dialog_confirmations, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BtnNo = view.findViewById(R.id.confirm_no_btn);
        BtnYes = view.findViewById(R.id.confirm_yes_btn);

        TitleElem = view.findViewById(R.id.confirm_dialog_title);
        MsgElem = view.findViewById(R.id.confirm_dialog_text);

        TitleElem.setText(Title);
        MsgElem.setText(Message);

        // The dialog is dismissed before onYes runs; with no listener set, the tap only closes it.
        BtnYes.setOnClickListener(btn -> {
            this.Close();

            if (Listeners != null)
                Listeners.onYes();
        });

        // No only closes; there is no callback for it.
        BtnNo.setOnClickListener(btn -> {
            this.Close();
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Reached on every dismissal, whether from a button or a cancel.
        GameShell.DialogOnScreen = false;
        super.onDismiss(dialog);
    }

    public void Close() {
        dismiss();
    }
    //endregion MAIN BUILDER - IMPLEMENTATIONS

    //region LISTENERS
    public interface ConfirmTapListeners {
        void onYes();
    }
    //endregion LISTENERS
}
