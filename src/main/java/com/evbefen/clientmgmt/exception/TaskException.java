/*
 * Checked exception that a ProgressTask subclass's runTask may throw to report failure.
 */
package com.evbefen.clientmgmt.exception;

public final class TaskException extends Exception {
    public TaskException() {
        super();
    }

    public TaskException(String message) {
        super(message);
    }
}
