/*
 * Request body for retrieveTransactionExtraInfo, carrying credentials, a transaction id and a
 * session token; the proxy writes it to JSON without null fields and masks clientpwd before
 * logging it.
 */
package zalmeno.oss.bean;

public class RetrieveTransactionExtraInfoRequest {
	private ClientCredentials credentials; 
	
	private String transactionid; 

	private String sessiontoken;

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

	public String getSessiontoken() {
		return sessiontoken;
	}

	public void setSessiontoken(String sessiontoken) {
		this.sessiontoken = sessiontoken;
	}
}
