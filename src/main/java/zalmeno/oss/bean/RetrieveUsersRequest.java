/*
 * Body of retrieveUsers, which carries only the client credentials and no transaction id.
 */
package zalmeno.oss.bean;

public class RetrieveUsersRequest {
	private ClientCredentials credentials;
	public ClientCredentials getCredentials() {
		return credentials;
	}
	public void setCredentials(ClientCredentials credentials) {
		this.credentials = credentials;
	}

}
