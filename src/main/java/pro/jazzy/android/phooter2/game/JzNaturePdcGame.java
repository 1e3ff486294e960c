/*
 * Defines the nature photo category for the online game. It supplies the display strings, the
 * icons, id 17 and the category segment "nature" that JzPdcGame puts into its request path;
 * downloading and storing photos come from the superclass.
 */
package pro.jazzy.android.phooter2.game;

import android.content.Context;

import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import pro.jazzy.android.phooter2.R;

public class JzNaturePdcGame extends JzPdcGame {
	/**
	 * Built with the deprecated Date(year - 1900, zero-based month, day) constructor; the created
	 * and updated values are equal.
	 */
	final Date dateCreated = new Date(2011 - 1900, 4, 12);
	final Date dateUpdated = new Date(2011 - 1900, 4, 12);
	static final int name = R.string.nature;
	static final int difficulty = R.string.hard;
	static final int description = R.string.game_flickr_description;
	static final int iconActive = R.drawable.category_image_nature;
	static final int iconDeactive = R.drawable.category_image_nature_blocked;

	public JzNaturePdcGame(Context context)
			throws ParserConfigurationException {
		super(context);
	}

	@Override
	public Date getDateCreate() {
		return dateCreated;
	}

	@Override
	public Date getDateUpdated() {
		return dateUpdated;
	}

	@Override
	public int getDescription() {
		return description;
	}

	@Override
	public int getIcon() {
		// isActive here returns true unconditionally, so the blocked icon is never chosen.
		return isActive() ? iconActive : iconDeactive;
	}

	@Override
	public int getId() {
		return 17;
	}

	@Override
	public int getName() {
		return name;
	}

	@Override
	protected String getCategoryName() {
		return "nature";
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public int getDifficulty() {
		return difficulty;
	}
}
