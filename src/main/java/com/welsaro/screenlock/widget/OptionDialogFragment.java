/*
 * Setters store the title, the message or custom view, and the button texts and listeners in plain
 * fields. onCreateDialog reads those fields into an AlertDialog, so the setters must run before
 * the dialog is created. None of these values go into the fragment's arguments or the saved
 * Bundle.
 */
package com.welsaro.screenlock.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Two-button dialog (framework fragment) showing either a message or a custom view. Each button
 * runs its listener; the dialog then closes.
 */
public class OptionDialogFragment extends DialogFragment {

    public interface OnPositiveButtonListener {
        void onPositiveBtnClicked();
    }

    public interface OnNegativeButtonListener {
        void onNegativeBtnClicked();
    }

    /**
     * When set, this view wins over the message.
     */
    private View customView;
    private CharSequence message;
    private CharSequence title;
    /**
     * A text resource id of 0 means that button is not shown.
     */
    private int positiveTextResId;
    private int negativeTextResId;
    private OnPositiveButtonListener positiveListener;
    private OnNegativeButtonListener negativeListener;

    public void setCustomView(final View view) {
        this.customView = view;
    }

    public void setMessage(final CharSequence message) {
        this.message = message;
    }

    public void setTitle(final CharSequence title) {
        this.title = title;
    }

    public void setPositiveButton(final int textResId, final OnPositiveButtonListener listener) {
        this.positiveTextResId = textResId;
        this.positiveListener = listener;
    }

    public void setNegativeButton(final int textResId, final OnNegativeButtonListener listener) {
        this.negativeTextResId = textResId;
        this.negativeListener = listener;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (title != null) {
            builder.setTitle(title);
        }
        if (customView != null) {
            // A view kept from an earlier dialog must leave its old parent first.
            final ViewParent parent = customView.getParent();
            // A view that still has a parent cannot be added again; Android throws
            // IllegalStateException.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(customView);
            }
            builder.setView(customView);
        } else if (message != null) {
            // Reached only without a custom view; with neither a view nor a message, the dialog
            // has no body.
            builder.setMessage(message);
        }
        // With a text id of 0 the button is skipped, and any listener set for it is never called.
        if (positiveTextResId != 0) {
            builder.setPositiveButton(positiveTextResId, (dialog, which) -> {
                // A null listener still lets the button close the dialog, because AlertDialog
                // buttons dismiss it.
                if (positiveListener != null) positiveListener.onPositiveBtnClicked();
            });
        }
        if (negativeTextResId != 0) {
            builder.setNegativeButton(negativeTextResId, (dialog, which) -> {
                if (negativeListener != null) negativeListener.onNegativeBtnClicked();
            });
        }
        // DialogFragment shows and dismisses this AlertDialog.
        return builder.create();
    }
}
