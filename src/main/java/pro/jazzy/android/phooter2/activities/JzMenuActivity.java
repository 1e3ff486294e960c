/*
 * Builds the main menu. A one-shot scale animation plays on the title, and when it ends a second
 * title animation starts that restarts itself each time it finishes. Four image buttons each play
 * the shared button sound and open another activity. On creation the code checks whether the older
 * package is installed and, guarded by a private preferences flag, shows the removal dialog built
 * in onCreateDialog. Gaining window focus starts or resumes looped music, and pressing back stops
 * the music and the tracking session.
 */
package pro.jazzy.android.phooter2.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import pro.jazzy.android.phooter2.R;
import pro.jazzy.android.phooter2.other.JzDialog;

public class JzMenuActivity extends JzActivity {

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog; any other id is handed to the
     * superclass.
     */
    private static final int PHOOTER_2_REMOVE_DIALOG = 0;
    /**
     * Kept as a field so the anonymous end-of-animation listener can start the second animation on
     * the same view.
     */
    private ImageView menuTitle;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.phooter_menu);

        // Title animation, first time
        Animation titleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_title_scale);
        menuTitle = ((ImageView) findViewById(R.id.main_menu_title));
        menuTitle.startAnimation(titleAnimation);

        // When the entry scale finishes, the title moves on to the looping animation.
        titleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation menuTitleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_title_anim);
                menuTitleAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Resetting and starting again on every end makes the second title
                        // animation run indefinitely.
                        animation.reset();
                        animation.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                menuTitle.startAnimation(menuTitleAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // page view tracking
        phooter.tracker.trackPageView("/menuPage");

        // Each button plays the click sound first and then launches its activity with an explicit
        // intent.
        ImageView startBtn = (ImageView) findViewById(R.id.main_menu_start_btn);
        startBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phooter.getSoundManager().playSound(R.raw.button);

                Intent i = new Intent(getApplicationContext(), JzCategoryActivity.class);
                startActivity(i);
            }
        });

        ImageView swarmBtn = (ImageView) findViewById(R.id.main_menu_swarm);
        swarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phooter.getSoundManager().playSound(R.raw.button);

                final Intent i = new Intent();
                i.setClass(getApplicationContext(), JzComingSoonActivity.class);
                startActivity(i);
            }
        });

        ImageView tutorialBtn = (ImageView) findViewById(R.id.main_menu_tutorial_btn);
        tutorialBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phooter.getSoundManager().playSound(R.raw.button);
                Intent i = new Intent(getApplicationContext(), JzTutorialActivity.class);
                startActivity(i);
            }
        });

        ImageView infoBtn = (ImageView) findViewById(R.id.main_menu_info);
        infoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phooter.getSoundManager().playSound(R.raw.button);
                Intent i = new Intent(getApplicationContext(), JzCreditsActivity.class);
                startActivity(i);
            }
        });

        // Check for older version of phooter
        SharedPreferences settings = getApplicationContext().getSharedPreferences("PhooterPrefs", Context.MODE_PRIVATE);
        // getPackageInfo throws NameNotFoundException when the package is absent, so the empty
        // catch is the not-installed path and the flag stays false.
        PackageManager pacMan = this.getPackageManager();
        boolean isPhooterInstalled = false;
        try {
            pacMan.getPackageInfo("pro.jazzy.android.phooter", PackageManager.GET_ACTIVITIES);
            Log.i("Phooter", "Found Phooter1!");
            isPhooterInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The flag is written right after the dialog is shown, so later launches skip it even if
        // the older package is still installed; commit writes the preference synchronously.
        if (settings.getBoolean("isRemoveDialogShown", false) == false && isPhooterInstalled) {
            showDialog(PHOOTER_2_REMOVE_DIALOG);

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isRemoveDialogShown", true);
            editor.commit();
        }
    }

    /**
     * The one-time notice that the older package is installed, offering its removal.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != PHOOTER_2_REMOVE_DIALOG) {
            return super.onCreateDialog(id);
        }
        // The primary button dismisses the dialog and sends ACTION_DELETE with a package: URI,
        // asking the system to uninstall the older package; the secondary button only dismisses.
        return new JzDialog(this, "An older version of this game is installed. Do you want to remove it?",
                new JzDialog.OnButtonClickListener() {
                    @Override
                    public void onPrimaryClick(Dialog dialog) {
                        phooter.getSoundManager().playSound(R.raw.button);
                        dialog.dismiss();
                        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:pro.jazzy.android.phooter")));
                    }

                    @Override
                    public void onSecondaryClick(Dialog dialog) {
                        phooter.getSoundManager().playSound(R.raw.button);
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // starts (or resumes) the background music once the window has focus
        if (hasFocus) {
            // Resuming is tried first so that returning focus continues the track; a fresh looped
            // track starts only when resumeMusic returns false.
            if (!phooter.getSoundManager().isMusicPlaying()) {
                if (!phooter.getSoundManager().resumeMusic()) {
                    phooter.getSoundManager().playLoopedMusic(R.raw.music);
                }
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {

        // Music and the tracking session are stopped before the default back handling finishes
        // this activity.
        phooter.getSoundManager().stopMusic();
        phooter.tracker.stopSession();
        super.onBackPressed();
    }
}
