package com.scoreloop.client.android.core.controller;

/** Stand-in for the Scoreloop client: a request that was called off. */
public class RequestCancelledException extends Exception {
	public RequestCancelledException() {
		super("request cancelled");
	}
}
