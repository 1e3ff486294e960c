/*
 * Shows a placeholder screen with styled text, an image sized to three fifths of the display
 * height, and a back button that plays a click and returns to the menu. When the window regains
 * focus, the music resumes, or restarts looped if it cannot resume.
 */
package pro.jazzy.android.phooter2.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;

public class JzComingSoonActivity extends JzActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phooter_coming_soon_layout);
		
    	Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/geoslab.otf");
    	TextView tv = (TextView)findViewById(R.id.coming_soon_text);
    	tv.setTypeface(tf);

    	Display display = getWindowManager().getDefaultDisplay();
		ImageView phooterImage = (ImageView)findViewById(R.id.open_feint_phooter);
        // Integer math rounds down; for example, an 800-pixel-tall display gives 800*3/5 = 480.
        phooterImage.getLayoutParams().height = display.getHeight()*3/5;
        // A zero-length animation from alpha 1 to 1 with fillAfter leaves the back button fully
        // opaque once it runs.
        AlphaAnimation alpha1 = new AlphaAnimation(1, 1) ;
        alpha1.setDuration(0) ;
        alpha1.setFillAfter(true) ;
        
		ImageView backBtn = (ImageView)findViewById(R.id.open_feint_back_btn);
		backBtn.startAnimation(alpha1);
		backBtn.setOnClickListener( new ImageView.OnClickListener() {
            public void onClick( View v )  {
            	((Phooter)getApplicationContext()).getSoundManager().playSound(R.raw.button);
            	Intent i = new Intent(getApplicationContext(), JzMenuActivity.class);
            	// CLEAR_TOP returns to an existing menu instance, and finish() closes this screen.
            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity(i);
            	finish();
            }
         });

	}

	
	/**
	 * The music resumes on focus, or restarts looped if it cannot resume.
	 */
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
