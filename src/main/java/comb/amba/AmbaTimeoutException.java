/*
 * Checked exception, with an optional message, for operations that time out.
 */
package comb.amba;

public class AmbaTimeoutException extends Exception {

	public AmbaTimeoutException() {
		super();
	}
	
	public AmbaTimeoutException(String message) {
		super(message);
	}
	
}
