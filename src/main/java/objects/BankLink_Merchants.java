/*
 * Holds one merchant entry as five public fields: an integer ID, a name, a logo URL, and the
 * logo's width and height.
 */
package objects;

public class BankLink_Merchants {
	public int ID;
	public String NAME;
	public String LOGO_URL;
	public int LOGO_WIDTH;
	public int LOGO_HEIGHT;
	
	public BankLink_Merchants (
			int ID,
			String NAME,
			String LOGO_URL,
			int LOGO_WIDTH,
			int LOGO_HEIGHT
			) {
		this.ID = ID;
		this.NAME = NAME;
		this.LOGO_URL = LOGO_URL;
		this.LOGO_WIDTH = LOGO_WIDTH;
		this.LOGO_HEIGHT = LOGO_HEIGHT;
	}
}
