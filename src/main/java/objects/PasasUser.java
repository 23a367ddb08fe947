package objects;

/**
 * A Pasas account as the service answers a login: its user id, kept as text.
 */
public class PasasUser {
	/**
	 * Kept as text, as the service sent it.
	 */
	public String UserID;
	
	public PasasUser(String UserID) {
		this.UserID = UserID;
	}
}
