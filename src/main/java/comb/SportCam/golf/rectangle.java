package comb.SportCam.golf;

/**
 * One drawn rectangle, given by two opposite corners (x1, y1) and (x2, y2).
 */
public class rectangle {
	float x1,y1,x2,y2;
	public rectangle(float x1,float y1,float x2,float y2)
	{
		this.x1=x1;
		this.y1=y1;
		this.x2=x2;
		this.y2=y2;
	}
}
