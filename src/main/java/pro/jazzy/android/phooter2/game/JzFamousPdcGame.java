/*
 * Defines the famous photo category for the online game. It supplies the display strings, the
 * icons, id 23 and the category segment "famous" for the request path, and it differs from the
 * other shown categories in that its availability can change.
 */
package pro.jazzy.android.phooter2.game;

import android.content.Context;

import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import pro.jazzy.android.phooter2.R;

public class JzFamousPdcGame extends JzPdcGame {
	/**
	 * Built with the deprecated Date(year - 1900, zero-based month, day) constructor; the created
	 * and updated values are equal.
	 */
	final Date dateCreated = new Date(2012 - 1900, 3, 26);
	final Date dateUpdated = new Date(2012 - 1900, 3, 26);
	static final int name = R.string.famous;
	static final int difficulty = R.string.easy;
	static final int description = R.string.game_flickr_description;
	static final int iconActive = R.drawable.category_image_famous;
	static final int iconDeactive = R.drawable.category_image_famous_blocked;

	public JzFamousPdcGame(Context context)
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
		return isActive() ? iconActive : iconDeactive;
	}

	@Override
	public int getId() {
		return 23;
	}

	@Override
	public int getName() {
		return name;
	}

	@Override
	protected String getCategoryName() {
		return "famous";
	}

	@Override
	public boolean isActive() {
		// Activity is decided by the inherited isCategoryActive, given the localized famous name,
		// so getIcon can return the blocked icon here.
		return isCategoryActive(context.getString(R.string.famous));
	}

	@Override
	public int getDifficulty() {
		return difficulty;
	}
}
