/*
 * Contract that every game source meets: resource ids for name, icon, difficulty and description,
 * a photo count per round, and a supply of photos through prepare, getOne and append.
 */
package pro.jazzy.android.phooter2.game;

import java.util.ArrayList;
import java.util.Date;

import pro.jazzy.android.phooter2.photo.JzPhoto;
import pro.jazzy.android.phooter2.photo.PhotoException;

public interface JzGameInterface {
	int getIcon();
	
	int getName();

	int getDifficulty();

	int getDescription();

	boolean isActive();

	Date getDateCreate();

	Date getDateUpdated();
	
	int getNumberOfPhotos();
	
	int getId();
	
	void prepare() throws PhotoException;
	
	JzPhoto getOne() throws PhotoException;

	int append(ArrayList<JzPhoto> mPhotos) throws PhotoException;
}
