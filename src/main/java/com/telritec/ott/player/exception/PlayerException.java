package com.telritec.ott.player.exception;

/**
 * Raised by the players when they are started without what they must play.
 */
public class PlayerException extends Exception {

	private static final long serialVersionUID = 4310577936871129561L;

	public PlayerException(String detailMessage) {
		super(detailMessage);
	}

}
