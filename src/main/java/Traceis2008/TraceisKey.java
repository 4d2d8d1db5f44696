package Traceis2008;

/**
 * The edition key of the program. Version 0 is the limited edition: the data parser caps a file
 * at 3001 columns and 35001 data lines, and the preparation panel opens files only in that version.
 * No licence ships with the program, so the version is always 0.
 */
public class TraceisKey {

	/**
	 * Returns the edition of the program; always 0, the limited edition.
	 */
	public int getVersion() {
		// A constant, so every caller that checks the version takes the limited-edition path.
		return 0;
	}
}
