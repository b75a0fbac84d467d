/*
 * Asks the user for one line of text and hands it to a listener when confirm is tapped. Its inputs
 * live in static fields, set by newInstance or setOnConfirmlistener and read in onViewCreated, so
 * they apply to whatever instance is showing. The dialog cannot be cancelled, and confirm is the
 * only control here that closes it, after calling the listener. onDismiss resets caption, value
 * and listener but not Width.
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.utils.LibUtils;

public class PromptDialog extends DialogFragment {

    //region FIELDS
    Cnx_Button BtnConfirm;
    EditText Input;
    LinearLayout Layout;
    static String Caption;
    /**
     * Requested width: any value above zero becomes a width of twice that many pixels, and the
     * default -1 means full width. It survives dismissal, so a later prompt keeps the last width.
     */
    static int Width = -1;
    static String Value = "";
    /**
     * Used with TextView.setTextSize(float), so it is in scaled pixels.
     */
    static final int FontSize = 24;
    static OnConfirmListener ConfirmListener;
    public static final boolean Enabled = true;
    //endregion FIELDS

    public interface OnConfirmListener {
        void call(String text);
    }
    //region MAIN BUILDER - IMPLEMENTATIONS
    public static PromptDialog newInstance(String caption, String value, OnConfirmListener confirmListener) {
        Caption = caption;
        Value = value;
        ConfirmListener = confirmListener;

        return new PromptDialog();
    }

    /**
     * Leaves Value and ConfirmListener as they are; after a dismissal that means empty text and no
     * listener until setOnConfirmlistener is called.
     */
    public static PromptDialog newInstance(int width, String caption) {
        Caption = caption;
        Width = width;

        return new PromptDialog();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same window setup as the other dialogs: non-focusable with the activity's system UI
        // visibility until shown, then focusable with the layout updated.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );

        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                getActivity().getWindow().getDecorView().getSystemUiVisibility()
        );

        getDialog().setOnShowListener(dialogInterface -> {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            wm.updateViewLayout(getDialog().getWindow().getDecorView(), getDialog().getWindow().getAttributes());
        });

        return inflater.inflate(R.layout.cnx_prompt_dialog, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setCancelable(false);

        BtnConfirm = view.findViewById(R.id.prompt_btn_confirm);
        Layout = view.findViewById(R.id.prompt_container);
        Input = view.findViewById(R.id.prompt_edittext);
        TextView txtCaption = view.findViewById(R.id.prompt_caption);

        if (LibUtils.isFilled(Caption)) {
            txtCaption.setVisibility(View.VISIBLE);
            txtCaption.setText(Caption);
        } else {
            txtCaption.setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams params;

        // For example, Width 150 gives a 300 px wide container; the 4 px margins are raw pixels as
        // well.
        if (Width > 0)
            params = new FrameLayout.LayoutParams( (Width * 2), ViewGroup.LayoutParams.WRAP_CONTENT);
        else
            params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(4,4,4,4);

        Layout.setLayoutParams(params);

        Input.setSingleLine();
        // A single-line field whose keyboard shows a done action.
        Input.setImeOptions(EditorInfo.IME_ACTION_DONE);


        BtnConfirm.setOnClickListener(v -> {
            onTapConfirm();
        });

        setValue(Value);
    }

    public void setValue(String value) {
        // String.valueOf turns a null value into the text "null", while Value itself stays null.
        String val = String.valueOf(value);

        Input.setVisibility(View.VISIBLE);
        Input.setTextSize(FontSize);
        Value = value;
        Input.setText(val);
    }

    public  void setOnConfirmlistener(OnConfirmListener listener) {
        ConfirmListener = listener;
    }

    public void onTapConfirm() {
        // Value is overwritten with the typed text before the listener sees it.
        Value = Input.getText().toString();
        if (ConfirmListener != null)
            ConfirmListener.call(Value);
        Close();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        GameShell.DialogOnScreen = false;
        // Clearing the listener means the next prompt needs a new one, from newInstance or
        // setOnConfirmlistener.
        ConfirmListener = null;
        Caption = null;
        Value = "";
        super.onDismiss(dialog);
    }

    public void Close() {
        dismiss();
    }
    //endregion MAIN BUILDER - IMPLEMENTATIONS
}
