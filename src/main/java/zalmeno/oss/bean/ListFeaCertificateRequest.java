/*
 * Request body for listCerts: client credentials plus a transaction id, written to JSON by the
 * proxy with null fields left out.
 */
package zalmeno.oss.bean;

public class ListFeaCertificateRequest {
	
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
