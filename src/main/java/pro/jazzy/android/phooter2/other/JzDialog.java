/*
 * Shows a cancelable dialog with no title, built from a given layout (phooter_dialog by default).
 * The message is drawn in an asset font, and taps on two image buttons go to a listener as primary
 * and secondary clicks. The constructor only stores its inputs; the views are looked up and wired
 * in onCreate.
 */
package pro.jazzy.android.phooter2.other;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import pro.jazzy.android.phooter2.R;

public class JzDialog extends Dialog implements View.OnClickListener {

	public interface OnButtonClickListener {
		void onPrimaryClick(Dialog activeDialog);
		void onSecondaryClick(Dialog activeDialog);
	}

	private Context context;
	private OnButtonClickListener listener;
	private int layout;
	private String text;

	public JzDialog(Context activity, int layoutRes, String text, OnButtonClickListener listener) {
		// Cancelable with no cancel listener; the setCancelable(true) below repeats the same
		// setting.
		super(activity, true, (DialogInterface.OnCancelListener) null);
		this.context=activity;
		this.layout=layoutRes;
		this.text=text;
		this.listener=listener;
		this.setCancelable(true);
		// Called here because the window feature must be requested before content is added, and
		// setContentView only runs later, in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public JzDialog(Context activity, String text, OnButtonClickListener listener) {
		this(activity, R.layout.phooter_dialog, text, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// The layout passed in must contain this text view and both button ids, or findViewById
		// returns null and the calls on them fail.
		TextView label = (TextView) findViewById(R.id.quit_dialog_text_view);
		label.setText(text);
		label.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/geoslab.otf"));
		ImageView yesBtn = (ImageView) findViewById(R.id.quit_dialog_yes_btn);
		yesBtn.setOnClickListener(this);
		ImageView noBtn = (ImageView) findViewById(R.id.quit_dialog_no_btn);
		noBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// With no listener, taps do nothing and the dialog stays open; dismissing is left to the
		// listener, which receives this dialog.
		if(listener!=null){
			int id = view.getId();
			if(id == R.id.quit_dialog_yes_btn){
				listener.onPrimaryClick(this);
			}else if(id == R.id.quit_dialog_no_btn){
				listener.onSecondaryClick(this);
			}
		}
	}
}
