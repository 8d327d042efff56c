import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.MetaDataControl;

/**
 * Find Media: the roots and their folders in a list, check boxes for the media to look for, and
 * Search, which scans the folder shown (at the roots, the selected root) and every folder below
 * it. Each file of a type the device plays becomes a stored Track: music goes to the music tracks,
 * videos to the video list. A cover.png or folder.png beside music becomes its albums' cover.
 */
final class FileBrowser extends Form implements ActionListener, Runnable {
	private static final String VIDEO_TYPES = " 3gp 3g2 mp4 mpg avi ";
	private final MusicScreen owner;
	private final TextInputListener input = new TextInputListener(this);
	private final ArrayTrackList roots = new ArrayTrackList();
	private final ArrayTrackList folders = new ArrayTrackList();
	private final Choice list = new ListView(new CellRenderer());
	private final Command search = new Command("Search", MajiPlayerMidlet.getIcon("/search.png"));
	private final Vector found = new Vector();
	/**
	 * The folder shown, null while the roots are.
	 */
	private String folder;

	FileBrowser(MusicScreen owner) {
		super("Find Media");
		this.owner = owner;
		Container boxes = new Container(new GridLayout(2));
		boxes.addComponent(createCheckBox("Music"));
		boxes.addComponent(createCheckBox("Video"));
		add("North", boxes);
		add("Center", list);
		list.setModel(roots);
		list.addActionListener(this);
		addCommand(search);
		setCommandListener(this);
	}

	/**
	 * Starts ticked, so TextInputListener holds its label.
	 */
	private CheckBox createCheckBox(String label) {
		CheckBox box = new CheckBox(label);
		box.addActionListener(input);
		box.press();
		return box;
	}

	/**
	 * The device's roots are listed each time the browser is shown.
	 */
	protected final void refreshLists() {
		Enumeration drives = FileSystemRegistry.listRoots();
		while (drives.hasMoreElements()) {
			addRoot("file:///" + drives.nextElement());
		}
	}

	final synchronized void addRoot(String url) {
		if (!roots.contains(url)) {
			roots.addItem(url);
		}
	}

	final TwoPaneLayout getPaneLayout() {
		return getEnterTransition();
	}

	final void setPaneLayout(TwoPaneLayout panes) {
		setEnterTransition(panes);
	}

	public final void actionPerformed(ActionEvent event) {
		if (event.getCommand() == search) {
			search();
		} else if (event.getSource() == list) {
			String row = (String) list.getSelectedItem();
			if (folder == null) {
				showFolder(row);
			} else if (!row.equals("..")) {
				showFolder(folder + row);
			} else if (roots.contains(folder)) {
				showFolder(null);
			} else {
				showFolder(folder.substring(0, folder.lastIndexOf('/', folder.length() - 2) + 1));
			}
		}
	}

	/**
	 * Lists the folders in url after "..", which goes up; null lists the roots.
	 */
	private void showFolder(String url) {
		folder = url;
		setTitle(url == null ? "Find Media" : url);
		if (url == null) {
			list.setModel(roots);
			return;
		}
		while (folders.getCount() > 0) {
			folders.removeItem(0);
		}
		folders.addItem("..");
		try {
			Vector names = list(url);
			for (int i = 0; i < names.size(); i++) {
				if (((String) names.elementAt(i)).endsWith("/")) {
					folders.addItem(names.elementAt(i));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		folders.setSelectedIndex(0);
		list.setModel(folders);
	}

	/**
	 * Scans behind the wait dialog, then stores and adds the new tracks here on the UI thread.
	 * A file already in the library is not added again.
	 */
	private void search() {
		found.removeAllElements();
		MajiPlayerMidlet.invokeTask(this);
		int added = 0;
		for (int i = 0; i < found.size(); i++) {
			Track track = (Track) found.elementAt(i);
			ListModel tracks = track.isVideo() ? owner.getVideos().getModel() : owner.getMusicTracks();
			if (!contains(tracks, track.getTitle())) {
				track.saveState();
				if (track.isVideo()) {
					owner.getVideos().addTrack(track);
				} else {
					owner.getMusicTracks().addItem(track);
				}
				added++;
			}
		}
		Dialog.confirm("Message", added + " media files found", "Ok", null);
		owner.show();
	}

	private static boolean contains(ListModel tracks, String title) {
		for (int i = 0; i < tracks.getCount(); i++) {
			if (((Track) tracks.getItem(i)).getTitle().equals(title)) {
				return true;
			}
		}
		return false;
	}

	public final void run() {
		String target = folder != null ? folder : (String) list.getSelectedItem();
		if (target != null) {
			try {
				scan(target);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void scan(String url) throws IOException {
		Vector names = list(url);
		Image cover = null;
		Vector albums = new Vector();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			String lower = name.toLowerCase();
			String type = lower.substring(lower.lastIndexOf('.') + 1);
			boolean video = VIDEO_TYPES.indexOf(" " + type + " ") >= 0;
			if (name.endsWith("/")) {
				scan(url + name);
			} else if (lower.equals("cover.png") || lower.equals("folder.png")) {
				InputStream in = Connector.openInputStream(url + name);
				cover = Image.loadImage(in);
				in.close();
			} else if (MajiPlayerMidlet.getMimeTypes().containsKey(type) && input.text.indexOf(video ? "Video" : "Music") >= 0) {
				Track track = read(url + name, video);
				found.addElement(track);
				if (!video && !track.getAlbum().equals(Track.UNKNOWN) && !albums.contains(track.getAlbum())) {
					albums.addElement(track.getAlbum());
				}
			}
		}
		for (int i = 0; cover != null && i < albums.size(); i++) {
			AlbumCache.getInstance().addCover((String) albums.elementAt(i), cover);
		}
	}

	private static Vector list(String url) throws IOException {
		Vector names = new Vector();
		FileConnection dir = (FileConnection) Connector.open(url, Connector.READ);
		try {
			for (Enumeration e = dir.list(); e.hasMoreElements();) {
				names.addElement(e.nextElement());
			}
		} finally {
			dir.close();
		}
		return names;
	}

	/**
	 * Title, artist, album and length come from a player of the file; a file no player opens
	 * keeps its name.
	 */
	private static Track read(String locator, boolean video) {
		Track track;
		try {
			Player player = Manager.createPlayer(locator);
			player.realize();
			track = new Track((MetaDataControl) player.getControl("MetaDataControl"), locator);
			if (player.getDuration() > 0) {
				track.setDuration(player.getDuration());
			}
			player.close();
		} catch (Exception e) {
			track = new Track(null, locator);
		}
		track.setVideo(video);
		return track;
	}
}
