/*
 * Lists the game categories as rows and, on a tap or a "retry" extra, readies the chosen game
 * driver and downloads its photos before the game starts. A tap sets the driver on the Phooter
 * application, then DownloadDbTask runs jzGameDriver.prepare() behind a progress dialog and, when
 * that finishes, starts DownloadImagesTask, which fetches photos until the driver's count is
 * reached. Both tasks share the dialog built by onCreateDialog through the dialog and
 * progressDialog fields, and each sets its own listeners on it. The start button inside the dialog
 * then opens JzPhotoActivity.
 */
package pro.jazzy.android.phooter2.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;
import pro.jazzy.android.phooter2.game.JzCapitalsPdcGame;
import pro.jazzy.android.phooter2.game.JzFamousPdcGame;
import pro.jazzy.android.phooter2.game.JzGameInterface;
import pro.jazzy.android.phooter2.game.JzLocalPhotosGame;
import pro.jazzy.android.phooter2.game.JzNaturePdcGame;
import pro.jazzy.android.phooter2.game.JzSportPdcGame;
import pro.jazzy.android.phooter2.other.JzProgressDialog;
import pro.jazzy.android.phooter2.other.JzQuotes;
import pro.jazzy.android.phooter2.other.MapUtils;
import pro.jazzy.android.phooter2.photo.JzLocalPhoto;
import pro.jazzy.android.phooter2.photo.JzPhoto;
import pro.jazzy.android.phooter2.photo.PhotoException;
import pro.jazzy.android.phooter2.score.JzScoreDriver;

public class JzCategoryActivity extends JzActivity {
	Phooter phooter=null;
	
	JzScoreDriver jzScoreDriver;
	/**
	 * Static, so every instance shares it; onCreate clears it before refilling, so a recreated
	 * activity does not list each category twice.
	 */
	static ArrayList<JzGameInterface> jzGameDrivers = new ArrayList<JzGameInterface>();

	SharedPreferences settings;
	/**
	 * Intent to JzPhotoActivity, built once in onCreate and started by startGame.
	 */
	Intent i=null;
	
	/**
	 * Set by onCreateDialog for the photo and database ids; each task attaches its dismiss and
	 * cancel listeners to it right after the dialog is shown.
	 */
	Dialog dialog=null;
	ProgressDialog progressDialog;
	ProgressBar progressBar;
	
	/**
	 * Dialog ids for showDialog, dismissDialog and removeDialog; this class only ever shows
	 * PHOTO_PROGRESS_DIALOG.
	 */
	static final int PHOTO_PROGRESS_DIALOG = 0;
	static final int DB_PROGRESS_DIALOG = 1;
	static final int DIALOG_INFO = 2;
	
	JzGameInterface jzGameDriver;
	Typeface tf;
	
