/*
 * Stand-in for the Facebook SDK 3 Response: handed to Request.GraphUserCallback beside the user.
 * The app reads nothing from it.
 */
package com.facebook;

public class Response {

	Response() {
	}
}
