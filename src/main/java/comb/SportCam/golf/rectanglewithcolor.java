/*
 * Pairs a value r with a value i; rectangle and Integer are type parameters, not classes.
 */
package comb.SportCam.golf;

public class rectanglewithcolor <rectangle,Integer> {
	rectangle r;
	Integer i;
	public rectanglewithcolor(rectangle Pair,Integer si)
	{
		this.r=Pair;
		this.i=si;
	}
}
