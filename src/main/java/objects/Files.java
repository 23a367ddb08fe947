/*
 * Carries one file record as seventeen public fields, which the single constructor copies in
 * parameter order. The record mixes integer identifiers, upload and start dates kept as strings, a
 * float size and a price kept as a string. It also holds shop, notification and payment flags,
 * plus a URL link, a PDF link and a first picture.
 */
package objects;

public class Files {
	public int FailoID;
	public int LeidinioID;
	public String FileName;
	public String FileUploadDate;
	public float FileSize;
	public String FilePrice;
	public boolean FileInShop;
	public String StartDate;
	public String FileNameForUser;
	public boolean NotificationSent;
	public String FileDescription;
	public boolean PrepareForShop;
	public String UrlLink;
	public boolean Payed;
	public String PdfLink;
	public String FirstPicture;
	public int count;

	/**
	 * Each parameter is assigned to the field of the same name with no checks, so null strings and
	 * any numbers are stored as given.
	 */
	public Files (
			int FailoID,
			int LeidinioID,
			String FileName,
			String FileUploadDate,
			float FileSize,
			String FilePrice,
			boolean FileInShop,
			String StartDate,
			String FileNameForUser,
			boolean NotificationSent,
			String FileDescription,
			boolean PrepareForShop,
			String UrlLink,
			boolean Payed,
			String PdfLink,
			String FirstPicture,
			int count
			) {
		this.FailoID = FailoID;
		this.LeidinioID = LeidinioID;
		this.FileName = FileName;
		this.FileUploadDate = FileUploadDate;
		this.FileSize = FileSize;
		this.FilePrice = FilePrice;
		this.FileInShop = FileInShop;
		this.StartDate = StartDate;
		this.FileNameForUser = FileNameForUser;
		this.NotificationSent = NotificationSent;
		this.FileDescription = FileDescription;
		this.PrepareForShop = PrepareForShop;
		this.UrlLink = UrlLink;
		this.Payed = Payed;
		this.PdfLink = PdfLink;
		this.FirstPicture = FirstPicture;
		this.count = count;
	}
}
