/*
 * Shows the end-of-game summary. onCreate sums every player hit held by the application object
 * into distance, tile and radar totals, saves the sum as the category's best result, and fills the
 * detail and comment texts. onResume uses that sum to pick the face image, its closing sound and
 * the star count, then starts timerTask. timerTask counts the on-screen distance up toward the
 * total on the main thread through timerHandler, and when it reaches the total the face and the
 * retry button fade in. onPause removes pending ticks and onResume posts them again, so the count
 * carries on from where it stopped.
 */
package pro.jazzy.android.phooter2.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;
import pro.jazzy.android.phooter2.photo.JzPhoto;
import pro.jazzy.android.phooter2.score.JzPlayerHit;
import pro.jazzy.android.phooter2.score.JzPointsCalculator;
import pro.jazzy.android.phooter2.score.JzScoreDriver;
import pro.jazzy.android.phooter2.sound.JzSoundManager;

public class JzScoreActivity extends JzActivity {

    /**
     * Hits taken from the application object in onCreate, keyed by photo; only the values are
     * read.
     */
    private HashMap<JzPhoto, JzPlayerHit> jzPlayerHits = null;

    /**
     * Sum of getPointsSum over all hits. It is the counter's target and decides the face, sound,
     * stars and comment. It is only ever added to, and only in onCreate.
     */
    private int totalDistance = 0;
    private int stars = 0;
    /**
     * Value the counter has reached. It survives pause and resume, so a resumed count continues
     * instead of restarting from zero.
     */
    private int displayedDistance = 0;
    private Handler timerHandler = new Handler();
    private Runnable timerTask = new Runnable() {

        // Player of the closing sound, kept so it can be faded out when the count ends. The
        // completion listener clears it once playback finishes on its own.
        MediaPlayer finalMp;
        /**
         * Runs timer animation.
         */
        @Override
        public void run() {

            tvScore.setText("Total distance: " + String.valueOf(displayedDistance) + " km");
            // Drops any other queued copy of this task so only one chain of ticks runs, even if
            // onResume posted again while a tick was waiting.
            timerHandler.removeCallbacks(timerTask);

            /**
             * Playing final sound when the timer animation starts.
             */
            if ((displayedDistance == 0) & (!alreadyPlayed)) {
                // Only the first tick of the first count starts this sound. After a pause
                // displayedDistance is above zero, so a resumed count does not start it again.
                finalMp = phooter.getSoundManager().playSound(R.raw.final_sound);
                finalMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finalMp = null;
                    }

                });
            }

            // Steps shrink and slow down near the target. For a total of 12345 the count goes
            // +1000 every 10 ms up to 3000, +100 every 10 ms up to 11400, +100 every 50 ms up to
            // 12300, +10 every 75 ms up to 12340, then +1 every 75 ms to 12345. Each tick shows
            // the value from before its step, so the last tick displays the exact total.
            if (displayedDistance < totalDistance) {
                if (displayedDistance < totalDistance - 10000) {
                    timerHandler.postDelayed(this, 10);
                    displayedDistance += 1000;
                } else if (displayedDistance < totalDistance - 1000) {
                    timerHandler.postDelayed(this, 10);
                    displayedDistance += 100;
                } else if (displayedDistance < totalDistance - 100) {
                    timerHandler.postDelayed(this, 50);
                    displayedDistance += 100;
                } else if (displayedDistance < totalDistance - 10) {
                    timerHandler.postDelayed(this, 75);
                    displayedDistance += 10;
                } else {
                    timerHandler.postDelayed(this, 75);
                    displayedDistance++;
                }
            } else if (displayedDistance == totalDistance) {
                // alreadyPlayed limits the fade-out and face sound to one time, even when this
                // branch runs again after a resume.
                if (!alreadyPlayed) {
                    JzSoundManager.fadeOutPlayer(finalMp);
                    phooter.getSoundManager().playSound(phooterSoundId);
                    alreadyPlayed = true;
                }

                // The face was set INVISIBLE in onResume; this fades it in over 300 ms.
                Animation animation = new AlphaAnimation(0, 1);
                animation.setDuration(300);

                phooterImage.setVisibility(ImageView.VISIBLE);
                phooterImage.startAnimation(animation);

                // Retry has been GONE since onCreate, so it can only be tapped after the count has
                // finished.
                retryBtn.setVisibility(ImageView.VISIBLE);
                retryBtn.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_pulse));

            }

        }
    };

    /**
     * Flag used for playing sound when summary points animation
     * reaches their final value.
     */
    private boolean alreadyPlayed = false;

    /**
     * Score elements.
     */
    private TextView tvScore;
    private ImageView phooterImage;
    /**
     * Raw resource id looked up in onResume from the happiness level and played when the count
     * finishes.
     */
    private int phooterSoundId;
    private ImageView retryBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phooter_score);
        phooter = (Phooter) getApplicationContext();

        Typeface geoTypeface = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "fonts/geoslab.otf");
        Typeface myriadTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/MyriadPro-Light.otf");

        // Stores best results per category; it is used once, after summing.
        JzScoreDriver jzScoreDriver = new JzScoreDriver(getApplicationContext());

        /**
         * Blocks
         */
        tvScore = (TextView) findViewById(R.id.score_text);
        phooterImage = (ImageView) findViewById(R.id.score_phooter_image);
        TextView tvComment = (TextView) findViewById(R.id.comment_text);
        TextView tvPoints = (TextView) findViewById(R.id.points_text);

        tvScore.setTypeface(geoTypeface);
        tvComment.setTypeface(geoTypeface);
        tvPoints.setTypeface(myriadTypeface);

        /**
         * Main menu button, will take us to menu.
         */
        ImageView menuBtn = (ImageView) findViewById(R.id.score_button_menu);
        menuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phooter.getSoundManager().playSound(R.raw.button);
                Intent i = new Intent(getApplicationContext(),
                        JzMenuActivity.class);
                // CLEAR_TOP removes activities above an existing menu instance before this screen
                // closes itself.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }

        });

        /**
         * Retry button, will take us back to category chooser.
         */
        retryBtn = (ImageView) findViewById(R.id.score_buttton_retry);
        retryBtn.setVisibility(ImageView.GONE);
        retryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phooter.getSoundManager().playSound(R.raw.button);
                Intent i = new Intent(getApplicationContext(),
                        JzCategoryActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The current game driver's id is passed as "retry" to the category screen.
                i.putExtra("retry", phooter.getJzGameDriver().getId());
                startActivity(i);
                finish();
            }

        });

        /**
         * String builders for constructing result strings (detailed and
         * comment).
         */
        StringBuilder detailedPointsText = new StringBuilder();
        String commentText;

        /**
         * Summarizing all points.
         */
        int distance = 0;
        int tilesDistance = 0;
        int radarDistance = 0;
        jzPlayerHits = phooter.getPlayerHits();
        Log.d("JzScoreActivity", "playerHits " + jzPlayerHits.size());
        try {
            // Each hit adds its raw distance and both penalties to the detail lines, while
            // totalDistance adds getPointsSum; the total is not computed from the three detail
            // sums.
            for (JzPlayerHit jzPlayerHit : jzPlayerHits.values()) {
                distance += jzPlayerHit.getDistance();
                tilesDistance += jzPlayerHit.getTilesPenaulty();
                radarDistance += jzPlayerHit.getRadarPenaulty();
                totalDistance += jzPlayerHit.getPointsSum();
            }

            // saving the result as best result of the current category
            jzScoreDriver.setCategoryBestResult(getResources().getString(
                    phooter.getJzGameDriver().getName()), totalDistance);
        } catch (Exception e) {
            // A failure while summing or saving is only logged. Hits added before it stay in
            // totalDistance.
            Log.e("Phooter", e.getMessage());
        }

        /**
         * Points details are concatenated here. They feed textview next to
         * summary points animation.
         */
        detailedPointsText.append("Distance: " + distance + " km<br />");
        detailedPointsText.append("Tiles: " + tilesDistance + " km<br />");
        detailedPointsText.append("Radar: " + radarDistance + " km");

        /**
         * Description of result. Different for certain ranges of total
         * distance.
         */
        commentText = JzPointsCalculator.distanceToResultDescription(totalDistance);
        tvComment.setText(Html.fromHtml(commentText));
        tvPoints.setText(Html.fromHtml(detailedPointsText.toString()));

    }

    @Override
    protected void onResume() {

        super.onResume();

        try {
            /**
             * Selecting Phooter expression based on total distance.
             */
            int phootieHappines = JzPointsCalculator.distanceToPhootieHappiness(totalDistance);

            // Builds a drawable name from the happiness level; for example, level 3 gives
            // "phooter_03", and the sound below uses the same level as "final_face_03".
            int phooterId = getApplicationContext()
                    .getResources()
                    .getIdentifier(
                            "phooter_0" + phootieHappines,
                            "drawable",
                            getApplicationContext().getPackageName());

            Log.d("Phooter", "selecting Phooter drawable \"phooter_0"
                    + phootieHappines + "\"");
            phooterImage.setBackgroundResource(phooterId);
            // Kept hidden until the counter finishes and fades it in.
            phooterImage.setVisibility(ImageView.INVISIBLE);

            /**
             * Selecting final sound matching the Phooter expression.
             */
            phooterSoundId = getApplicationContext()
                    .getResources()
                    .getIdentifier("final_face_0" + phootieHappines, "raw",
                            getApplicationContext().getPackageName());

            /**
             * Playing total distance timer animation.
             */
            if (totalDistance >= 0) {
                // Only a non-negative total starts the counter. With a negative total the face,
                // closing sound and retry button are never shown.
                timerHandler.post(timerTask);
            }

            /**
             * Stars logic deciding how many stars have to be displayed.
             */
            stars = JzPointsCalculator.distanceToStars(totalDistance);

            /**
             * Filling empty stars according to total result.
             */
            for (int i = 0; i < 5; i++) {
                // Star views are found by the id names star_1 to star_5, and the first `stars` of
                // them get the filled image. For example, with stars at 3, star_1 to star_3 are
                // filled and star_4 and star_5 are empty.
                int starId = getApplicationContext().getResources()
                        .getIdentifier("star_" + (i + 1), "id",
                                getApplicationContext().getPackageName());
                ImageView star = (ImageView) findViewById(starId);
                if (i < stars) {
                    star.setBackgroundResource(R.drawable.score_star);
                } else {
                    star.setBackgroundResource(R.drawable.score_star_empty);
                }
            }
        } catch (Exception e) {
            // A failure in this block is only logged, and the block's remaining steps are skipped.
            Log.e("Phooter", e.getMessage());
        }

    }

    /**
     * Stops the counter, so it neither runs nor sounds over the next screen. onResume posts it
     * again.
     */
    @Override
    protected void onPause() {
        timerHandler.removeCallbacks(timerTask);
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        // Back goes to the menu in the same way as the menu button, but without the button sound.
        Intent i = new Intent(getApplicationContext(), JzMenuActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

    }
}
