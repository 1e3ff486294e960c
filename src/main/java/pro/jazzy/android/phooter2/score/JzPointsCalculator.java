/*
 * Turns hit data into scores and ratings: it sums the points of a collection of player hits, and
 * maps one distance to a star count and to a happiness level from 1 to 7. The happiness level in
 * turn picks a result message. Every method is static and keeps no state.
 */
package pro.jazzy.android.phooter2.score;

import java.util.Collection;

public class JzPointsCalculator
{	
	/* STATIC METHODS */
	public static int sumPlayerHits(Collection<JzPlayerHit> allPlayerHits)
	{
		int totalPointsSum = 0;
		
		// Each hit adds its distance plus both penalties; an empty collection gives 0.
		for(JzPlayerHit playerHit : allPlayerHits) { totalPointsSum += playerHit.getPointsSum(); }
		
		return totalPointsSum;
	}

	/* GENERAL */
	public static int distanceToStars(int dist)
	{
		int stars = 5;
		
		// Shorter distances rate higher: 700 is not below 500 but is below 1000, so it earns 4
		// stars, and 15000 or more earns 0.
		if(dist < 500) stars = 5;
		else if(dist < 1000) stars = 4;
		else if(dist < 2500) stars = 3;
		else if(dist < 5000) stars = 2;
		else if(dist < 15000) stars = 1;
		else stars = 0;
		
		return stars;
	}
	
	public static int distanceToPhootieHappiness(int distance)
	{		
		int phootieHappiness;
		
		// The level rises with distance, so 1 is the closest band; for example 1200 falls in the
		// below-1500 band and gives 3.
		if(distance < 250) phootieHappiness = 1;
		else if(distance < 500) phootieHappiness = 2;
		else if(distance < 1500) phootieHappiness = 3;
		else if(distance < 3000) phootieHappiness = 4;
		else if(distance < 5000) phootieHappiness = 5;
		else if(distance < 10000) phootieHappiness = 6;
		else phootieHappiness = 7;
		
		return phootieHappiness;
	}
	
	public static String distanceToResultDescription(int distance)
	{
		String resultDescription;
		// The message follows the happiness level, so a distance of 1200 gives level 3 and
		// "Congratulations!".
		switch(distanceToPhootieHappiness(distance))
		{
			case 1:
				resultDescription = "Brilliant, dude!";
				break;
			case 2:
				resultDescription = "That was great!";
				break;
			case 3:
				resultDescription = "Congratulations!";
				break;
			case 4:
				resultDescription = "Nice work, really!";
				break;
			case 5:
				resultDescription = "Maybe next time...";
				break;
			case 6:
				resultDescription = "Practise more!";
				break;
			case 7:
				resultDescription = "It wasn't good...";
				break;
			default:
				resultDescription = ":(:(:(:(:(";
		}// end of switch
		
		return resultDescription;
	}
}// end of class
