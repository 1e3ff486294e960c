/*
 * Shows six tutorial images in a ViewPager, with prev and next buttons, a row of dot indicators
 * and a tip text. TutorialAdapter opens each page image from the assets when the pager builds that
 * page, keeps the bitmap by position, and recycles it when the page is destroyed. Leaving through
 * back or the back button recycles any bitmaps still held. Each page change redraws the dots and
 * rewrites the tip through writeTip, which turns the strings from JzTutorialTips into colored
 * HTML.
 */
package pro.jazzy.android.phooter2.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;
import pro.jazzy.android.phooter2.other.JzTutorialTips;

public class JzTutorialActivity extends JzActivity {

    Typeface typeface;

    /**
     * Prev and next get their listeners inside instantiateItem, not here, so they do nothing until
     * the pager builds its first page.
     */
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView backButton;

    private TutorialAdapter tutorialAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phooter_tutorial);

        typeface = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/geoslab.otf");

        /**
         * Tutorial images are shown in a ViewPager backed by TutorialAdapter,
         * which loads each image from the assets.
         */
        ViewPager imageSwitcher = (ViewPager) findViewById(R.id.phooter_tutorial_switcher);
        // The adapter is also kept in a field so that leaving the screen can recycle its bitmaps.
        imageSwitcher.setAdapter(tutorialAdapter = new TutorialAdapter(imageSwitcher));
        imageSwitcher.setPageMargin(15);

        prevButton = (ImageView) findViewById(R.id.tutorial_prev_button);
        nextButton = (ImageView) findViewById(R.id.tutorial_next_button);

        backButton = (ImageView) findViewById(R.id.tutorial_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Phooter) getApplicationContext()).getSoundManager().playSound(
                        R.raw.button);
                if (tutorialAdapter != null) {
                    tutorialAdapter.clearBitmapsArray();
                }

                Intent i = new Intent(getApplicationContext(),
                        JzMenuActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });

        // The first tip is written here; later tips are written when the page changes.
        writeTip(0);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // When focus returns and no music is playing, resumeMusic is tried first. If it returns
        // false, the looped music is started over.
        if (hasFocus && !phooter.getSoundManager().isMusicPlaying()) {
            if (!phooter.getSoundManager().resumeMusic()) {
                phooter.getSoundManager().playLoopedMusic(R.raw.music);
            }
        }

        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Finds the dot by the tag "dot_" plus the index inside the navigation layout; for example,
     * index 2 looks for "dot_2". Active dots get the filled image.
     */
    public void drawDot(int dotIndex, boolean isActive) {
        LinearLayout navigationLayout = (LinearLayout) findViewById(R.id.tutorial_navigation_layout);
        ImageView dot = ((ImageView) navigationLayout.findViewWithTag("dot_"
                + dotIndex));

        if (isActive) {
            dot.setImageResource(R.drawable.dot_active);
        } else {
            dot.setImageResource(R.drawable.dot);
        }
    }

    /**
     * Builds the tip as HTML. A one-element tip is shown whole in blue at size 10. Otherwise the
     * last element is not shown: it is read as the index of the part to show in blue, and every
     * other part is grey at size 14. For {"a", "b", "c", "1"}, "b" is blue and "a" and "c" are
     * grey.
     */
    private void writeTip(int index) {

        String[] tip = JzTutorialTips.getTip(index);

        String _sTip = "<html><body>";

        if (tip.length == 1) {
            _sTip += "<font color=\"#a3cdd4\" size=\"10\">" + tip[0]
                    + "</font>";
        } else {
            // The last element must be an integer string, because parseInt throws
            // NumberFormatException otherwise.
            int blueStringIndex = Integer.parseInt(tip[tip.length - 1]);

            for (int i = 0; i < tip.length - 1; i++) {
                if (i == blueStringIndex) {
                    _sTip += "<font color=\"#a3cdd4\" size=\"14\">" + tip[i]
                            + "</font>";
                } else {
                    _sTip += "<font color=\"#8f8f8f\" size=\"14\">" + tip[i]
                            + "</font>";
                }
            }

            _sTip += "</body></html>";

        }

        TextView tipTextView = (TextView) findViewById(R.id.phooter_tutorial_tip);
        tipTextView.setTypeface(typeface);
        tipTextView.setText(Html.fromHtml(_sTip));
    }

    @Override
    public void onBackPressed() {
        ((Phooter) getApplicationContext()).getSoundManager().playSound(
                R.raw.button);
        if (tutorialAdapter != null) {
            tutorialAdapter.clearBitmapsArray();
        }
        // Same exit as the back button, but without NEW_TASK.
        Intent i = new Intent(getApplicationContext(), JzMenuActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

    }

    /**
     * Pager adapter for the six pages. Each page is a bare ImageView, which is both the shown view
     * and the key object the pager tracks.
     */
    private class TutorialAdapter extends PagerAdapter {

        private ViewPager parentViewPager;
        /**
         * Bitmaps of the pages currently built, keyed by position, so destroyItem and
         * clearBitmapsArray can recycle them.
         */
        private SparseArray<Bitmap> bitmaps;

        public TutorialAdapter(ViewPager parentViewPager) {
            super();
            this.parentViewPager = parentViewPager;
            bitmaps = new SparseArray<Bitmap>(7);
        }

        @Override
        public int getCount() {
            // Positions 0 to 5 map to the assets tutorial/1.png to tutorial/6.png. The next button
            // also checks against this count.
            return 6;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView imageView = new ImageView(getApplicationContext());

            InputStream image = null;

            try {
                // Position 0 opens "tutorial/1.png". If opening fails, the error is logged and
                // image stays null.
                image = getAssets().open("tutorial/" + (position + 1) + ".png");
            } catch (IOException e) {
                Log.e("Phooter", "cannot load " + e.getMessage()
                        + " tutorial image");
            }

            Log.d("yyy", "instantiateItem " + position);
            bitmaps.put(position, BitmapFactory.decodeStream(image));
            // The stream is closed right after decoding, since the decoded bitmap no longer needs
            // it.
            if (image != null) {
                try {
                    image.close();
                } catch (IOException e) {
                    // the image is decoded already
                }
            }

            imageView.setImageBitmap(bitmaps.get(position));

            // Listeners are set again each time a page is built. Each one reads only the pager's
            // current item, so whichever set was assigned last behaves the same.
            prevButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Phooter) getApplicationContext()).getSoundManager()
                            .playSound(R.raw.button);

                    // Moves back one page only when not already on page 0, then writes the tip of
                    // the new current item.
                    if ((parentViewPager.getCurrentItem() - 1 >= 0)) {
                        parentViewPager.setCurrentItem(
                                parentViewPager.getCurrentItem() - 1, true);
                        writeTip(parentViewPager.getCurrentItem());
                    }
                }

            });

            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Phooter) getApplicationContext()).getSoundManager()
                            .playSound(R.raw.button);

                    // Moves forward only while the next position is still below getCount.
                    if ((parentViewPager.getCurrentItem() + 1 < TutorialAdapter.this
                            .getCount())) {
                        parentViewPager.setCurrentItem(
                                parentViewPager.getCurrentItem() + 1, true);
                        writeTip(parentViewPager.getCurrentItem());
                    }

                }
            });

            parentViewPager
                    .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) {

                            // Dots up to and including the selected page are active. Selecting
                            // position 2 marks dots 0 to 2 active and dots 3 to 5 inactive.
                            for (int i = 0; i < TutorialAdapter.this.getCount(); i++) {
                                boolean active = false;
                                if (i <= position) {
                                    active = true;
                                }
                                drawDot(i, active);

                                writeTip(position);

                            }

                        }

                    });

            // Index 0 puts the new page first among the container's children.
            container.addView(imageView, 0);

            return imageView;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no state of its own.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            Log.d("xxx", "destroyItem " + position);
            try {
                // Recycling frees the page's pixel memory. Removing the entry keeps
                // clearBitmapsArray from recycling the same bitmap again.
                bitmaps.get(position).recycle();
                bitmaps.remove(position);
                System.gc();
            } catch (IndexOutOfBoundsException e) {
            }

            // The object passed in is the ImageView that instantiateItem returned for this
            // position.
            container.removeView((ImageView) view);

        }

        /**
         * Recycles and removes all stored bitmap instances.
         */
        protected void clearBitmapsArray() {
            // Null entries are skipped, and the array is cleared afterwards so none of these
            // bitmaps is recycled twice.
            if (bitmaps.size() > 0) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    Bitmap bitmap = bitmaps.valueAt(i);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                bitmaps.clear();

            }
        }

    }
}
