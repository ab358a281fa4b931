/*
 * Body of FeaLcm: the client credentials, the transaction whose certificate changes state, and the
 * operation. The example and the tests send REVOKE, and the logging test expects clientpwd to be
 * masked when this body is logged.
 */
package zalmeno.oss.bean;

/**
 * Body of FeaLcm; operation is SUSPEND, REACTIVATE or REVOKE.
 */
public class LcmRequest {
	private ClientCredentials credentials;
	private String transactionid;
	private String operation;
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
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}

}
