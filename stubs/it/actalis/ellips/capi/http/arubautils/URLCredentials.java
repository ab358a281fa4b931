/*
 * Stand-in for the maker's HTTP helper of the same name, which no registry serves: written from
 * its callers. A user and a password that RestClient sends as HTTP Basic authentication.
 */
package it.actalis.ellips.capi.http.arubautils;

public class URLCredentials {
	private final String user;
	private final String password;

	public URLCredentials(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
