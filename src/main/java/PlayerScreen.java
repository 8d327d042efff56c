/*
 * Media player screen that opens a track, a playlist or a bare locator, fills its center with
 * either an audio panel or a video view, and drives play, pause, seek and volume from buttons,
 * sliders and keys. Every track change goes through playItem, which stops the old player, runs a
 * PlayTask to open the new one, registers this screen as its listener and fills the center.
 * Playback is started and paused by actionPerformed with the play button as source, which the
 * playlist paths call themselves right after playItem. The fields player, playbackTimer,
 * mediaPosition and fullScreen are shared with helper tasks through the static accessors at the
 * end. End-of-media events advance a playlist, and release closes the player and drops the current
 * track.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;

public final class PlayerScreen extends Form implements ActionListener, PlayerListener, ValueListener {
	/**
	 * Track now loaded; null until playItem succeeds and again after release. The full-screen
	 * handling of keys, pointer and paint checks its video flag.
	 */
	private Track mediaItem;
	private ControlButton backButton;
	/**
	 * Within this class it is assigned only by setPlayer and cleared by release; playItem reads it
	 * right after the PlayTask runs, so that task has to leave the opened player here.
	 */
	private Player player;
	private Playlist playlist;
	
	/**
	 * Center of the form, holding mainPanel for audio or a VideoView for video; its component 0 is
	 * what setControlsEnabled and the Nokia refresh act on.
	 */
	private Container contentArea = new Container(new BorderLayout());
	private Slider volumeBar;
	/**
	 * Last requested volume, reapplied to each new player by playItem; setVolume stores it without
	 * clamping.
	 */
	private int volume = 70;
	private Slider progressBar;
	private Label elapsedLabel = new Label("0:00");
	private Label durationLabel = new Label("0:00");
	/**
	 * Built on the first play after a track change and set to null by playItem and at end of
	 * media; a null timer tells actionPerformed to restart near the beginning instead of at
	 * mediaPosition.
	 */
	private PlaybackTimer playbackTimer;
	private Container transportPanel;
	private ControlButton playButton;
	private ControlButton forwardButton;
	/**
	 * Media time in microseconds saved on pause; 0 means start from wherever the player stands.
	 */
	private long mediaPosition = 0;
	private Container controlsPanel;
	/**
	 * Changed through setFullScreen; when true with a video track, keys, pointer and paint are
	 * handled by this screen alone.
	 */
	private boolean fullScreen;
	private Command fullScreenButton;

	/**
	 * Audio panel with the track name above the start and end labels; showAudioPanel puts it into
	 * contentArea.
	 */
	private Container mainPanel = new Container(new GridLayout(1));
	private Container videoPanel = new Container(new BorderLayout());
	private Label startLabel = new Label();
	private Label endLabel = new Label();

	public PlayerScreen() {
		setLayout(new BorderLayout());
		setScrollable(false);
	    setTitle("MajiPlayer");
	    getTitleBar().setIcon(MajiPlayerMidlet.getIcon("/maji.png"));
	    getTitleBar().getStyle().setFont(Font.getFont(0, 1, 8));
	    
	    volumeBar = new Slider(MajiPlayerMidlet.getImage("volume_empty.png"), MajiPlayerMidlet.getImage("volume_full.png"), MajiPlayerMidlet.getImage("volume_selected.png"));
	    progressBar = new Slider(MajiPlayerMidlet.getImage("progress_empty.png"), MajiPlayerMidlet.getImage("progress_full.png"), MajiPlayerMidlet.getImage("progress_selected.png"));
	    
	    progressBar.getStyle().setMargin(0, 0, 0, 0);
	    progressBar.getStyle().setPadding(0, 0, 0, 0);
	    
	    // Progress slider changes go to a ProgressListener, while volume slider changes come back
	    // to this screen through valueChanged.
	    progressBar.addListener(new ProgressListener(this));
	    
	    Font hourFont = MajiPlayerMidlet.getFont("hourFont");
	    elapsedLabel.getStyle().setAlignment(0, false);
	    elapsedLabel.getStyle().setPadding(0, 0, 0, 0);
	    elapsedLabel.getStyle().setFont(hourFont);
	    
	    durationLabel.getStyle().setAlignment(0, false);
	    durationLabel.getStyle().setPadding(0, 0, 0, 0);
	    durationLabel.getStyle().setFont(hourFont);
	    
	    Container progressPanel = new Container(new BorderLayout());
	    progressPanel.add("West", elapsedLabel);
	    progressPanel.add("Center", progressBar);
	    progressPanel.add("East", durationLabel);
	    
	    // Two rows: the elapsed, progress and duration row, and below it the controls row added
	    // further down.
	    Container progressLayout = new Container(new GridLayout(2));
	    progressLayout.addComponent(progressPanel);
	    
	    controlsPanel = new Container(new BorderLayout());

	    // Buttons start disabled from createButton and are enabled once a track or playlist is
	    // set.
	    backButton = createButton("back");
	    playButton = createButton("play");
	    forwardButton = createButton("forward");

	    transportPanel = new Container(new GridLayout(1));
	    transportPanel.addComponent(backButton);
	    transportPanel.addComponent(playButton);
	    transportPanel.addComponent(forwardButton);

	    // Vertical gap of the transport row: half the height left after the row, less the volume
	    // bar's height. With a height of 320, a row of 60 and a bar of 50 the gap is (320 - 60) /
	    // 2 - 50 = 80; a negative result becomes 0. layoutSize repeats this on each layout.
	    int availableHeight = AppConfig.getInstance().getHeight();
	    int transportHeight = transportPanel.getPreferredHeight();
	    int remainingHeight = availableHeight - transportHeight;
	    int firstGap = remainingHeight / 2;
	    int secondGap = firstGap - volumeBar.getPreferredHeight();
	    
	    transportPanel.getStyle().setGap(1, Math.max(secondGap,0));
	    
	    controlsPanel.add("Center", transportPanel);

	    volumeBar.setVertical(true);
	    volumeBar.setActive(true);
	    volumeBar.setSize(new Dimension(volumeBar.getPreferredHeight(),10));
	    
	    volumeBar.addListener(this);
	    // Starts the slider at the stored volume of 70, which fits in a byte.
	    volumeBar.setValue(((byte)volume));
	    controlsPanel.add("West", volumeBar);
	    
	    progressLayout.addComponent(controlsPanel);
	    add("South", progressLayout);
	    
	    Container videoPanelLayout = new Container(new GridLayout(2));
	    videoPanelLayout.addComponent(videoPanel);
	    mainPanel.addComponent(videoPanelLayout);
	    
	    Container labelLayout = new Container(new GridLayout(2));
	    startLabel = new Label();
	    startLabel.getStyle().setFont(Font.getFont(0, 0, 8));
	    startLabel.getStyle().setAlignment(150, false);
	    
	    endLabel = new Label();
	    endLabel.getStyle().setFont(Font.getFont(0, 0, 8));
	    endLabel.getStyle().setAlignment(150, false);
	    
	    labelLayout.addComponent(startLabel);
	    labelLayout.addComponent(endLabel);
	    
	    // mainPanel is built here but only enters the form when showAudioPanel adds it to
	    // contentArea.
	    mainPanel.addComponent(labelLayout);
	    mainPanel.getStyle().setPadding(0, 0, 0, 0);
	    mainPanel.getStyle().setMargin(10, 10, 10, 10);
	    
	    add("Center", contentArea);
	    
	    // The command is only created here; playItem or showAudioPanel places it on the right or
	    // left command.
	    fullScreenButton = new FullScreenCommand(this, "Fullscreen", MajiPlayerMidlet.getIcon("/monitor.png"), -1);
	}
	
	/**
	 * Runs a SeekTask for this screen on a new thread, so the key or pointer handler returns
	 * without waiting for it.
	 */
	private void seekAsync(final boolean forward) {
		new Thread(new SeekTask(this, forward)).start();
	}

	/**
	 * Transport button with no background, padding or margin, its state images loaded from
	 * baseImageName, this screen as action listener, and disabled until a track or playlist is
	 * set.
	 */
	private ControlButton createButton(String baseImageName) {
		ControlButton button = new ControlButton();
		button.getStyle().setBackground(null);
		button.getStyle().setAlignment(0, false);
		button.getStyle().setPadding(0, 0, 0, 0);
		button.getStyle().setMargin(0, 0, 0, 0);
		loadButtonImages(button, baseImageName);
		button.setPosition(4);
		button.addActionListener(this);
		button.setEnabled(false);
		return button;
	}

	/**
	 * For "play" this loads play.png, play_pressed.png, play_focus.png and play_disabled.png.
	 */
	private static void loadButtonImages(ControlButton button, String baseImageName) {
		button.setImage(MajiPlayerMidlet.getImage(baseImageName+".png"));
		button.setPressedImage(MajiPlayerMidlet.getImage(baseImageName+"_pressed.png"));
		button.setFocusImage(MajiPlayerMidlet.getImage(baseImageName+"_focus.png"));
		button.setDisabledImage(MajiPlayerMidlet.getImage(baseImageName+"_disabled.png"));
	}

	public final void setPlaylist(Playlist playlist) {
		// Marking the old playlist inactive also clears the active flag on all its tracks.
		if (this.playlist != null) {
			this.playlist.setActive(false);
		}
		this.playlist = playlist;
	    forwardButton.setEnabled(true);
	    backButton.setEnabled(true);
	    // Playlist focus wiring: right from the volume bar reaches back, left reaches forward,
	    // play links left to back and right to forward, and up from play goes to the progress bar.
	    volumeBar.setRight(backButton);
	    volumeBar.setLeft(forwardButton);
	    backButton.setLeft(volumeBar);
	    forwardButton.setRight(volumeBar);
	    playButton.setUp(progressBar);
	    playButton.setRight(forwardButton);
	    playButton.setLeft(backButton);
	    
	    playlist.setActive(true);
	    // nextItem moves from the stored index, so a fresh playlist at -1 starts with its first
	    // track; the synthetic play press then starts playback.
	    Track track = playlist.nextItem();
	    playItem(track, track.getTitle());
	    actionPerformed(new ActionEvent(playButton));
	}

	/**
	 * Single-track mode: the playlist is dropped, the skip buttons are disabled and focus moves
	 * only between play and the volume bar. Unlike setPlaylist, the track is loaded but not
	 * started.
	 */
	public final void setCurrentItem(Track track) {
		if (this.playlist != null) {
			playlist.setActive(false);
		}
		playlist = null;
	    forwardButton.setEnabled(false);
	    backButton.setEnabled(false);
	    volumeBar.setRight(playButton);
	    volumeBar.setLeft(playButton);
	    playButton.setLeft(volumeBar);
	    playButton.setUp(progressBar);
	    playButton.setRight(volumeBar);

	    playItem(track, track.getTitle());
	}

	/**
	 * Opens the source named by locator with no Track. playItem then builds one from the player's
	 * metadata.
	 */
	public final void openLocator(String locator) {
		if (this.playlist != null) {
			playlist.setActive(false);
		}
		playlist = null;
	
	    forwardButton.setEnabled(false);
	    backButton.setEnabled(false);
	    volumeBar.setRight(playButton);
	    playButton.setLeft(volumeBar);
	    playItem(null, locator);
	}

	private void playItem(Track track, String baseName) {
		// If stopping the old player throws, an error dialog shows for 2000 ms and the new source
		// is not opened.
		try {
			if (player != null && player.getState() != Player.CLOSED) { 
			    player.stop();
			    playButton.setImage(MajiPlayerMidlet.getImage("play.png"));
			    playButton.setPressedImage(MajiPlayerMidlet.getImage("play_pressed.png"));
			    playButton.setFocusImage(MajiPlayerMidlet.getImage("play_focus.png"));
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Dialog.showDialog("Error", "failed", null, 3, null, 2000, AppConfig.getInstance().isTransitionsDisabled() ? null : ScreenTransition.createFade(2000));
			return;
		}
		// The old timer is dropped so the next play press builds a fresh one and starts near the
		// beginning.
		if (playbackTimer != null) {
		    playbackTimer.stop();
		    playbackTimer = null;
		}
		
		// A true result means the open failed, and in playlist mode the failed entry is removed.
		if (MajiPlayerMidlet.invokeTask(new PlayTask(this, baseName))) {
		    if (playlist != null) {
		    	playlist.removeCurrent();
				track.discard();
			}
			Dialog.showDialog("Error", "The media is corrupted or not accesible", null, 3, null, 2000, AppConfig.getInstance().isTransitionsDisabled() ? null : ScreenTransition.createFade(2000));
		    return;
		}
			
		// After a false result from invokeTask, player holds the newly opened player.
		playButton.setEnabled(true);
		progressBar.setActive(true);
		player.addPlayerListener(this);
		
		// Reapplies the stored volume to the new player and resets the time labels, for example to
		// 0:00 and 2:05 for a 125 second track.
		setVolume(2, this.volume);
		updateDuration();
		
		// With no Track, as from openLocator, one is built from the player's metadata and marked
		// as video when the player offers a VideoControl.
		if (track == null) {
			track = new Track((MetaDataControl) player.getControl("MetaDataControl"), baseName);
			track.setVideo(player.getControl("VideoControl") != null);
		}
		
		if (!track.isVideo()) {
			showAudioPanel(track);
		} else {
			//Create video component
			VideoView videoView = new VideoView(player);
			videoView.getStyle().setPadding(0,0,0,0);
			videoView.getStyle().setMargin(10, 10, 10, 10);
			videoView.getStyle().setAlignment(0, false);
			videoView.setSize(new Dimension(10,10));
			
			contentArea.add("Center", videoView);
			
			videoView.setVisible(true);
			// Video hides the title bar and puts full screen on the right command. Audio puts it
			// on the left in showAudioPanel.
			setTitle("");
			getTitleBar().setIcon(null);
			getTitleBar().hide();
			setRightCommand(fullScreenButton);
		}
		
		// Stored last, so the full-screen checks see the new track only once its panel is in
		// place.
		mediaItem = track;
		
		invalidateLayout();
	}

	protected final void onHide() {
		super.onHide();
		if (playButton.hasFocus()) {
			playButton.clearFocus();
		}
	}

	/**
	 * In full-screen video a key press does not reach the base form; handleKey holds the
	 * full-screen mapping.
	 */
	public final void keyPressed(int keyCode) {
		if (mediaItem != null && mediaItem.isVideo() && fullScreen) {
			return;
		}
		super.keyPressed(keyCode);
	}
	
	/**
	 * Full-screen video mapping: right and left seek 3 seconds on this thread, up and down change
	 * the volume by 4 (70 becomes 74 or 66), and fire starts a SeekTask thread with false. Any
	 * other case goes to the base form.
	 */
	public final void handleKey(int keyCode) {
		int gameCode = AppConfig.getInstance().mapKey(keyCode);
		if (mediaItem != null && mediaItem.isVideo() && fullScreen) {
			if (gameCode == Canvas.RIGHT) {
				seek(true);
			} else if (gameCode == Canvas.LEFT) {
				seek(false);
			} else if (gameCode == Canvas.UP) {
				setVolume(0, volume+4);
			} else if (gameCode == Canvas.DOWN) {
				setVolume(0, volume-4);
			} else if (gameCode == Canvas.FIRE) {
				seekAsync(false);
			}
		} else {
			super.handleKey(keyCode);
		}
	}
	
	/**
	 * In full-screen video any tap starts the same SeekTask thread as fire.
	 */
	public final void pointerPressed(int x, int y) {
		if (mediaItem != null && mediaItem.isVideo() && fullScreen) {
			seekAsync(false);
		} else {
			super.pointerPressed(x, y);
		}
	}
	
	/**
	 * In full-screen video the form only fills its whole area with black and paints no components.
	 */
	public final void paint(Graphics g) {
		if (mediaItem != null && mediaItem.isVideo() && fullScreen) {
			g.setColor(0x0);
			g.fillRect(0, 0, getWidth(), getHeight());
		} else {
			super.paint(g);
		}
	}

	/**
	 * Every button press is ignored until a player exists.
	 */
	public final void actionPerformed(ActionEvent evt) {
		if (player == null) {
			return;
		}
		try {
		    if (evt.getSource().equals(playButton)) {
		        // Pause: the media time is saved before stopping so the next play can return to
		        // it, then the timer is paused and the button shows the play images.
		        if (player.getState() == Player.STARTED) {
		            mediaPosition = player.getMediaTime();
		            
		            player.stop();
		            if (playbackTimer != null) {
		            	playbackTimer.pause();
		            }
		            
		            playButton.setImage(MajiPlayerMidlet.getImage("play.png"));
		            playButton.setPressedImage(MajiPlayerMidlet.getImage("play_pressed.png"));
		            playButton.setFocusImage(MajiPlayerMidlet.getImage("play_focus.png"));
		        } else {
		            // A saved position of 0 starts from wherever the player is. Otherwise an
		            // existing timer means a pause, so the saved time, for example 42,000,000 µs,
		            // is restored; a null timer means a new track or one that reached its end, so
		            // the time is set to 100 µs and a position saved earlier is not reused.
		            if (mediaPosition == 0) {
		                player.start();
		            } else {
		                try {
		                	if (playbackTimer != null) {
		                		player.setMediaTime(mediaPosition);
		                	} else {
		                		mediaPosition = 100;
		                		player.setMediaTime(mediaPosition);
		                	}
		                } catch (MediaException ex) {
		                } finally {
		                	// A failed seek is ignored and start runs in finally, so playback
		                	// resumes even when the position can't be set.
		                	player.start();
		                }
		            }
		            
		            // Only on platforms whose microedition.platform name contains NOKIA is a video
		            // view in the center refreshed after start.
		            Drawable panel = contentArea.getComponent(0);
		            if (panel instanceof VideoView && System.getProperty("microedition.platform").toUpperCase().indexOf("NOKIA") >= 0) {
		            	VideoView videoView = (VideoView) panel;
		            	videoView.refresh();
		            }
		            
		            if (mediaItem != null) {
		            	mediaItem.setActive(true);
		            }
		            
		            // First play of a track: the timer starts at once if the app config is ready,
		            // otherwise it is handed to whenReady wrapped in a TimerAttach; either way a
		            // TimerRunnable thread is launched for it.
		            if (playbackTimer == null) {
		            	playbackTimer = new PlaybackTimer(this);
		            	PlaybackTimer playTimer = playbackTimer;
		            	
		            	AppConfig config = AppConfig.getInstance();
		            	
		            	if (config.isReady()) {
		            		playTimer.start();
		            	} else {
		            		config.whenReady(new TimerAttach(playTimer));
		            	}
		            	
		            	new Thread(new TimerRunnable(playTimer)).start();
		            } else {
		            	playbackTimer.resume();
		            }
		            
		            // When the pause images differ in size from play.png, they are scaled to its
		            // width and height, so the button keeps one size as it toggles.
		            Image playImage = MajiPlayerMidlet.getImage("play.png");
		            Image pauseImage = MajiPlayerMidlet.getImage("pause.png");
		            if (playImage.getWidth() != pauseImage.getWidth() || playImage.getHeight() != pauseImage.getHeight()) {
		            	pauseImage.scale(playImage.getWidth(), playImage.getHeight());
		            	MajiPlayerMidlet.getImage("pause_pressed.png").scale(playImage.getWidth(), playImage.getHeight());
		            	MajiPlayerMidlet.getImage("pause_focus.png").scale(playImage.getWidth(), playImage.getHeight());
		            }
		            
		            playButton.setImage(pauseImage);
		            playButton.setPressedImage(MajiPlayerMidlet.getImage("pause_pressed.png"));
		            playButton.setFocusImage(MajiPlayerMidlet.getImage("pause_focus.png"));
		        }
		    } else if (evt.getSource().equals(forwardButton)) {
		        // Skip buttons act only in playlist mode, and both directions wrap around the
		        // list; the new track is loaded and then started by a synthetic play press.
		        if (playlist != null) {
		        	Track nextItem = playlist.nextItem();
		        	if (nextItem != null) {
		        		playItem(nextItem, nextItem.getTitle());
		        		actionPerformed(new ActionEvent(playButton));
		        	}
		        }
		    } else if (evt.getSource().equals(backButton)) {
		        if (playlist != null) {
		        	Track prevItem = playlist.previousItem();
		        	if (prevItem != null) {
		        		playItem(prevItem, prevItem.getTitle());
		        		actionPerformed(new ActionEvent(playButton));
		        	}
		        }
		    }
		} catch (MediaException ex) {
		    ex.printStackTrace();
		}
	}
	
	/**
	 * Player times are in microseconds. For 125,000,000: minutes = 125,000,000 / 1,000,000 / 60 =
	 * 2, seconds = (125,000,000 % 60,000,000) / 1,000,000 = 5, padded to 05, giving 2:05. An
	 * unknown duration of -1 gives 0 and 0, shown as 0:00.
	 */
	private void updateDuration() {
    	long duration = player.getDuration();
    	int totalMinutes = (int)(duration / 1000000 / 60);
    	int totalSeconds = (int)(duration % (60 * 1000000)) / 1000000;
    	
    	String minutesStr = totalMinutes + "";
    	String secondsStr = "" + totalSeconds;
    	if (totalSeconds < 10) {
    		secondsStr = "0" + secondsStr;
    	}
    	durationLabel.setText(minutesStr+":"+secondsStr);
    	// The elapsed label restarts at 0:00 for each new track.
    	elapsedLabel.setText("0:00");
	}
	
	/**
	 * Moves the position 3 seconds (3,000,000 µs) from the current media time: 10,000,000 becomes
	 * 13,000,000 forward or 7,000,000 back. The player is stopped around the change and restarted
	 * in finally even if setting the time fails, and errors are only printed.
	 */
	private void seek(boolean forward) {
		long pos = player.getMediaTime();
		long interval = 3000000;
		try {
			player.stop();
			if (forward) {
				player.setMediaTime(pos + interval);
			} else {
				player.setMediaTime(pos - interval);
			}
		} catch (MediaException ex) {
			ex.printStackTrace();
		} finally {
			try {
				player.start();
			} catch (MediaException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * While a dialog is up the timer is paused and any video is hidden; only a command labelled
	 * Cancel shows the video again, and the timer stays paused whichever command returns.
	 */
	protected final Command handleDialog(Dialog dlg) {
    	if (playbackTimer != null) {
    		playbackTimer.pause();
    	}
    	setControlsEnabled(false);
    	
    	Command cmd = super.handleDialog(dlg);
    	if (cmd.getLabel().equals("Cancel")) {
    		setControlsEnabled(true);
    	}
    	return cmd;
    }

	/**
	 * Affects only video tracks, by showing or hiding the first component of the center; the audio
	 * panel stays visible.
	 */
	public final void setControlsEnabled(boolean enabled) {
		if (mediaItem != null && mediaItem.isVideo()) {
			Drawable videoOrMain = contentArea.getComponent(0);
			videoOrMain.setVisible(enabled);
		}
	}
	
	/**
	 * The volume slider's value becomes the volume.
	 */
	public final void valueChanged(int direction, byte value) {
		setVolume(direction, value);
	}

	/**
	 * The field keeps the level as requested, while the value sent to the VolumeControl is clamped
	 * to 0..100, so 104 is stored but 100 is set. With no open player only the field changes and
	 * playItem applies it later.
	 */
	public final void setVolume(int vendor, int level) {
		this.volume = level;
		if (player != null && player.getState() != Player.CLOSED) {
		    VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
		    if(level>100){
		    	level=100;
		    }
		    if(level<0){
		    	level=0;
		    }
		    volume.setLevel(level);
		}
	}

	/**
	 * At end of media the timer is stopped and cleared, so a later play press restarts near the
	 * beginning, and the play images come back unless in full screen. In playlist mode the next
	 * track is loaded and started, wrapping from the last track to the first so the list repeats.
	 * Other events are ignored.
	 */
	public final void playerUpdate(Player p, String event, Object eventData) {
		if (event != null && event.equals(PlayerListener.END_OF_MEDIA)) {
			playbackTimer.stop();
			playbackTimer = null;
			if (!fullScreen) {
				playButton.setImage(MajiPlayerMidlet.getImage("play.png"));
			    playButton.setPressedImage(MajiPlayerMidlet.getImage("play_pressed.png"));
			    playButton.setFocusImage(MajiPlayerMidlet.getImage("play_focus.png"));
			}
			if (playlist != null) {
				Track nextItem = playlist.nextItem();
				playItem(nextItem, nextItem.getTitle());
				actionPerformed(new ActionEvent(playButton));
			}
		}
	}

	/**
	 * Reloads every slider and button image after a theme change, giving the play button the pause
	 * images while playing so it matches the player state. mainPanel is themed explicitly because
	 * during video it is not in the form.
	 */
	public final void applyTheme() {
		super.applyTheme();
		
		volumeBar.setImages(MajiPlayerMidlet.getImage("volume_empty.png"), MajiPlayerMidlet.getImage("volume_full.png"), MajiPlayerMidlet.getImage("volume_selected.png"));
	    progressBar.setImages(MajiPlayerMidlet.getImage("progress_empty.png"), MajiPlayerMidlet.getImage("progress_full.png"), MajiPlayerMidlet.getImage("progress_selected.png"));
	    
	    loadButtonImages(backButton, "back");
	    if (isPlaying()) {
	    	loadButtonImages(playButton, "pause");
	    } else {
	    	loadButtonImages(playButton, "play");
	    }
	    loadButtonImages(forwardButton, "forward");
	    
	    mainPanel.applyTheme();
	}
	
	/**
	 * Recomputes the transport gap with the constructor's formula on every layout, so it follows
	 * changes in height.
	 */
	protected final void layoutSize(int width, int height) {
		super.layoutSize(width, height);
		
		int availableHeight = AppConfig.getInstance().getHeight();
	    int transportHeight = transportPanel.getPreferredHeight();
	    int remainingHeight = availableHeight - transportHeight;
	    int firstGap = remainingHeight / 2;
	    int secondGap = firstGap - volumeBar.getPreferredHeight();
	    
	    transportPanel.getStyle().setGap(1, Math.max(secondGap,0));
	}

	public final boolean isPlaying() {
		return (player != null && player.getState() == Player.STARTED);
	}

	/**
	 * If the audio panel is not yet in the center, the center is cleared, dropping any video view,
	 * and the panel is added; otherwise reposition marks a switch from one audio track to another.
	 */
	private void showAudioPanel(Track item) {
		boolean reposition = false;
		if (!contentArea.contains(mainPanel)) {
		    contentArea.removeAll();
			contentArea.add("Center", mainPanel);
		} else {
			reposition = true;
		}
		
		endLabel.setText(item.getEndTime());
		startLabel.setText(item.getStartTime());
		
	    setTitle(item.getCaption());
	    getTitleBar().setIcon(null);
	    getTitleBar().startProgress(100, true);
	    setLeftCommand(fullScreenButton);
	    
	    Label trackDisplayName = new Label(item.getDisplayName());
	    trackDisplayName.getStyle().setAlignment(150, false);
	    
	    // Between two audio tracks, with media supported and this screen current, the old name
	    // label is swapped out with a 500 ms transition unless transitions are disabled; in all
	    // other cases it is replaced at once.
	    if (reposition && Device.isMediaSupported() && AppConfig.getInstance().getCurrent() == this) {
	    	Drawable original = videoPanel.getComponent(0);
	    	videoPanel.replace(original, trackDisplayName, AppConfig.getInstance().isTransitionsDisabled() ? null : SwapTransition.create(500, true));
	    } else {
	    	videoPanel.removeAll();
	    	videoPanel.add("Center", trackDisplayName);
	    }
	}

	/**
	 * Closes the player, marks its track inactive and removes a video view, then clears player,
	 * track and saved position so the next playItem starts clean; System.gc asks for the freed
	 * media to be collected.
	 */
	public final void release() {
		if (player != null) {
		    player.close();
		    if (mediaItem != null) {
		    	mediaItem.setActive(false);
		    	if (mediaItem.isVideo()) {
		    		contentArea.removeAll();
		    	}
		    }
		    mediaPosition = 0;
		}
	    player = null;
	    mediaItem = null;
	    
	    System.gc();
	    mediaPosition = 0;
	}

	/**
	 * The static members below let helper tasks and listeners reach this screen's private state
	 * and methods.
	 */
	static void doSeek(PlayerScreen screen, boolean forward) {
		screen.seek(forward);
	}

	// Always seeks forward; the flag is ignored
	static void seekAsyncForward(PlayerScreen screen, boolean forward) {
		screen.seekAsync(true);
	}

	static PlaybackTimer getPlaybackTimer(PlayerScreen screen) {
		return screen.playbackTimer;
	}

	static boolean isFullScreen(PlayerScreen screen) {
		return screen.fullScreen;
	}

	/**
	 * Returns the value it stored, so a caller can set and test in one expression.
	 */
	static boolean setFullScreen(PlayerScreen screen, boolean fullScreen) {
		screen.fullScreen = fullScreen;
		return fullScreen;
	}

	static Container getContentArea(PlayerScreen screen) {
		return screen.contentArea;
	}

	/**
	 * Returns the player it stored, so a caller can assign and use it in one expression.
	 */
	static Player setPlayer(PlayerScreen screen, Player player) {
		screen.player = player;
		return player;
	}

	static Player getPlayer(PlayerScreen screen) {
		return screen.player;
	}

	static Label getElapsedLabel(PlayerScreen screen) {
		return screen.elapsedLabel;
	}

	static Slider getProgressBar(PlayerScreen screen) {
		return screen.progressBar;
	}

	static Label getDurationLabel(PlayerScreen screen) {
		return screen.durationLabel;
	}

	/**
	 * Resets the time labels from the current player's duration, so a player must be set.
	 */
	static void refreshDuration(PlayerScreen screen) {
		screen.updateDuration();
	}
}
