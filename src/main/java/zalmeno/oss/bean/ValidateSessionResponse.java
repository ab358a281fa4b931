/*
 * Reply of validateSession: the ReturnValues fields plus a session token and its expiry date, the
 * latter held as an unparsed String; XML binding uses the type name ValidateSessionResponse.
 */
package zalmeno.oss.bean;

import javax.xml.bind.annotation.XmlType;

// validate session response
@XmlType(name = "ValidateSessionResponse")
public class ValidateSessionResponse extends ReturnValues {

	private String sessiontoken;    
	private String sessionExpireDate;
	
	public String getSessiontoken() {
		return sessiontoken;
	}
	public void setSessiontoken(String sessiontoken) {
		this.sessiontoken = sessiontoken;
	}
	public String getSessionExpireDate() {
		return sessionExpireDate;
	}
	public void setSessionExpireDate(String sessionExpireDate) {
		this.sessionExpireDate = sessionExpireDate;
	};
	
	

}
