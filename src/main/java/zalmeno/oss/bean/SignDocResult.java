/*
 * Reply of signDoc: the ReturnValues fields plus the signed hash, read from Base64.
 */
package zalmeno.oss.bean;

public class SignDocResult extends ReturnValues {
	private byte[] signedhash;

	public byte[] getSignedhash() {
		return signedhash;
	}

	public void setSignedhash(byte[] signedhash) {
		this.signedhash = signedhash;
	}
	
}
