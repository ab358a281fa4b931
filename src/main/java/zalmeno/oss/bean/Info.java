package zalmeno.oss.bean;

/**
 * A name and value pair, as sent in TransactionRequest.extraInfo.
 */
public class Info {
	private String name;
	private String value;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
