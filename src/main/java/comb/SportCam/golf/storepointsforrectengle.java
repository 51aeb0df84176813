/*
 * Holds seven drawing values; as in the other point holders, x1 goes to x, x2 to x1, y1 to y and
 * y2 to y1.
 */
package comb.SportCam.golf;

public class storepointsforrectengle {
	float x,x1,y,y1,x3,y3;
	double r;
	public storepointsforrectengle(float x1,float x2,float y1,float y2,double r,float x3,float y3)
	{
		this.x=x1;
		this.x1=x2;
		this.y=y1;
		this.y1=y2;
		this.r=r;
		this.x3=x3;
		this.y3=y3;
	}
}