	/**
	 * Created with the activity on the main thread, so messages sent from doInBackground update
	 * the horizontal bar on the UI thread. Messages are ignored before onPreExecute finds
	 * progressBar, and after onCancelled nulls progressDialog.
	 */
	private Handler uiCallback = new Handler() {
		@Override
    	public void handleMessage(Message msg) {
			if (progressDialog!=null && progressBar !=null) {
				progressBar.setProgress(msg.arg1);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phooter_category);
		
		settings = getApplicationContext().getSharedPreferences("PhooterPrefs", Context.MODE_PRIVATE);
    	phooter=(Phooter)getApplicationContext();
    	tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/geoslab.otf");

		i = new Intent(getApplicationContext(), JzPhotoActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		ImageView backButton = (ImageView) findViewById(R.id.category_button_back);
		backButton.setOnClickListener(
				new ImageView.OnClickListener() {
					
					public void onClick(View v) {
						phooter.getSoundManager().playSound(R.raw.button);
                    	// CLEAR_TOP returns to an existing menu instance and closes the activities
                    	// above it, instead of stacking a new menu.
                    	Intent i = new Intent(getApplicationContext(), JzMenuActivity.class);
                    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                        startActivity(i);
					}
				}
		);
		
        jzScoreDriver = new JzScoreDriver(getApplicationContext());

        jzGameDrivers.clear();
        
        // If a constructor throws ParserConfigurationException, the drivers added before it stay
        // in the list and the rest are skipped, so fewer rows appear.
        try {
			jzGameDrivers.add(new JzFamousPdcGame(getApplicationContext()));
	        jzGameDrivers.add(new JzCapitalsPdcGame(getApplicationContext()));
	        jzGameDrivers.add(new JzSportPdcGame(getApplicationContext()));
	        jzGameDrivers.add(new JzNaturePdcGame(getApplicationContext()));
	        jzGameDrivers.add(new JzLocalPhotosGame(this));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
        
        fillOptionsList(jzGameDrivers);
        
        // A "retry" extra starts the same flow as tapping that category's row: the driver whose id
        // matches is set, game and scores are reset, and the database task starts. getInt returns
        // 0 when the key is absent.
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            int gameId = extras.getInt("retry");

                for (JzGameInterface jzGameDriver : jzGameDrivers) {
                	if (jzGameDriver.getId()==gameId) {
                        phooter.setGameDriver(jzGameDriver);
                        phooter.resetGameAndScores();
                        this.jzGameDriver = jzGameDriver;
                        new DownloadDbTask().execute();
                	}
                }
        }
	}


	
	/**
	 * On regaining focus, music that is not playing is resumed; if resumeMusic reports failure,
	 * the looped track starts from the beginning.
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
	

	
	@Override
    protected Dialog onCreateDialog(int id) {
        // Each id builds a new JzProgressDialog with a spinner. The activity keeps the dialog it
        // built until removeDialog, so this runs again only after a task removes it.
        switch (id) {
        case PHOTO_PROGRESS_DIALOG:
        	progressDialog = new JzProgressDialog(JzCategoryActivity.this);
        	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	progressDialog.setProgress(0);
        	dialog = progressDialog;
        	return progressDialog;
        case DB_PROGRESS_DIALOG:
        	progressDialog = new JzProgressDialog(JzCategoryActivity.this);
        	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	dialog = progressDialog;
        	return progressDialog;
        // Unlike the other two ids, this one leaves the dialog field unchanged.
        case DIALOG_INFO:
        	progressDialog = new JzProgressDialog(JzCategoryActivity.this);
        	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	return progressDialog;
        default:
            return null;
        }
    }
    
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs on every showDialog, including when a kept dialog is shown again, so the maximum
        // always matches the current driver's photo count.
        switch (id) {
        case PHOTO_PROGRESS_DIALOG:
					progressDialog.setProgress(0);
	                progressDialog.setMax(jzGameDriver.getNumberOfPhotos());
	            break;
        default:
            break;
        }
    }
	

	
   
    /**
     * First stage: jzGameDriver.prepare() runs off the UI thread behind the photo dialog, and the
     * image stage starts only when it returns.
     */
    private class DownloadDbTask extends AsyncTask<Void, Integer, Void> implements DialogInterface.OnDismissListener  {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				jzGameDriver.prepare();
			} catch (PhotoException pe) {
				Log.e("Phooter", pe.getMessage());
				cancel(true);
				dismissDialog(PHOTO_PROGRESS_DIALOG);
				runOnUiThread(new Runnable() {
				     public void run() {
	                     Toast.makeText(JzCategoryActivity.this, "Error loading photos, try again", Toast.LENGTH_SHORT).show();
				     }
				});
			}
			return null;
		}
		
        /**
         * Closing the dialog while the driver is being prepared cancels the task and removes the
         * dialog, so the next showDialog builds a fresh one.
         */
        public void onDismiss(final DialogInterface dialog) {
        	this.cancel(true);
       		removeDialog(PHOTO_PROGRESS_DIALOG);
        }

		
		protected void onPostExecute(Void result) {
				new DownloadImagesTask().execute();
		}

		/**
		 * showDialog builds the dialog at once through onCreateDialog, so the dialog field is set
		 * when the next line runs.
		 */
		protected void onPreExecute() {
			showDialog(PHOTO_PROGRESS_DIALOG);
			dialog.setOnDismissListener(this);
		}

	}

    /**
     * Second stage: collects distinct, spread-out photos into a private list and copies them to
     * phooter.getPhotos() only after the loop ends.
     */
    private class DownloadImagesTask extends AsyncTask<Void, Integer, Void> implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    	
		TextView quoteTextView;
		TextView authorTextView;
		
