package org.cyreto.common.exception;

/**
 * Unchecked failure of the helpers; the message names the class or property that failed.
 */
public class GenesisException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public GenesisException(String message) {
		super(message);
	}

	/**
	 * Used to wrap a lower failure; callers still read its message through getCause().
	 */
	public GenesisException(String message, Throwable cause) {
		super(message, cause);
	}
}
