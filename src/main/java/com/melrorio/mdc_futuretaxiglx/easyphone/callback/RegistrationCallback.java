package com.melrorio.mdc_futuretaxiglx.easyphone.callback;

/**
 * Every method is an empty default, so subclasses override only the registration events they care
 * about.
 */
public abstract class RegistrationCallback {
	/**
	 * This method is called when Registration OK.
	 */
	public void registrationOk() {
	}

	/**
	 * This method is called if registration progress
	 */
	public void registrationProgress() {
	}

	/**
	 * This method is called if registration none or such
	 */
	public void registrationNone() {
	}

	/**
	 * This method is called if registration clearing
	 */
	public void registrationCleared() {
	}

	/**
	 * This method is called when Registration Failed.
	 */
	public void registrationFailed() {
	}
}
