/*
 * Checked exception whose four constructors pass message and cause straight to Exception, with a
 * fixed serialVersionUID for serialization compatibility.
 */
package com.telritec.ott.data.portal.exception;

/**
 * top level exception class for portal
 */
public class PortalException extends Exception {

	private static final long serialVersionUID = -1792666634717135362L;

	public PortalException() {
		super();
	}

	public PortalException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PortalException(String detailMessage) {
		super(detailMessage);
	}

	public PortalException(Throwable throwable) {
		super(throwable);
	}

}
