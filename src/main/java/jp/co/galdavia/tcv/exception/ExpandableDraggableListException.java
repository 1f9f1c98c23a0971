/*
 * Unchecked exception, so callers need not declare or catch it; each of the four constructors
 * passes its message and cause unchanged to RuntimeException.
 */
package jp.co.galdavia.tcv.exception;

public class ExpandableDraggableListException extends RuntimeException {

	public ExpandableDraggableListException() {
		super();
	}

	public ExpandableDraggableListException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ExpandableDraggableListException(Throwable throwable) {
		super(throwable);
	}

	public ExpandableDraggableListException(String detailMessage) {
		super(detailMessage);
	}

}
