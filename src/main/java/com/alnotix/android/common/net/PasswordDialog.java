/*
 * Shows a modal password prompt and passes a non-empty entry to a single static listener, then
 * closes. The listener is shared by every dialog, so it must be set before the button is pressed;
 * without one, a valid entry just closes the dialog. An empty entry keeps the dialog open and
 * shows an error on the field.
 */
package com.alnotix.android.common.net;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class PasswordDialog {

    /**
     * Because this field is static, it outlives any single dialog and keeps whatever it references
     * until it is replaced.
     */
    private static PasswordListener listener;

    public static void setListener(PasswordListener listener) {
        PasswordDialog.listener = listener;
    }

    public static void showPasswordDialog(Context context, String title, String message,
            String positive, String hint) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        final EditText passwordInput = new EditText(context);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(passwordInput);

        // This empty listener only makes the builder create the positive button; the real handling
        // is attached to the button after show().
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = builder.create();
        // show() must come before getButton, because the button does not exist until the dialog is
        // shown.
        dialog.show();

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            // Replacing the button's own click handler disables the automatic dismissal, which is
            // what lets an empty entry keep the dialog open.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String password = passwordInput.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        // The error appears on the input field, which takes focus again so the
                        // user can retype.
                        passwordInput.setError("密码不能为空！");
                        passwordInput.requestFocus();
                    } else {
                        if (listener != null) {
                            listener.onPasswordEntered(password);
                        }
                        // The dialog is dismissed only after the listener has received the
                        // password.
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    public interface PasswordListener {
        void onPasswordEntered(String password);
    }

}
