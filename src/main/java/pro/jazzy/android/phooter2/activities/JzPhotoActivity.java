/*
 * Shows the current round's photo under a 4×4 grid of tiles that the player taps to reveal parts
 * of it. Each tap on a tile with no animation attached adds a distance penalty to the current
 * player's hit and recomputes the km counter. onStart loads the photo through setImage. If the
 * photo is null or its download fails, swapPhoto searches in the background for a replacement that
 * has a new URL and lies at least 100 km from every listed photo, swaps it into the shared list
 * and calls setImage again on the UI thread. The map button opens the map screen, and both back
 * and the X button ask to quit to the category screen.
 */
package pro.jazzy.android.phooter2.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;
import pro.jazzy.android.phooter2.game.JzGameInterface;
import pro.jazzy.android.phooter2.other.JzDialog;
import pro.jazzy.android.phooter2.other.MapUtils;
import pro.jazzy.android.phooter2.other.ResUtils;
import pro.jazzy.android.phooter2.photo.JzPhoto;
import pro.jazzy.android.phooter2.photo.PhotoException;
import pro.jazzy.android.phooter2.score.JzPointsCalculator;

public class JzPhotoActivity extends JzActivity implements View.OnClickListener {

    private ImageView image;
    /**
     * Loaded in onCreate and applied both to the whole content view and to each freshly inflated
     * tile.
     */
    Typeface tf;
    private TextView totalCounter;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.phooter_photo);

        phooter = (Phooter) getApplication();
        tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/geoslab.otf");

        TextView photoCounter = (TextView) findViewById(R.id.photo_counter);
        // Shows the current photo id over the number of photos, e.g. "2/5".
        photoCounter.setText(phooter.getCurrentPhotoId() + "/"
                + phooter.getPhotos().size());

        image = (ImageView) findViewById(R.id.image);

        ImageView goToMapButton = (ImageView) findViewById(R.id.photo_button_go_to_map);
        totalCounter = (TextView) findViewById(R.id.photo_km_counter);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_pulse);
        goToMapButton.startAnimation(animation);
        goToMapButton.setOnClickListener(this);

        ImageView xBtn = (ImageView) findViewById(R.id.photo_x_btn);
        xBtn.setOnClickListener(this);

        GridView gridView = (GridView) findViewById(R.id.gridView);
        // The four columns here must agree with TileAdapter(4) and with the fixed 4 used in
        // getView to split a position into column and row.
        gridView.setNumColumns(4);
        final TileAdapter adapter = new TileAdapter(4);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tile that already carries an animation has been flipped before; tapping it
                // again only sets its alpha to 0 and charges no further penalty.
                if (view.getAnimation() == null) {
                    phooter.getSoundManager().playSound(R.raw.step);
                    Animation anim = AnimationUtils.loadAnimation(JzPhotoActivity.this, R.anim.flip_in);
                    view.startAnimation(anim);
                    phooter.getCurrentPhoto().addRevealedTile(position);
                    // Center tiles cost 25 km and the others 10 km, matching the labels set in
                    // getView; the total is recomputed from all player hits rather than
                    // incremented.
                    if (adapter.centerTiles.contains(position)) {
                        phooter.getCurrentPlayerHit().addTilePenaulty(25);
                    } else {
                        phooter.getCurrentPlayerHit().addTilePenaulty(10);
                    }
                    int sum = JzPointsCalculator.sumPlayerHits(phooter.getPlayerHits().values());
                    totalCounter.setText(sum + " km");
                } else {
                    view.setAlpha(0);
                }
            }

        });

        ResUtils.overrideFonts(this, getWindow().getDecorView().findViewById(android.R.id.content), tf);
    }

    @Override
    public void onClick(View view) {

        phooter.getSoundManager().playSound(R.raw.button);
        int id = view.getId();

        if (id == R.id.photo_button_go_to_map) {

            Intent i = new Intent(getApplicationContext(), JzMapActivity.class);
            startActivity(i);

        } else if (id == R.id.photo_x_btn) {

            showExitDialog();
        }
    }

    @Override
    public void onBackPressed() {

        showExitDialog();
    }

    private void showExitDialog() {
        JzDialog.OnButtonClickListener listener = new JzDialog.OnButtonClickListener() {

            @Override
            public void onPrimaryClick(final Dialog dialog) {

                phooter.getSoundManager().playSound(R.raw.button);
                Intent i = new Intent(getApplicationContext(), JzCategoryActivity.class);
                // CLEAR_TOP removes any activities above an existing category screen in the back
                // stack, and this activity is finished as well.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                dialog.dismiss();
                finish();
            }

            @Override
            public void onSecondaryClick(final Dialog dialog) {

                phooter.getSoundManager().playSound(R.raw.button);
                dialog.dismiss();
            }
        };

        JzDialog dialog = new JzDialog(this, getString(R.string.quit_message), listener);
        dialog.show();
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Loading in onStart sets the image again every time the activity becomes visible, for
        // example on return from the map screen.
        setImage();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Recomputed on every resume so the shown total follows hit changes made while another
        // activity was in front.
        int sum = JzPointsCalculator.sumPlayerHits(phooter.getPlayerHits().values());
        totalCounter.setText(sum + " km");
    }

    @Override
    protected void onPause() {

        image.destroyDrawingCache();
        super.onPause();
    }

    /**
     * Runs on the UI thread, both from onStart and from swapPhoto's runOnUiThread. A null photo,
     * or one whose download fails, starts a background search for a replacement, which calls this
     * again on success.
     */
    void setImage() {

        // An InterruptedException is only logged: no replacement is searched and the image view
        // keeps what it had.
        JzPhoto jzPhoto = phooter.getCurrentPhoto();
        try {
            jzPhoto.downloadPhoto();
            if (jzPhoto.getPhoto() == null) {
                Log.e("JzPhotoActivity.setImage", "Null photo");
                swapPhoto();
            } else {
                image.setImageBitmap(jzPhoto.getPhoto());
            }
        } catch (PhotoException e) {
            e.printStackTrace();
            swapPhoto();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private void swapPhoto() {

        // Captured on the UI thread before the task starts; this is the entry removed from the
        // shared list once a replacement passes every check.
        final JzPhoto currentPhoto = phooter.getCurrentPhoto();
        final JzGameInterface jzGameDriver = phooter.getJzGameDriver();

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Look for a replacement photo that is not duplicated and not too close to the others
                int attempts = 100;
                // Up to 100 candidates are tried; each rejection surfaces as a PhotoException, is
                // logged as a warning and the loop draws again. After 100 failures the task
                // returns without changing the list or calling setImage.
                while (attempts-- > 0) {
                    try {
                        JzPhoto newPhoto = jzGameDriver.getOne();
                        // The candidate is checked against every listed photo, including the
                        // failed one it will replace.
                        for (JzPhoto existingJzPhoto : phooter.getPhotos()) {
                            if (existingJzPhoto.getPhotoUrl().equals(newPhoto.getPhotoUrl())) {
                                throw new PhotoException("Photo is duplicated, url: " + newPhoto.getPhotoUrl());
                            }
                            double distance = MapUtils.calculateDistance(new LatLng(existingJzPhoto.getLat(), existingJzPhoto.getLng()), new LatLng(newPhoto.getLat(), newPhoto.getLng()));
                            // The threshold 100000 is labelled 100km in the message, so the
                            // distance is treated as metres.
                            if (distance < 100000) {
                                throw new PhotoException("Distance is closer than 100km, 1st: " + newPhoto.getPhotoUrl() + " 2nd: " + existingJzPhoto.getPhotoUrl());
                            }
                        }
                        newPhoto.downloadPhoto();
                        if (!newPhoto.hasPhoto()) {
                            throw new PhotoException("Photo cannot be downloaded, unknown error, photo url: " + newPhoto.getPhotoUrl());
                        }
                        // The list is changed and setImage is rerun through runOnUiThread, because
                        // views must not be touched from doInBackground.
                        phooter.getPhotos().remove(currentPhoto);
                        phooter.getPhotos().add(newPhoto);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setImage();
                            }
                        });
                        return null;
                    } catch (PhotoException e) {
                        Log.w("Phooter", e.getMessage());
                    }
                }
                return null;
            }
        }.execute();
    }

    private class TileAdapter extends BaseAdapter {
        /**
         * Positions 5, 6, 9 and 10 form the middle 2×2 block of the 4×4 grid (rows 1–2, columns
         * 1–2).
         */
        public final ArrayList<Integer> centerTiles = new ArrayList<Integer>(4);
        private int count;
        /**
         * Column index, or row index in the map below, mapped to one extra pixel added to the
         * truncated tile size.
         */
        private HashMap<Integer, Integer> tileWidthAddon = new HashMap<Integer, Integer>();
        private HashMap<Integer, Integer> tileHeightAddon = new HashMap<Integer, Integer>();
        private float tileWidth;
        private float tileHeight;
        private int firstRevealed;

        public TileAdapter(int grid) {
            centerTiles.add(5);
            centerTiles.add(6);
            centerTiles.add(9);
            centerTiles.add(10);
            count = grid * grid;
            // The tile auto-revealed on a photo with no revealed tiles is drawn at random from the
            // four center tiles.
            firstRevealed = centerTiles.get(new Random().nextInt(4));

            final Point size = new Point();
            int displayWidth;
            int displayHeigh;
            final WindowManager windowManager = getWindowManager();
            // Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices use getWidth and
            // getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                windowManager.getDefaultDisplay().getSize(size);
                displayWidth = size.x;
                displayHeigh = size.y;
            } else {
                Display display = windowManager.getDefaultDisplay();
                displayWidth = display.getWidth();
                displayHeigh = display.getHeight();
            }
            // Padding and margin are doubled to cover both sides of the photo frame.
            int padding = getResources().getDimensionPixelSize(R.dimen.photo_frame_padding) * 2;
            int margin = getResources().getDimensionPixelSize(R.dimen.photo_frame_margin) * 2;
            // Example: width 722 with padding 20 and margin 24 gives (722 - 44) / 4 = 169.5 per
            // tile.
            tileWidth = (displayWidth - padding - margin) / (float) grid;
            tileHeight = (displayHeigh - padding - margin) / (float) grid;

            // Spread the fractional pixels over some columns/rows as one extra pixel
            float mod = tileWidth - (int) tileWidth;
            // Continuing the example, mod 0.5 gives grid * mod = 2, so addAmount 2 and steps 2;
            // columns 0 and 2 get one extra pixel, giving 170 + 169 + 170 + 169 = 678. With mod
            // 0.25 the product is exactly 1, so nothing is added and that pixel stays unused.
            if (mod > 0 && grid * mod > 1) {
                int addAmount = (int) (grid * mod);
                int steps = grid / addAmount;
                for (int x = 0; x < grid; x++) {
                    if (x % steps == 0) {
                        tileWidthAddon.put(x, 1);
                    }
                }
            }

            // Same spreading for rows, using the height remainder.
            mod = tileHeight - (int) tileHeight;
            if (mod > 0 && grid * mod > 1) {
                int addAmount = (int) (grid * mod);
                int steps = grid / addAmount;
                for (int y = 0; y < grid; y++) {
                    if (y % steps == 0) {
                        tileHeightAddon.put(y, 1);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Splits the position into column x and row y, e.g. position 6 gives y = 1 and x = 2;
            // positions 0–3 keep y = 0 and x = position.
            int x = position;
            int y = 0;
            if (position + 1 > 4) {
                y = position / 4;
                x = position - (y * 4);
            }
            int tileDestWidth = (int) tileWidth;
            int tileDestHeight = (int) tileHeight;
            if (tileWidthAddon.containsKey(x)) {
                tileDestWidth += tileWidthAddon.get(x);
            }
            if (tileHeightAddon.containsKey(y)) {
                tileDestHeight += tileHeightAddon.get(y);
            }

            // Only fresh inflations set the typeface; recycled views already have it.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.phooter_tile_view, null);
                ((TextView) convertView).setTypeface(tf);
            }
            // Layout params are set on every bind, because a recycled view may come from a column
            // or row with a different extra pixel.
            convertView.setLayoutParams(new AbsListView.LayoutParams(tileDestWidth, tileDestHeight));

            final TextView finalConvertView = (TextView) convertView;
            // The random center tile is recorded as revealed at once, so later binds take the else
            // branch, and it flips after 500 ms. The Timer thread hands the animation to
            // runOnUiThread because it cannot touch views.
            if (phooter.getCurrentPhoto().getRevealedTiles().isEmpty()) {
                if (position == firstRevealed) {
                    phooter.getCurrentPhoto().addRevealedTile(firstRevealed);
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // One task only: its thread ends with it.
                            timer.cancel();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Animation anim = AnimationUtils.loadAnimation(JzPhotoActivity.this, R.anim.flip_in);
                                    finalConvertView.startAnimation(anim);
                                }
                            });
                        }
                    }, 500);
                }
            } else if (phooter.getCurrentPhoto().getRevealedTiles().contains(position)) {
                // Revealed tiles run flip_in again whenever they are bound, so their revealed look
                // is restored after recycling.
                Animation anim = AnimationUtils.loadAnimation(JzPhotoActivity.this, R.anim.flip_in);
                finalConvertView.startAnimation(anim);
            }

            // The labels state the penalty that tapping the tile adds in onItemClick.
            if (centerTiles.contains(position)) {
                finalConvertView.setText("25 km");
            } else {
                finalConvertView.setText("10 km");
            }

            finalConvertView.setTag(position);
            return convertView;
        }

    }
}
