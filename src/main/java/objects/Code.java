/*
 * Pairs a validity flag with an integer type, both filled by the constructor.
 */
package objects;

public class Code {
	public boolean Valid;
	public int Type;
	
	public Code (
			boolean Valid,
			int Type
			) {
		this.Valid = Valid;
		this.Type = Type;
	}
}
