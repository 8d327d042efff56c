import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Browses the device's roots and folders. Fire on ".." goes up, on a folder opens it, and on a file
 * tells the listener, which reads the chosen file's "file:///" URL from getSelectedPath.
 */
public final class FileList extends Choice implements ActionListener {
	private static final String UP = "..";
	/**
	 * URL of the folder shown, ending in '/'; null while the roots are shown.
	 */
	private String folder;
	private ActionListener listener;
	private boolean selectable;

	public FileList() {
		super(new String[0]);
		addActionListener(this);
		open(null);
	}

	/**
	 * When true, fire on a folder chooses it like a file instead of opening it.
	 */
	public final void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public final void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * URL of the selected row, e.g. "file:///c/music/a.wav"; a folder's ends in '/'.
	 */
	public final String getSelectedPath() {
		String name = (String) getSelectedItem();
		return name == null || name.equals(UP) ? folder : (folder == null ? "file:///" : folder) + name;
	}

	public final void actionPerformed(ActionEvent event) {
		String name = (String) getSelectedItem();
		if (name.equals(UP)) {
			// "file:///c/music/" goes up to "file:///c/", and a root to the list of roots.
			String path = folder.substring("file:///".length(), folder.length() - 1);
			open(path.indexOf('/') < 0 ? null : folder.substring(0, folder.lastIndexOf('/', folder.length() - 2) + 1));
		} else if (name.endsWith("/") && !selectable) {
			open(getSelectedPath());
		} else if (listener != null) {
			listener.actionPerformed(new ActionEvent(this));
		}
	}

	/**
	 * Shows the roots (path null) or the folder's entries after "..". A folder that can't be read
	 * shows only "..".
	 */
	private void open(String path) {
		folder = path;
		ArrayTrackList names = new ArrayTrackList();
		try {
			if (path == null) {
				add(names, FileSystemRegistry.listRoots());
			} else {
				names.addItem(UP);
				FileConnection dir = (FileConnection) Connector.open(path, Connector.READ);
				try {
					add(names, dir.list());
				} finally {
					dir.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		setModel(names);
	}

	private static void add(ArrayTrackList names, Enumeration entries) {
		while (entries.hasMoreElements()) {
			names.addItem(entries.nextElement());
		}
	}
}
