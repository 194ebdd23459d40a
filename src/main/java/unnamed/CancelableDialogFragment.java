/*
 * Wraps a caller-built Dialog in a DialogFragment and forwards cancel events to an optional
 * listener. newInstance keeps the dialog and listener in fields rather than in arguments, so after
 * the system recreates the fragment the dialog is null and onCreateDialog falls back to a blank
 * placeholder that is never shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Objects;

public class CancelableDialogFragment extends DialogFragment {

    private DialogInterface.OnCancelListener cancelListener;
    private Dialog dialog;
    private Dialog fallbackDialog;

    public static CancelableDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        CancelableDialogFragment cancelableDialogFragment = new CancelableDialogFragment();
        Dialog dialogHolder = Objects.requireNonNull(dialog, "Cannot display null dialog");
        // Removes listeners already on the dialog, so a cancel reaches the caller only through
        // this fragment's onCancel.
        dialogHolder.setOnCancelListener(null);
        dialogHolder.setOnDismissListener(null);
        cancelableDialogFragment.dialog = dialogHolder;
        if (cancelListener != null) {
            cancelableDialogFragment.cancelListener = cancelListener;
        }
        return cancelableDialogFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = this.dialog;
        if (dialog == null) {
            // With no wrapped dialog, showing is turned off, and the placeholder only meets the
            // non-null return.
            setShowsDialog(false);
            if (this.fallbackDialog == null) {
                // Built once and reused, this needs an attached activity or requireNonNull throws.
                this.fallbackDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity())).create();
            }
            dialog = this.fallbackDialog;
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        super.show(fragmentManager, str);
    }
}
