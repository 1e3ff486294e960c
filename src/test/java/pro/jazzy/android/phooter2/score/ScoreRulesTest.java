/*
 * Checks the scoring rules: one best result kept per category, replaced only by a lower distance
 * and read back by a new driver. It also checks the bounds where the stars, the face and the
 * result comment change with the total distance.
 */
package pro.jazzy.android.phooter2.score;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreRulesTest {

	@Test
	public void bestResultIsKeptPerCategoryOnlyWhenLower() {
		// Starts at 0. 7000 after 5000 is ignored and 3000 replaces it; the categories are
		// independent, and a fresh driver still reads 3000.
		JzScoreDriver scores = new JzScoreDriver(RuntimeEnvironment.getApplication());
		assertEquals(0, scores.getCategoryBestResult("Capitals"));
		scores.setCategoryBestResult("Capitals", 5000);
		scores.setCategoryBestResult("Capitals", 7000);
		assertEquals(5000, scores.getCategoryBestResult("Capitals"));
		scores.setCategoryBestResult("Capitals", 3000);
		assertEquals(3000, scores.getCategoryBestResult("Capitals"));
		scores.setCategoryBestResult("Sport", 9000);
		assertEquals(9000, scores.getCategoryBestResult("Sport"));
		assertEquals(3000, new JzScoreDriver(RuntimeEnvironment.getApplication()).getCategoryBestResult("Capitals"));
	}

	@Test
	public void starsFacesAndCommentsFollowTheTotalAtTheirBounds() {
		// Tested at each bound: under 500 gives 5 stars, 500 to 999 gives 4, 1000 to 2499 gives 3,
		// 2500 to 4999 gives 2, 5000 to 14999 gives 1, and 15000 gives 0.
		int[] totals = { 499, 500, 999, 1000, 2499, 2500, 4999, 5000, 14999, 15000 };
		int[] stars = { 5, 4, 4, 3, 3, 2, 2, 1, 1, 0 };
		for (int i = 0; i < totals.length; i++) {
			assertEquals("stars of " + totals[i], stars[i], JzPointsCalculator.distanceToStars(totals[i]));
		}
		// Pairs each total with its face: 249 gives 1, 250 gives 2, 1499 gives 3, 1500 gives 4,
		// 9999 gives 6 and 10000 gives 7; totals between these points are not checked.
		int[] faceTotals = { 249, 250, 1499, 1500, 9999, 10000 };
		int[] faces = { 1, 2, 3, 4, 6, 7 };
		for (int i = 0; i < faceTotals.length; i++) {
			assertEquals("face of " + faceTotals[i], faces[i], JzPointsCalculator.distanceToPhootieHappiness(faceTotals[i]));
		}
		// A total of 0 gives the best comment, and 10000 the worst one checked here.
		assertEquals("Brilliant, dude!", JzPointsCalculator.distanceToResultDescription(0));
		assertEquals("It wasn't good...", JzPointsCalculator.distanceToResultDescription(10000));
	}
}
