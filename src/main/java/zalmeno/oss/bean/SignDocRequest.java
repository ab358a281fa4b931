/*
 * Request body for signDoc: credentials, the document hash to sign, input parameters, a
 * transaction id and the suspendAfterSign flag.
 */
package zalmeno.oss.bean;

public class SignDocRequest {
	private ClientCredentials credentials;
	/**
	 * Jackson writes these bytes as a Base64 string.
	 */
	private byte[] documenthash;
	private InputParams[] 	params;
	private String        	transactionid; 
	/**
	 * A primitive, so NON_NULL never drops it: the JSON always carries it, false unless set.
	 */
	private boolean 		suspendAfterSign;
	public ClientCredentials getCredentials() {
		return credentials;
	}
	public void setCredentials(ClientCredentials credentials) {
		this.credentials = credentials;
	}
	public byte[] getDocumenthash() {
		return documenthash;
	}
	public void setDocumenthash(byte[] documenthash) {
		this.documenthash = documenthash;
	}
	public InputParams[] getParams() {
		return params;
	}
	public void setParams(InputParams[] params) {
		this.params = params;
	}
	public String getTransactionid() {
		return transactionid;
	}
	public void setTransactionid(String transactionid) {
		this.transactionid = transactionid;
	}
	public boolean isSuspendAfterSign() {
		return suspendAfterSign;
	}
	public void setSuspendAfterSign(boolean suspendAfterSign) {
		this.suspendAfterSign = suspendAfterSign;
	}
	
	
	
	
}
