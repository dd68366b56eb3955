/*
 * Dialog button listener that does nothing; one shared instance serves any button that only needs
 * to close the dialog.
 */
package app.directchat;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener instance = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
