/*
 * Callback type that receives the registration id string through onRegistration.
 */
package es.caltetor.android;

public abstract class OnGCMRegistrationListener {
	public abstract void onRegistration(String registrationId);
}
