package com.welnolio.unitevideo.App.Router.Exception;

/**
 * A request could not be routed to the engine (no engine, or an illegal busi packet).
 */
public class RouterException extends Exception {
	public RouterException(String message) {
		super(message);
	}
}
