/*
 * Pairs a value sp with a value i; storepointsforline and Integer are type parameters here.
 */
package comb.SportCam.golf;

public class line<storepointsforline,Integer>{
	storepointsforline sp;
	Integer i;
	public line(storepointsforline Pair,Integer si)
	{
		sp=Pair;
		i=si;
	}
}
