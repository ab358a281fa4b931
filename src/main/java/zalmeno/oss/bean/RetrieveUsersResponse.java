/*
 * Answer of retrieveUsers: the outcome code plus the user identifiers.
 */
package zalmeno.oss.bean;

public class RetrieveUsersResponse extends ReturnValues {
	private String[] users;
	public String[] getUsers() {
		return users;
	}
	public void setUsers(String[] users) {
		this.users = users;
	}

}
