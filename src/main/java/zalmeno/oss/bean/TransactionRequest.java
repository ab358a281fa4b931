/*
 * Request body for createFEATransaction, filled in by the caller and written to JSON by the proxy
 * with null fields left out.
 */
package zalmeno.oss.bean;

import java.util.List;

public class TransactionRequest {
	private ClientCredentials credentials;
	/**
	 * Written as a JSON array, and left out entirely when null.
	 */
	private CertInfo[] certInfo;
	private String transactionid;
	private String authtype;
	private String authid;
	/**
	 * Boxed Long, so an unset count is omitted from the JSON instead of being sent as 0.
	 */
	private Long   numberofsignatures;
	/**
	 * Serialised as a JSON array of Info objects when set.
	 */
	private List<Info> extraInfo;
	public ClientCredentials getCredentials() {
		return credentials;
	}
	public void setCredentials(ClientCredentials credentials) {
		this.credentials = credentials;
	}
	public CertInfo[] getCertInfo() {
		return certInfo;
	}
	public void setCertInfo(CertInfo[] certInfo) {
		this.certInfo = certInfo;
	}
	public String getTransactionid() {
		return transactionid;
	}
	public void setTransactionid(String transactionid) {
		this.transactionid = transactionid;
	}
	public String getAuthtype() {
		return authtype;
	}
	public void setAuthtype(String authtype) {
		this.authtype = authtype;
	}
	public String getAuthid() {
		return authid;
	}
	public void setAuthid(String authid) {
		this.authid = authid;
	}
	public Long getNumberofsignatures() {
		return numberofsignatures;
	}
	public void setNumberofsignatures(Long numberofsignatures) {
		this.numberofsignatures = numberofsignatures;
	}
	public List<Info> getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(List<Info> extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	

}
