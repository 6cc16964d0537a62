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
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onItemClick.onitemclicklistener(1);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * A message that stays until OK is pressed.
     */
    public static void show_dialog_OK(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * A message whose OK button also finishes the activity, e.g. after a form was sent.
     */
    public static void show_dialog_OK_finish(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * A message whose OK button reports 1; the caller then opens the home screen.
     */
    public static void show_dialog_OK_Redirect_home(Activity activity, String message, final OnItemClick onItemClick) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onItemClick.onitemclicklistener(1);
                    }
                })
                .show();
    }

    /**
     * A Yes / No question; Yes reports 1.
     */
    public static void show_dialog_Yes_no(Context context, String message, final OnItemClick onItemClick) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onItemClick.onitemclicklistener(1);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Tells a driver without a vehicle to add one; Add reports 1.
     */
    public static void show_dialog_to_Add_vehicle(Context context, String message, final OnItemClick onItemClick) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onItemClick.onitemclicklistener(1);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
