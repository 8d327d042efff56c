// Stand-in for JSR-135's javax.microedition.media.control.VideoControl (absent from
// MicroEmulator 2.0.4): only the members VideoView calls. JSR-135 declares the two mode
// constants and initDisplayMode on GUIControl; they sit here to keep the stand-in to one type.
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
	int USE_GUI_PRIMITIVE = 0;
	int USE_DIRECT_VIDEO = 1;

	/** With USE_DIRECT_VIDEO, container is the Canvas the video is drawn on; returns null then. */
	Object initDisplayMode(int mode, Object container);

	void setDisplayLocation(int x, int y);

	void setDisplaySize(int width, int height) throws MediaException;

	void setDisplayFullScreen(boolean fullScreen) throws MediaException;

	void setVisible(boolean visible);
}
