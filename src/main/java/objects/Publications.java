/*
 * Holds one publication entry. It keeps a first picture, publication and publisher IDs, a date, a
 * name and a logo. It also keeps prices for 3, 6 and 12 months as strings, and a publisher-in-shop
 * flag.
 */
package objects;

public class Publications {
	public String FirstPicture;
	public int PublicationID;
	public int PublisherID;
	public String Date;
	public String Name;
	public String Logo;
	public String Price3mon;
	public String Price6mon;
	public String Price12mon;
	public boolean PublisherInShop;
	
	public Publications (
			String FirstPicture,
			int PublicationID,
			int PublisherID,
			String Date,
			String Name,
			String Logo,
			String Price3mon,
			String Price6mon,
			String Price12mon,
			boolean PublisherInShop
			) {
		this.FirstPicture = FirstPicture;
		this.PublicationID = PublicationID;
		this.PublisherID = PublisherID;
		this.Date = Date;
		this.Name = Name;
		this.Logo = Logo;
		this.Price3mon = Price3mon;
		this.Price6mon = Price6mon;
		this.Price12mon = Price12mon;
		this.PublisherInShop = PublisherInShop;
	}
	
	/**
	 * This constructor leaves every field at its Java default: null strings, zero IDs and false.
	 */
	public Publications () {
		
	}
}
