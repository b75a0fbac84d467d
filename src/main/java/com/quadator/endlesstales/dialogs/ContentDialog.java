/*
 * Hosts either a DisplayerInfoContent or any View inside a titled dialog that can be made
 * non-cancelable. The newInstance overloads are instance methods that fill fields on the receiver
 * and return it, so a caller builds one object and then shows it. onCreateView prepares the window
 * and inflates the frame; onViewCreated applies the cancel setting and title and inserts the
 * content. onDismiss resets the fields so the same object starts empty next time.
 */
package com.quadator.endlesstales.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.ui.DisplayerInfoContent;

public class ContentDialog extends DialogFragment  {
    /**
     * Checked before ContentView in onViewCreated, so when both are set only this one is added.
     */
    public  DisplayerInfoContent Content;
    public View ContentView;
    /**
     * Decides both setCancelable and whether the close button is shown.
     */
    public boolean Cancelable = true;
    public String Title = "";

    public ContentDialog newInstance(DisplayerInfoContent content) {
        Content = content;

        return this;
    }

    public ContentDialog newInstance(DisplayerInfoContent content, boolean cancelable) {
        Content = content;
        Cancelable = cancelable;

        return this;
    }

    public ContentDialog newInstance(DisplayerInfoContent content, boolean cancelable, String title) {
        Content = content;
        Cancelable = cancelable;
        Title = title;

        return this;
    }

    public ContentDialog newInstance(View content) {
        ContentView = content;

        return this;
    }

    public ContentDialog newInstance(View content, boolean cancelable) {
        ContentView = content;
        Cancelable = cancelable;

        return this;
    }

    public ContentDialog newInstance(View content, boolean cancelable, String title) {
        ContentView = content;
        Cancelable = cancelable;
        Title = title;

        return this;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window starts non-focusable with the activity's system UI visibility. On show, the
        // flag is cleared, the width is set to full width and the height to wrap the content, and
        // the WindowManager is updated with the new attributes.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );

        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                getActivity().getWindow().getDecorView().getSystemUiVisibility()
        );

        getDialog().setOnShowListener(dialogInterface -> {
            Dialog dialog = getDialog();

            if (dialog != null) {

                Window window = dialog.getWindow();

                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    window.setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    wm.updateViewLayout(window.getDecorView(), window.getAttributes());
                }
            }
        });

        return inflater.inflate(R.layout.dialog_content, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageButton btnClose = view.findViewById(R.id.menu_btn_close);
        // Passes the flag to DialogFragment, so when it is false, back presses and outside taps do
        // not dismiss the dialog; the close button is then gone as well.
        this.setCancelable(Cancelable);

        if (Cancelable) {
            btnClose.setOnClickListener(v -> {
                Close();
            });

            btnClose.setVisibility(View.VISIBLE);
        } else {
            btnClose.setVisibility(View.GONE);
            this.setCancelable(false);
        }
        TextView TitleElem = view.findViewById(R.id.dialog_content_title);
        TitleElem.setText(Title);

        LinearLayout ContentLayout = view.findViewById(R.id.content_dialog_holder_content);

        if (Content != null) {
            ContentLayout.addView(Content);
        } else if (ContentView != null) {
            ContentLayout.addView(ContentView);
            // ContentView is dropped once attached, while Content stays set until onDismiss.
            ContentView = null;
        }
    }

    public void Close () {
        try {
            // dismissAllowingStateLoss lets the dismissal go through even after the activity's
            // state is saved; any exception is logged instead of thrown.
            this.dismissAllowingStateLoss();
        } catch (Exception e) {
            Log.e("ERROR","Erro ao fechar dialog\n" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        try {
            // The finally block resets the shared flag and the fields even when the base dismissal
            // throws, and that exception is swallowed.
            super.onDismiss(dialog);
        } catch (Exception ignored) {
        } finally {
            GameShell.DialogOnScreen = false;
            Title = "";
            Content = null;
            ContentView = null;
        }
    }
}
