/*
 * Pairs an integer order ID with a bank return URL string.
 */
package objects;

public class Orders {
	public int OrderID;
	public String BankReturnUrl;
	
	public Orders(
			int OrderID,
			String BankReturnUrl) {
		this.OrderID = OrderID;
		this.BankReturnUrl = BankReturnUrl;
	}
}
