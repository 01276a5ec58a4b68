/*
 * Builds a custom alert dialog in two stages. The nested Builder records title, message, content
 * view, up to three buttons and cancel settings into an AlertParams object, and create() makes the
 * dialog and hands those params to its CocoAlertController. The dialog itself is a thin Dialog
 * subclass that owns that controller. It lets the controller draw the content when the dialog is
 * created and offers it each key event before the default handling. Builder setters may be called
 * in any order, but only values set before create() reach the dialog.
 */
package com.braranor.pixy.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class AlertDialogBuilder extends Dialog implements DialogInterface {

    /**
     * Created in the constructor with this dialog and its window, so it already exists when
     * create() applies the builder's params to it.
     */
    private CocoAlertController alertController;

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    protected AlertDialogBuilder(Context context) {
        super(context);
        alertController = new CocoAlertController(context, this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so the controller lays out its content once the dialog is
        // being created on its first show.
        alertController.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key the controller reports as handled is consumed here; otherwise Dialog's default key
        // handling runs.
        if (alertController.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (alertController.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Both the Dialog title and the controller's title are updated, so a title changed after
        // creation also reaches the controller.
        alertController.setTitle(title);
    }

    public static class Builder {
        /**
         * Collects every setting until create(); each setter overwrites the earlier value, so the
         * last call for a given field wins.
         */
        private final CocoAlertController.AlertParams P;
        /**
         * Kept outside the params and applied directly to the dialog in create(); it defaults to
         * false, so an outside tap does not close the dialog unless enabled.
         */
        private boolean canceledOutside=false;

        public Builder(Context context) {
            P = new CocoAlertController.AlertParams(context);
        }

        public Builder setView(View view) {
            P.view = view;
            // Setting a plain custom view clears the spacing flag, dropping any earlier spacing
            // request.
            P.viewSpacingSpecified = false;
            return this;
        }

        public Builder setTitle(CharSequence title){
            P.title = title;
            return this;
        }

        public Builder setTitle(int titleRes){
            // Resource overloads resolve the text at once through the builder's context, so the
            // string is fixed at call time, not at show time.
            P.title = P.context.getText(titleRes);
            return this;
        }

        public Builder setNegativeButton(CharSequence text,
                                         DialogInterface.OnClickListener listener) {
            P.negativeButtonText = text;
            P.negativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId,
                                         DialogInterface.OnClickListener listener) {
            P.negativeButtonText = P.context.getText(textId);
            P.negativeButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId,
                                         final DialogInterface.OnClickListener listener) {

            P.positiveButtonText = P.context.getText(textId);
            P.positiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text,
                                         final DialogInterface.OnClickListener listener) {
            P.positiveButtonText = text;
            P.positiveButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId,
                                        final DialogInterface.OnClickListener listener) {
            P.neutralButtonText = P.context.getText(textId);
            P.neutralButtonListener = listener;
            return this;
        }

        public Builder setMessage(int messageId){
            P.message = P.context.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message){
            P.message = message;
            return this;
        }

        public Builder setCancelable(boolean value){
            P.cancelable = value;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener){
            P.cancelListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean f){
            canceledOutside = f;
            return this;
        }

        public AlertDialogBuilder create(){
            AlertDialogBuilder dialog = new AlertDialogBuilder(P.context);
            P.apply(dialog.alertController);
            dialog.setCancelable(P.cancelable);
            dialog.setOnCancelListener(P.cancelListener);
            // The key listener is installed only when one was given, while the cancel listener is
            // passed even when it is null.
            if(P.keyListener!=null)dialog.setOnKeyListener(P.keyListener);
            dialog.setCanceledOnTouchOutside(canceledOutside);
            return dialog;
        }

    }
}
