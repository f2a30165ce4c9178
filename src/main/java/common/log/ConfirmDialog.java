/*
 * Shows a two-button alert built from the stored context. The positive button runs the caller's
 * listener, and the negative button has no listener, so tapping it only dismisses the dialog.
 */
package common.log;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog {

	private Context context;

	public ConfirmDialog(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new dialog on each call, and nothing is kept between calls.
	 */
	public void show(final String message,
			final DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", null).create().show();
	}
}
