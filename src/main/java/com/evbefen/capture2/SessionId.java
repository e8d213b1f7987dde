package com.evbefen.capture2;

public final class SessionId {
	/**
	 * -1 marks an unset id; equals and hashCode use only this field.
	 */
	public int value = -1;

	public final boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (!(obj instanceof SessionId))
			return false;

		return value == ((SessionId) obj).value;
	}

	public final int hashCode() {
		return value;
	}
}
