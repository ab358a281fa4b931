/*
 * Stand-in for the maker's HTTP helper of the same name, which no registry serves: written from
 * its callers. Made by the caller and handed to RestClient, which takes its timeout from it.
 */
package it.actalis.ellips.capi.http.arubautils;

public class UrlClient {
	private final int timeoutMillis;

	public UrlClient(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	/** The connect and read timeout of each request, in milliseconds; 0 waits for ever. */
	public int getTimeoutMillis() {
		return timeoutMillis;
	}
}
