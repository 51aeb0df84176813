/*
 * Checked exception for protocol errors, declared by AmbaManager.changeMode.
 */
package comb.amba;

@SuppressWarnings("serial")
public class AmbaInvalidProtocolException extends Exception {
	public AmbaInvalidProtocolException() {
	}

	public AmbaInvalidProtocolException(String message) {
		super(message);
	}
}
