/*
 * Builds a title-less dialog from the custom_dialog layout: the Builder collects resource ids for
 * the title, the message and two button labels plus their listeners, and create() inflates the
 * layout, fills the views and wires both buttons through setButton. The setters return the Builder
 * so calls chain. create() reads whatever the fields hold at that moment, so every setter must
 * come before it.
 */
package johnny.studio.mmp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog with its own layout: a title, a message and two labelled buttons. A press calls the
 * button's listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, then dismisses it.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;
		private int title;
		private int message;
		private int positiveButtonText;
		private int negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// Must precede setContentView, since Android rejects window features once content is
			// set. Dropping it would show the platform title bar above the layout's own title
			// view.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			// The constant passed here reaches the listener as its which argument.
			setButton(dialog, R.id.positiveButton, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.negativeButton, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, int id, int text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener runs while the dialog is still showing, and dismissal follows
					// it, so a press closes the dialog whatever the listener does, unless the
					// listener throws.
					listener.onClick(dialog, which);
					dialog.dismiss();
				}
			});
		}
	}
}
