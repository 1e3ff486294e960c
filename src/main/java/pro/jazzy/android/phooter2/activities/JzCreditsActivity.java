/*
 * Shows the credits page bundled in the app's assets in a WebView, with a back button that plays a
 * click and returns to the menu with CLEAR_TOP, closing this screen. When the window regains
 * focus, the music resumes, or restarts looped if it cannot resume.
 */
package pro.jazzy.android.phooter2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;

public class JzCreditsActivity extends JzActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phooter_credits);
    	WebView creditsView = (WebView)findViewById(R.id.credits_text_view);
    	String fileUrl = "file:///android_asset/html/credits.html";
    	creditsView.loadUrl(fileUrl);
		
		ImageView backButton = (ImageView) findViewById(R.id.credits_back_btn);
		backButton.setOnClickListener(
				new ImageView.OnClickListener() {
					
					public void onClick(View v) {
						
						((Phooter)getApplicationContext()).getSoundManager().playSound(R.raw.button);

                    	Intent i = new Intent(getApplicationContext(), JzMenuActivity.class);
                    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                        startActivity(i);
                    	finish();
					}
				}
		);		
	}

	
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
	    	if (!phooter.getSoundManager().isMusicPlaying()) {			
				if (!phooter.getSoundManager().resumeMusic()) {
					phooter.getSoundManager().playLoopedMusic(R.raw.music);
				}
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
