/*
 * Wraps one AlertDialog built at construction. Set the content view before show; cancel closes the
 * dialog as a user cancel would.
 */
package m1;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

// 独自レイアウトのダイアログ
public class AlertDialogHelper {
    private final AlertDialog dialog;

    public AlertDialogHelper(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public void setDialogView(View view) {
        dialog.setView(view);
    }

    public void show() {
        dialog.show();
    }

    public void cancel() {
        dialog.cancel();
    }
}
