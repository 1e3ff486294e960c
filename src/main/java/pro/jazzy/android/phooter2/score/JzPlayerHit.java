package pro.jazzy.android.phooter2.score;

/**
 * Holds one hit's distance and two penalties. Points are their plain sum, so every add or set
 * changes getPointsSum directly.
 */
public class JzPlayerHit
{
	/* DATA MEMBERS */
	private int distance;
	private int tilesPenaulty;
	private int radarPenaulty;
	
	/* CONSTRUCTOR */
	public JzPlayerHit(int distance, int tilesPenaulty, int radarPenaulty)
	{
		this.distance = distance;
		this.tilesPenaulty = tilesPenaulty;
		this.radarPenaulty = radarPenaulty;
	}
	
    /* GENERAL */
    /**
     * Points are the plain sum of the distance and both penalties.
     */
    public int getPointsSum()
    {
    	return distance + tilesPenaulty + radarPenaulty;
    }
    
    /* SETTERS & GETTERS */
    public void addTilePenaulty(int penaulty) { this.tilesPenaulty += penaulty; }
    public void addRadarPenaulty(int penaulty) { this.radarPenaulty += penaulty; }
    public void setDistance(int dist) { this.distance = dist; }
    public void setRadarPenaulty(int radarPen) { this.radarPenaulty = radarPen; }
    public int getDistance() { return distance; }
    public int getTilesPenaulty() { return tilesPenaulty; }
    public int getRadarPenaulty() { return radarPenaulty; }
}// end of class
