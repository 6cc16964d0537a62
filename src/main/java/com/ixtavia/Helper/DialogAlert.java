package com.ixtavia.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message and confirmation dialogs. The ones taking an OnItemClick report 1 when the positive
 * button is pressed; the negative button only closes the dialog and reports nothing.
 */
public class DialogAlert {

    /**
     * A message with an OK button that only closes it.
     */
    public static void show_dialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * An OK / Cancel confirmation; OK reports 1.
     */
    public static void show_dialog(Context context, String message, final OnItemClick onItemClick) {
        ask(context, message, "OK", "Cancel", onItemClick);
    }

    /**
     * A message that stays until OK is pressed.
     */
    public static void show_dialog_OK(Context context, String message) {
        ask(context, message, "OK", null, null);
    }

    /**
     * A message whose OK button also finishes the activity, e.g. after a form was sent.
     */
    public static void show_dialog_OK_finish(final Activity activity, String message) {
        ask(activity, message, "OK", null, new OnItemClick() {
            @Override
            public void onitemclicklistener(int pos) {
                activity.finish();
            }
        });
    }

    /**
     * A message whose OK button reports 1; the caller then opens the home screen.
     */
    public static void show_dialog_OK_Redirect_home(Activity activity, String message, final OnItemClick onItemClick) {
        ask(activity, message, "OK", null, onItemClick);
    }

    /**
     * A Yes / No question; Yes reports 1.
     */
    public static void show_dialog_Yes_no(Context context, String message, final OnItemClick onItemClick) {
        ask(context, message, "Yes", "No", onItemClick);
    }

    /**
     * Tells a driver without a vehicle to add one; Add reports 1.
     */
    public static void show_dialog_to_Add_vehicle(Context context, String message, final OnItemClick onItemClick) {
        ask(context, message, "Add", "Cancel", onItemClick);
    }

    /**
     * A dialog that stays until a button is pressed; the positive one reports 1 when a listener
     * is given, and there is no negative button when its label is null.
     */
    private static void ask(Context context, String message, String yes, String no, final OnItemClick onItemClick) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yes, onItemClick == null ? null : new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onItemClick.onitemclicklistener(1);
                    }
                })
                .setNegativeButton(no, null)
                .show();
    }
}
