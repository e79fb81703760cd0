/*
 * Stand-in for the Facebook SDK 3 GraphUser: the signed-in account as Request.newMeRequest
 * answers it.
 */
package com.facebook.model;

public interface GraphUser {

	String getId();

	String getName();

	String getFirstName();

	String getLastName();

	/** A field of the user by its Graph name (for example "email"), or null when it is absent. */
	Object getProperty(String propertyName);
}