		protected Void doInBackground(Void... params) {
			// The back button inside the dialog reopens this activity with CLEAR_TOP. Views are
			// wired on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					ImageView backBtn = (ImageView) progressDialog.findViewById(R.id.category_button_back);
					backBtn.setOnClickListener(
							new ImageView.OnClickListener() {
						
								public void onClick(View v) {
									phooter.getSoundManager().playSound(R.raw.button);
									Intent i = new Intent();
			    	            	i.setClass(getApplicationContext(), JzCategoryActivity.class);
			    	            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                		startActivity(i);					
								}
							}
					);
				}
			});
			// Cleared first so the shared list stays empty while photos are fetched.
			phooter.getPhotos().clear();

			// Resets the bar to zero through uiCallback.
			Message msg = uiCallback.obtainMessage();
			msg.arg1 = 0;
			uiCallback.sendMessage(msg);
			
			ArrayList<JzPhoto> jzPhotos = new ArrayList<JzPhoto>();

			
			// A single budget of 100 tries covers every pass, kept or rejected. For example, 12
			// rejections plus 10 kept photos use 22 tries.
			int attempts = 100;
			JzPhoto jzPhoto;
			// A local photo that is too close is rejected while this counter is above zero. After
			// three such rejections the next close one is let through, and the counter goes back
			// to 3.
			int localAttempts = 3;
			while (attempts > 0 && !isCancelled()) {
				attempts--;
				try {
					Log.i("Phooter", "attempts="+attempts);
					jzPhoto = jzGameDriver.getOne();

				
					// Each candidate is checked against every photo already kept. Any
					// PhotoException drops the candidate, is logged as a warning, and the loop
					// takes another try.
					for (JzPhoto existingJzPhoto : jzPhotos) {
                        if (existingJzPhoto.getPhotoUrl().equals(jzPhoto.getPhotoUrl())) {
                            throw new PhotoException("Photo is duplicated, url: "+jzPhoto.getPhotoUrl());
                        }
                    	// The limit depends on the kept photo's type: 10000 for a JzLocalPhoto and
                    	// 100000 for any other, in calculateDistance's units (the messages call
                    	// them 10 km and 100 km).
                    	if (existingJzPhoto instanceof JzLocalPhoto) {
                        	double distance = MapUtils.calculateDistance(new LatLng(existingJzPhoto.getLat(), existingJzPhoto.getLng()), new LatLng(jzPhoto.getLat(), jzPhoto.getLng()));
                        	if (distance < 10000) {
                        		if (localAttempts>0) {
                        			localAttempts--;
                                	throw new PhotoException("Distance is closer than 10km, 1st: "+jzPhoto.getPhotoUrl()+" 2nd: "+existingJzPhoto.getPhotoUrl());
                        		} else {
                        			Log.i("Phooter", "localAttempts<0 - allowing photo");
                        			localAttempts = 3;
                        		}
                        	}                    		
                    	} else {
                        	double distance = MapUtils.calculateDistance(new LatLng(existingJzPhoto.getLat(), existingJzPhoto.getLng()), new LatLng(jzPhoto.getLat(), jzPhoto.getLng()));
                        	if (distance < 100000) {
                                    throw new PhotoException("Distance is closer than 100km, 1st: "+jzPhoto.getPhotoUrl()+" 2nd: "+existingJzPhoto.getPhotoUrl());
                        	}
                    	}
                    }
                    // A photo is downloaded only after it passes every check, so rejected
                    // candidates cost no download.
                    jzPhoto.downloadPhoto();
                    if (!jzPhoto.hasPhoto()) {
                        throw new PhotoException("Photo cannot be downloaded, unknown error, photo url: "+jzPhoto.getPhotoUrl());
                    }

                    jzPhotos.add(jzPhoto);

					// uiCallback moves the bar. publishProgress reaches onProgressUpdate, which
					// only calls the base class.
					msg = uiCallback.obtainMessage();
					msg.arg1 = jzPhotos.size();
					uiCallback.sendMessage(msg);
					publishProgress(msg.arg1);
					
					// Stops once the kept count reaches the driver's target; for example, the loop
					// ends on the 10th kept photo when getNumberOfPhotos() is 10.
					if (jzGameDriver.getNumberOfPhotos() <= jzPhotos.size()) {
						break;
					}
					
				} catch (PhotoException pe) {
					Log.w("Phooter", pe.getMessage());
					continue;
				}
			}
			// Attempts ran out short of the photos. The dialog is removed and the task is
			// cancelled, so onPostExecute won't wire the start button.
			if (attempts<=0 && jzPhotos.size() < jzGameDriver.getNumberOfPhotos()){
				Log.e("Phooter", "Error during download");
				removeDialog(PHOTO_PROGRESS_DIALOG);
				runOnUiThread(new Runnable() {
				     public void run() {
	                     Toast.makeText(JzCategoryActivity.this, "Error loading photos, try again", Toast.LENGTH_SHORT).show();
				     }
				});
				this.cancel(true);
			} else {
				// Reached when the set is complete, or when a cancel stopped the loop while tries
				// were left.
				phooter.getPhotos().clear();
				phooter.getPhotos().addAll(jzPhotos);
		
				
				// If the dialog was dismissed meanwhile, the photos are passed to
				// jzGameDriver.append and the shared list is emptied again.
				if (isCancelled()) {
					try {
						jzGameDriver.append(phooter.getPhotos());
					} catch (PhotoException pe) {
						Log.e("Phooter", pe.getMessage());					
					}
					phooter.getPhotos().clear();
				}		
				phooter.getFirstPhoto();
			}
			return null;
		}
		
        /**
         * Dismissing the dialog stops the loop at its next isCancelled check, without interrupting
         * a download in progress, and removes the dialog.
         */
        public void onDismiss(final DialogInterface dialog) {
        	this.cancel(false);
       		removeDialog(PHOTO_PROGRESS_DIALOG);
        }

        /**
         * Set by onPostExecute once the set is ready. Backing out then passes the photos to
         * jzGameDriver.append and empties the shared list; Dialog.cancel also dismisses, so
         * onDismiss runs afterwards.
         */
        public void onCancel(final DialogInterface dialog) {
				try {
					jzGameDriver.append(phooter.getPhotos());
				} catch (PhotoException pe) {
					Log.e("Phooter", pe.getMessage());					
				}
				phooter.getPhotos().clear();
        }

		@Override
		protected void onCancelled() {
			// With progressDialog null, uiCallback ignores any progress messages still queued.
			progressDialog=null;
		}



		protected void onPostExecute(Void result) {
			// Wires the dialog only for a finished set: the start button gets its click handler,
			// becomes fully opaque and pulses.
			if (!this.isCancelled()) {
				// Replaces the cancel listener set in onPreExecute, so backing out now runs
				// onCancel.
				dialog.setOnCancelListener(this);
				ImageView startBtn = (ImageView) progressDialog.findViewById(R.id.category_button_start);
				startBtn.setOnClickListener(
						new ImageView.OnClickListener() {
							
							public void onClick(View v) {
								phooter.getSoundManager().playSound(R.raw.button);
	    	                	startGame();
							}
						}
				);
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_pulse);
				// setAlpha(float) exists only from Honeycomb on, so older devices skip this step.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
		        	startBtn.setAlpha(1f);
				}
        		startBtn.startAnimation(animation);
			}
		}


		/**
		 * Takes over the dialog DownloadDbTask left open: this dismiss listener replaces the first
		 * stage's, and a cancel dismisses the dialog, so backing out ends in onDismiss.
		 */
		protected void onPreExecute() {
			dialog.setOnDismissListener(this);
	       	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	         public void onCancel(DialogInterface dialog) {
	        	 dialog.dismiss();
	         }
	     });
			// Swaps the spinner for the horizontal bar, which uiCallback fills up to the photo
			// count.
			ProgressBar spinnerProgressBar = (ProgressBar) progressDialog.findViewById(R.id.phooher_progress_dialog_spinner_progress_bar);
			progressBar = (ProgressBar) progressDialog.findViewById(R.id.phooher_progress_dialog_horizontal_progress_bar);
			progressBar.setVisibility(View.VISIBLE);
			spinnerProgressBar.setVisibility(View.GONE);
			
			progressBar.setMax(jzGameDriver.getNumberOfPhotos());
			
			quoteTextView = (TextView) progressDialog.findViewById(R.id.phooher_progress_dialog_quote);
			authorTextView = (TextView) progressDialog.findViewById(R.id.phooher_progress_dialog_author);
			quoteTextView.setTypeface(tf);
			authorTextView.setTypeface(tf);
			// quote[0] is the text and quote[1] its author, as the two views use them.
			String[] quote = JzQuotes.getQuote();
			quoteTextView.setText("\""+quote[0]+"\"");
			authorTextView.setText("- "+quote[1]);
		}


		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

    }

    
    /**
     * Stops the menu music and resets the game map, then opens JzPhotoActivity with the intent
     * built in onCreate.
     */
    private void startGame() {
        phooter.getSoundManager().stopMusic();
        phooter.resetGameMap();
		startActivity(i);
    }

    /**
     * Inflates one row per driver into game_list_layout, in list order.
     */
    private void fillOptionsList(ArrayList<JzGameInterface> jzGameDrivers) {
		LinearLayout gamesList = (LinearLayout)findViewById(R.id.game_list_layout);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        for (final JzGameInterface jzGameDriver : jzGameDrivers) {
        	// Only a JzLocalPhotosGame can be unavailable; every other driver counts as available.
        	boolean isAvailableIfLocal = true;
        	if (jzGameDriver instanceof JzLocalPhotosGame) {
                JzLocalPhotosGame jzLocalPhotosGame = (JzLocalPhotosGame)jzGameDriver;
                if (!jzLocalPhotosGame.isAvailable()) {
        			isAvailableIfLocal = false;
        		}
        	}

        LinearLayout gameLayout = (LinearLayout)inflater.inflate(R.layout.category_icon_layout, null);

        ImageView iconView = (ImageView) gameLayout.findViewById(R.id.category_picture);
        iconView.setImageDrawable(getResources().getDrawable(jzGameDriver.getIcon()));
        
        boolean isActive = jzGameDriver.isActive();
        
        TextView categoryNameView = (TextView)gameLayout.findViewById(R.id.category_title);
        categoryNameView.setTypeface(tf);
        
        TextView categoryDifficultyView = (TextView)gameLayout.findViewById(R.id.category_difficulty);
        categoryDifficultyView.setTypeface(tf);
        categoryDifficultyView.setTextColor(Color.parseColor("#9d9f9e"));
        
        TextView categoryBestScoreView = (TextView)gameLayout.findViewById(R.id.category_score);
        categoryBestScoreView.setTypeface(tf);
        
        // An inactive driver gets its icon but no text and no click handler.
        if (isActive) {
        	categoryNameView.setTextColor(Color.parseColor("#e14701"));
        	categoryNameView.setText(getString(jzGameDriver.getName()));
        	categoryDifficultyView.setText(getString(jzGameDriver.getDifficulty()));
        	// The best result is looked up by the category's resolved name string and shown with a
        	// km suffix.
        	categoryBestScoreView.setText("Best: "+jzScoreDriver.getCategoryBestResult(getResources().getString(jzGameDriver.getName()))+" km");
        	if (isAvailableIfLocal) {
                gameLayout.setOnClickListener(new LinearLayout.OnClickListener() {
                    
                     public void onClick(View v) {
                             phooter.getSoundManager().playSound(R.raw.button);
                             // A tap records a tracking event, sets the driver on the application,
                             // resets game and scores, and starts DownloadDbTask.
                             phooter.tracker.trackEvent("category","new_game",getString(jzGameDriver.getName()),0);
                             phooter.setGameDriver(jzGameDriver);
                             phooter.resetGameAndScores();
                             JzCategoryActivity.this.jzGameDriver = jzGameDriver;
                             new DownloadDbTask().execute();
                     }
             });        		
        	} else {
        		// Only an unavailable JzLocalPhotosGame reaches this branch. Its row shows the
        		// disabled icon, and a tap shows a hint toast instead of starting a game.
        		iconView.setImageDrawable(getResources().getDrawable(((JzLocalPhotosGame)jzGameDriver).getDisabledIcon()));
                gameLayout.setOnClickListener(new LinearLayout.OnClickListener() {
                    public void onClick(View v) {
                        phooter.getSoundManager().playSound(R.raw.button);
                        Toast.makeText(JzCategoryActivity.this, "Enable Geo-tagging and take more photos with your phone!", Toast.LENGTH_SHORT).show();
                    }
                });
        	}
        }
        gamesList.addView(gameLayout);
        }	
	}    
 }
