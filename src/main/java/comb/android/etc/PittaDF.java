/*
 * Holds a lazily created shared instance; there is no other state or behavior.
 */
package comb.android.etc;

public class PittaDF {
	private static PittaDF instance = null;

	// Singleton
	public static PittaDF getInstance() {
		if (instance == null) {
			instance = new PittaDF();
		}
		return instance;
	}
	
	public PittaDF(){
		
	}
}
