/*
 * Exception carrying a reason, the recipient it concerns, and a deep copy of a notification map.
 */
package services;

import java.util.Map;

import logging.GlobalError;

import util.Dolly;

public class RollbackException extends Exception {

	private String recipient = null;
	private Map<String, Object> notification = null;
	private String message = null;
 	
	/**
	 * A null argument leaves its field null. If cloning fails, GlobalError.fatal is called and
	 * notification is not set.
	 */
	public RollbackException(String message, String recipient, Map<String, Object> notification) {
		super(message);

		if (recipient != null) {
			this.recipient = new String(recipient);
		}

		if (message != null) {
			this.message = new String(message);
		}

		if (notification != null) {
			try {
				this.notification = (Map<String, Object>) Dolly.deepClone(notification);
			} catch (Exception e) {
				GlobalError.fatal("Failed to clone rollback notification");
			}
		}
	}

	public String getRecipient() {
		return recipient;
	}
	
	public Map<String, Object> getNotification() {
		return notification;
	}

	/**
	 * Returns the message as copied in the constructor, held apart from getMessage.
	 */
	public String getReason() {
		return message;
	}

	private static final long serialVersionUID = -6062198318154909642L;
}
