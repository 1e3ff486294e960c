/*
 * A full-width progress dialog with its own layout, showing a horizontal bar or a spinner plus a
 * random quote and author from JzQuotes in an asset font. The setters for max, progress, message
 * and style override ProgressDialog's so that they store values in fields and touch the views only
 * while the dialog is showing. onCreate builds the views and applies the stored values, so
 * settings made before show() take effect then.
 */
package pro.jazzy.android.phooter2.other;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import pro.jazzy.android.phooter2.R;
import pro.jazzy.android.phooter2.activities.JzActivity;

public class JzProgressDialog extends ProgressDialog {

	ProgressBar horizontalProgressBar, spinnerProgressBar;
	TextView quote, author;
	int progressStyle = STYLE_HORIZONTAL, progress = 0, max = 0;
	CharSequence titleMessage = "";

	public JzProgressDialog(JzActivity activity) {
		super(activity, R.style.DialogFullscreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phooher_progress_dialog);
		// Must follow setContentView; it makes the window span the screen width while its height
		// wraps the content.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		horizontalProgressBar = (ProgressBar) findViewById(R.id.phooher_progress_dialog_horizontal_progress_bar);
		horizontalProgressBar.setProgress(progress);
		horizontalProgressBar.setMax(max);
		spinnerProgressBar = (ProgressBar) findViewById(R.id.phooher_progress_dialog_spinner_progress_bar);
		// A style other than horizontal or spinner leaves both bars' visibility as the layout sets
		// it.
		if (progressStyle == STYLE_HORIZONTAL) {
			horizontalProgressBar.setVisibility(View.VISIBLE);
			spinnerProgressBar.setVisibility(View.GONE);
		} else if (progressStyle == STYLE_SPINNER) {
			horizontalProgressBar.setVisibility(View.GONE);
			spinnerProgressBar.setVisibility(View.VISIBLE);
		}
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/geoslab.otf");
		quote = (TextView) findViewById(R.id.phooher_progress_dialog_quote);
		author = (TextView) findViewById(R.id.phooher_progress_dialog_author);
		quote.setTypeface(tf);
		author.setTypeface(tf);
		String[] randomQuote = JzQuotes.getQuote();
		// getQuote yields the text at index 0 and the author at index 1, so every quote entry
		// needs its '@' separator.
		quote.setText("\""+randomQuote[0]+"\"");
		author.setText("- "+randomQuote[1]);
		// A message set before creation replaces the quote text, while the author line still
		// shows.
		if (titleMessage.length() > 0)
			quote.setText(titleMessage);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setMax(int max) {
		this.max = max;
		// Before the dialog is shown its views are not yet inflated, so the value is only stored
		// and onCreate applies it.
		if (isShowing()) horizontalProgressBar.setMax(max);
	}

	@Override
	public void setMessage(CharSequence message) {
		titleMessage = message;
		if (isShowing())
			quote.setText(message);
	}

	@Override
	public void setProgress(int value) {
		progress = value;
		if (isShowing())
			horizontalProgressBar.setProgress(progress);
	}

	@Override
	public void setProgressStyle(int style) {
		progressStyle = style;
		if (isShowing()) {
			if (style == STYLE_HORIZONTAL) {
				horizontalProgressBar.setVisibility(View.VISIBLE);
				spinnerProgressBar.setVisibility(View.GONE);
			} else if (style == STYLE_SPINNER) {
				horizontalProgressBar.setVisibility(View.GONE);
				spinnerProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Ignores any view passed in, so the layout set in onCreate stays the only content.
	 */
	@Override
	public void setView(View view) {

	}

}
