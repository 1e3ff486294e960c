/*
 * Shows the splash layout and stops any music. Two runnables on one Handler then start looped
 * music after 1.5 s and open the menu after 2.5 s. onStop cancels both, so leaving early neither
 * starts the music nor opens the menu.
 */
package pro.jazzy.android.phooter2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import pro.jazzy.android.phooter2.R;

public class JzSplashScreenActivity extends JzActivity {
    private Runnable playMusic;
    private Runnable runGame;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phooter_splash_screen);

        phooter.getSoundManager().stopMusic(true);

        playMusic = new Runnable() {

            @Override
            public void run() {

                phooter.getSoundManager().playLoopedMusic(R.raw.music);

            }

        };

        runGame = new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(JzSplashScreenActivity.this,
                        JzMenuActivity.class);
                // NEW_TASK with CLEAR_TASK starts the menu in a fresh task, so back from the menu
                // does not return to the splash.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();

            }

        };

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Posted in onStart, so each start schedules both runnables again; onStop removes them.
        handler.postDelayed(runGame, 2500);
        handler.postDelayed(playMusic, 1500);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(runGame);
        handler.removeCallbacks(playMusic);
        super.onStop();
    }

}
