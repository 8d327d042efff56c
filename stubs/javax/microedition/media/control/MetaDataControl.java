// Stand-in for JSR-135's javax.microedition.media.control.MetaDataControl (absent from
// MicroEmulator 2.0.4): only the members the app calls.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface MetaDataControl extends Control {
	String AUTHOR_KEY = "author";
	String COPYRIGHT_KEY = "copyright";
	String DATE_KEY = "date";
	String TITLE_KEY = "title";

	/** The keys this media has a value for. */
	String[] getKeys();

	/** The value of key, or null when the media has none. */
	String getKeyValue(String key);
}
