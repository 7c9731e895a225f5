/*
 * An unchecked exception, so start-check code can throw it without declaring it. It carries only a
 * message.
 */
package com.mimetra.tasks;

/**
 * Thrown when the app's manifest set-up fails a start check; it stops the start.
 */
public class InitValidateException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InitValidateException(String message) {
		super(message);
	}
}
