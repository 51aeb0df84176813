package comb.SportCam.golf;

/**
 * Pairs a value sp with a value i; both type parameter names shadow real class names.
 */
public class circle<storepoints,Integer> {
	storepoints sp;
	Integer i;
	public circle(storepoints Pair,Integer si)
	{
		sp=Pair;
		i=si;
	}
}
