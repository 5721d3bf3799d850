package cz.galtavex.utils;

/**
 * Argument checks in the style of Guava's Preconditions; only what the library needs.
 */
public final class Preconditions {

	private Preconditions() {
	}

	/**
	 * Returns the reference unchanged, so the check can be used inline.
	 * 
	 * @throws NullPointerException if reference is null
	 */
	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			// Thrown without a message, so the stack trace is the only hint to which argument was
			// null.
			throw new NullPointerException();
		}
		return reference;
	}
}
