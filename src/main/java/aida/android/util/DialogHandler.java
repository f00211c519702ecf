/*
 * Shows a confirmation dialog that cannot be cancelled and whose positive and negative buttons run
 * Runnables supplied by the caller.
 */
package aida.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogHandler {
        /**
         * Read when a button is clicked, not when the dialog is built, so a later Confirm on the
         * same handler replaces the callbacks of a dialog still on screen.
         */
        public Runnable ans_true = null;
        public Runnable ans_false = null;
         
         public boolean Confirm(Activity act, String Title, String ConfirmText,
                    String CancelBtn, String OkBtn, Runnable proc_false,
                    Runnable proc_true)
            {
                ans_true = proc_true;
                ans_false = proc_false;
                AlertDialog dialog = new AlertDialog.Builder(act).create();
                dialog.setTitle(Title);
                dialog.setMessage(ConfirmText);
                // The back key and outside touches do not close it; a button click does.
                dialog.setCancelable(false);
    
                // A null label leaves that button out, and a label with a null Runnable gives a
                // button that only closes the dialog.
                if (OkBtn != null)
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, OkBtn,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    if (ans_true != null)
                                        ans_true.run();
                                }
                            });
    
                if (CancelBtn != null) {
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            CancelBtn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    if (ans_false != null)
                                        ans_false.run();
                                }
                            });
                    // The alert icon is added only when there is a cancel button.
                    dialog.setIcon(android.R.drawable.ic_dialog_alert);
                }
                dialog.show();
                // Returns true whatever the user picks; the choice arrives only through the
                // Runnables.
                return true;
            }

}
