package zalmeno.oss.bean;

/**
 * A certificate of ListFeaCertificateResponse; status is ACTIVE, SUSPENDED or REVOKED.
 */
public class FeaCertificate {
	private String transactionid;
	/**
	 * The DER X.509 certificate, carried by Jackson as a Base64 string.
	 */
	private byte[] certificate;
	private String status;
	public String getTransactionid() {
		return transactionid;
	}
	public void setTransactionid(String transactionid) {
		this.transactionid = transactionid;
	}
	public byte[] getCertificate() {
		return certificate;
	}
	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
