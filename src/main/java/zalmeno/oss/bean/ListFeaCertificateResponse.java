/*
 * Reply of listCerts; a lone JSON certificate object still reads as a one-element feaCerts array.
 */
package zalmeno.oss.bean;

public class ListFeaCertificateResponse extends ReturnValues {

	private FeaCertificate[] feaCerts;

	public FeaCertificate[] getFeaCerts() {
		return feaCerts;
	}

	public void setFeaCerts(FeaCertificate[] feaCerts) {
		this.feaCerts = feaCerts;
	}

}
