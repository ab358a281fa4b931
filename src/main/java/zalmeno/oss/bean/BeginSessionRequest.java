/*
 * Body of beginSession: the client credentials and the id of the transaction whose session is
 * opened; it must be sent before validateSession.
 */
package zalmeno.oss.bean;

public class BeginSessionRequest {
	private ClientCredentials credentials;
	private String transactionid;
	public ClientCredentials getCredentials() {
		return credentials;
	}
	public void setCredentials(ClientCredentials credentials) {
		this.credentials = credentials;
	}
	public String getTransactionid() {
		return transactionid;
	}
	public void setTransactionid(String transactionid) {
		this.transactionid = transactionid;
	}

}
