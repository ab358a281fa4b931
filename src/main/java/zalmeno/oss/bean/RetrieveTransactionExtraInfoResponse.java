/*
 * Reply of retrieveTransactionExtraInfo with otpSendId and otp; the proxy's debug log masks otp,
 * and its quoted-key search does not match otpSendId.
 */
package zalmeno.oss.bean;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "RetrieveTransactionExtraInfoResponse")
public class RetrieveTransactionExtraInfoResponse extends ReturnValues {

	private String otpSendId;    
	private String otp;
	
	public String getOtpSendId() {
		return otpSendId;
	}
	public void setOtpSendId(String otpSendId) {
		this.otpSendId = otpSendId;
	}
	public String getOtp() {
		return otp;
	}
	public void setOtp(String otp) {
		this.otp = otp;
	};
	
	
	
}
