/*
 * Holds a client user name and password as a mutable bean; the proxy masks the clientpwd value
 * whenever it logs request JSON.
 */
package zalmeno.oss.bean;

public class ClientCredentials {
	
	private String clientuser;
	private String clientpwd;
	public String getClientuser() {
		return clientuser;
	}
	public void setClientuser(String clientuser) {
		this.clientuser = clientuser;
	}
	public String getClientpwd() {
		return clientpwd;
	}
	public void setClientpwd(String clientpwd) {
		this.clientpwd = clientpwd;
	}

}
