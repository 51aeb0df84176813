/*
 * Pairs a value sp with a value i; storepoints and Integer here are type parameters, not the
 * classes with those names.
 */
package comb.SportCam.golf;

public class Rect<storepoints,Integer> {
	storepoints sp;
	Integer i;
	public Rect(storepoints Pair,Integer si)
	{
		sp=Pair;
		i=si;
	}
}
