/**
 * Animates the change between the two panes of a TwoPaneLayout: instantly, as a push that slides
 * the panes along one axis, or as a fade. The factories fix the mode and its settings. onAttach
 * must run before painting, because it snapshots panes into an off-screen image and creates and
 * starts the Animator. On each frame, needsRepaint copies the animator's value into progress, and
 * paint uses it to offset the panes or to set the opacity of the incoming pane's pixels. A dialog
 * on either side is handled apart: only its title area and content pane move, over a still
 * snapshot of the other pane.
 */
public final class ScreenTransition extends TwoPaneLayout
{
    // mode: 0 = none, 1 = push, 2 = fade
    // direction: 0 = horizontal, otherwise vertical
    private int direction;
    /**
     * When true, the second pane's offset is negated instead of the slide amount, so the push runs
     * the other way; see paintScreens.
     */
    private boolean reverse;
    private int duration;
    /**
     * Latest animator value: a pixel offset along the push axis, or an opacity level from 0 to 256
     * in fade mode.
     */
    private int progress;
    private int mode;
    /**
     * Only onAttach creates it, for push and fade; while it is null, needsRepaint returns false,
     * so a none transition never asks for frames.
     */
    private Animator animation;
    /**
     * Off-screen snapshot sized to the first pane, reused across attaches of the same size.
     */
    private Image buffer;
    /**
     * Fade mode only: a copy of the incoming pane's pixels whose top byte is rewritten on every
     * paint.
     */
    private RgbImage blendBuffer;
    /**
     * When set, a dialog's first soft button component is drawn in place instead of sliding, and
     * it is left out of the vertical slide distance.
     */
    private boolean showOverlay;
    /**
     * Set by the needsRepaint call that sees the animator end, so that exactly one more frame is
     * requested.
     */
    private boolean finished;

    private ScreenTransition(int mode)
    {
	this.mode = mode; 
    }

    public static ScreenTransition createNone()
    {
	return new ScreenTransition(0);	
    }

    public static ScreenTransition createPush(int direction, boolean reverse,
	    int duration, boolean showOverlay)
    {
	ScreenTransition transition = new ScreenTransition(1);
	transition.direction = direction;
	transition.reverse = reverse;
	transition.duration = duration;
	transition.progress = 0;
	transition.showOverlay = showOverlay;

	return transition;
    }

    public static ScreenTransition createFade(int duration)
    {
	ScreenTransition transition = new ScreenTransition(2);
	transition.duration = duration;

	return transition;
    }

    /**
     * Needs both panes present for push and fade, and sizes the buffer from the first pane;
     * progress is reset so a reused transition starts from 0.
     */
    public void onAttach()
    {    

	System.gc();
	finished = false;
	if(mode == 0)
	{
	    return;
	}

	Drawable first = getFirstPane();
	Drawable second = getSecondPane();
	progress = 0;  

	int width = first.getWidth();
	int height = first.getHeight();
	if(buffer == null)
	{
	    buffer = Image.createImage(width, height);
	}
	else if (buffer.getWidth() != width || buffer.getHeight() != height)
	{
	    buffer = Image.createImage(width, height);
	    blendBuffer = null;
	    animation = null;
	}

	// The buffer first gets the root form at the pane origin, then the second pane, whose pixels
	// are copied into blendBuffer, and last the first pane painted over it; buffer ends as the
	// outgoing screen and blendBuffer as the incoming one.
	if(mode == 2)
	{
	    animation = Animator.create(0, 256, duration);
	    animation.start();
	    Graphics g = buffer.getGraphics();
	    g.translate(-first.getX(), -first.getY());
	    if(getFirstPane().getParent() != null)
	    {
		((Form)getFirstPane().getRoot()).draw(g, true);
	    }

	    // Set in translated coordinates, this clip still covers the whole buffer after the shift
	    // by minus the pane position.
	    g.setClip(0, 0, buffer.getWidth() + first.getX(), buffer.getHeight() + first.getY());

	    paintComponent(g, getSecondPane(), 0, 0);
	    blendBuffer = new RgbImage(buffer.getRgbData(), buffer.getWidth(), buffer.getHeight());
	    paintComponent(g, getFirstPane(), 0, 0);
	    g.translate(first.getX(), first.getY());
	}
	else if(mode == 1)
	{
	    // start and end bound the pixel offset: over the full width or height for two plain panes,
	    // over the dialog's size plus padding otherwise. For example, a 240-pixel pane, a content
	    // pane 200 wide and padding 10 give start 30, so an arriving dialog travels 210 pixels.
	    int start = 0;
	    int end = 0;
	    if(direction == 0)
	    {
		end = width; 
		if(second instanceof Dialog)
		{
		    start = width - ((Dialog)second).getContentPane().getWidth();
		    if(reverse)
		    {
			start = start - ((Dialog)second).getContentPane().getStyle().getPadding(1);
		    }
		    else
		    {
			start = start - ((Dialog)second).getContentPane().getStyle().getPadding(3);	
		    }
		}
		else if(first instanceof Dialog)
		{
		    end = ((Dialog)first).getContentPane().getWidth();
		    if(reverse)
		    {
			end = end + ((Dialog)first).getContentPane().getStyle().getPadding(1);	
		    }
		    else
		    {
			end = end + ((Dialog)first).getContentPane().getStyle().getPadding(3);
		    }
		}
	    }
	    else
	    {
		end = height;
		if(second instanceof Dialog)
		{
		    start = height - ((Dialog)second).getContentPane().getHeight() - ((Dialog)second).getTitleArea().getHeight();
		    if(reverse)
		    {
			start = start - ((Dialog)second).getContentPane().getStyle().getPadding(2);
		    }
		    else
		    {
			start = start - ((Dialog)second).getContentPane().getStyle().getPadding(0);

			start = start - ((Dialog)second).getDialogStyle().getPadding(0);
			// Without the overlay the soft button slides with the dialog, so its height adds to
			// the distance; with it, paintComponent draws the button in place.
			if (!showOverlay && (((Dialog)second).getSoftButtonCount() > 0))
			{
			    start = start - ((Dialog)second).getSoftButton(0).getComponent().getHeight();  
			}
		    }
		}
		else if(first instanceof Dialog)
		{
		    end = ((Dialog)first).getContentPane().getHeight() +  ((Dialog)first).getTitleArea().getHeight();
		    if(reverse)
		    {
			end = end + ((Dialog)first).getContentPane().getStyle().getPadding(2);	
		    }
		    else
		    {
			end = end + ((Dialog)first).getContentPane().getStyle().getPadding(0);
			end = end + ((Dialog)first).getDialogStyle().getPadding(0);   
			if (((Dialog)first).getSoftButtonCount() > 0)
			{
			    end = end + ((Dialog)first).getSoftButton(0).getComponent().getHeight();  
			}
		    }
		}
	    }

	    animation = Animator.create(start, end, duration);
	    // Behind a dialog the buffer holds the pane that stays still; for two plain panes it holds
	    // the first pane moved to the buffer origin.
	    Graphics g = buffer.getGraphics();
	    if(getFirstPane() instanceof Dialog)
	    {
		paintComponent(g, getSecondPane(), 0, 0);   
	    }
	    else if(getSecondPane() instanceof Dialog)
	    {
		paintComponent(g, getFirstPane(), 0, 0);
	    }
	    else
	    {
		paintComponent(g, first, -first.getX(), -first.getY());
	    }

	    animation.start();
	}

	System.gc();
    }

    /**
     * progress is refreshed on every call, even after the end, and true is returned up to and
     * including the call that sees the animator finish, so the final value is painted.
     */
    public boolean needsRepaint()
    {
	if(animation == null)
	{
	    return false;
	}

	progress = animation.getValue();
	if(finished)
	{
	    return false;
	}

	if(animation.isFinished() && !finished)
	{
	    finished = true;
	}

	return true;
    }

    public void paint(Graphics g)
    {
        try
        {
            switch(mode)
            {
                case 0:
                    break;
                case 1:
                    if(direction == 0)
                    {
                        paintScreens(g, progress, 0);
                    }
                    else
                    {
                        paintScreens(g, 0, progress);
                    }
                
                    break;
                case 2:
                    if(blendBuffer != null)
                    {
                        Drawable first = getFirstPane();
                        int width = first.getWidth();
                        int height = first.getHeight();
                        // The animator can reach 256, and 256 << 24 wraps to 0 in an int, which
                        // would make the last frame fully transparent.
                        int progr = progress;
                        if(progr > 255)
                        {
                            progr = 255;
                        }
                        else if(progr < 0)
                        {
                            progr = 0;
                        }
            
                        progr = progr << 24;
                        int[] buf = blendBuffer.getRgbData();
                        for(int i = 0, size = width * height; i < size; i++)
                        {
                            // Overwrites the top byte and keeps the colour bits, e.g. level 128
                            // turns 0xFF123456 into 0x80123456; because the byte is replaced, not
                            // scaled, repeated frames don't build up.
                            buf[i] = buf[i] & 0x00ffffff | progr;
                        }

                        Drawable second = getSecondPane();
                        int x = second.getX();
                        int y = second.getY();
                        g.drawImage(buffer, x, y);
                        g.drawRgbImage(blendBuffer, x, y); 
                    }       

                    break;
            }
        }
        catch(Throwable e)
        {
            System.out.println("An exception occurred during transition paint this might be valid in case of a resize in the middle of a transition");
            e.printStackTrace();
        }
    }

    /**
     * Drops both images so the next onAttach allocates them again.
     */
    public void clear()
    {
	super.clear();
	buffer = null;
	blendBuffer = null;
    }

    /**
     * The second pane sits one pane width or height away along the push axis. For a horizontal
     * push of 240 at offset 60, forward puts the first pane at -60 and the second at 180; reverse
     * puts them at 60 and -180. At the end offset the second pane lands at 0 either way.
     */
    private void paintScreens(Graphics g, int slideHorizontal, int slideVertical)
    {
	Drawable first = getFirstPane();
	if(first == null)
	{
	    return;
	}

	Drawable second = getSecondPane();
	int secondHorizontal = first.getWidth();
	int secondVertical = first.getHeight();
	if(direction == 0)
	{
	    secondVertical = 0;   
	}
	else
	{
	    secondHorizontal = 0;
	}

	if(reverse)
	{
	    secondHorizontal = -secondHorizontal;
	    secondVertical = -secondVertical;
	}
	else
	{
	    slideHorizontal = -slideHorizontal;
	    slideVertical = -slideVertical;
	}

	g.setClip(first.getX() + first.getOffsetX(), first.getY() + first.getOffsetY(), first.getWidth(), first.getHeight());
	// A leaving dialog moves by the plain offset; an arriving one moves by the offset less the
	// pane size, which reaches 0 at the end value.
	if(first instanceof Dialog)
	{
	    g.drawImage(buffer, 0, 0);
	    paintComponent(g, first, -slideHorizontal, -slideVertical);
	}
	else if(second instanceof Dialog)
	{
	    g.drawImage(buffer, 0, 0);
	    paintComponent(g, second, -slideHorizontal - secondHorizontal, -slideVertical - secondVertical);   
	}	
	else
	{
	    // A pane still in the tree is repainted live; a detached one can only come from the
	    // onAttach snapshot.
	    if(first.getParent() != null)
	    {
		first.paintBackground(g);
		paintComponent(g, first, slideHorizontal, slideVertical);	
	    }
	    else
	    {
		g.drawImage(buffer, slideHorizontal, slideVertical);
	    }

	    paintComponent(g, second, slideHorizontal + secondHorizontal,
		    slideVertical + secondVertical);
	}
    }

    /**
     * A dialog is drawn whole in fade mode, and also when both panes are dialogs and it is the
     * incoming one. Otherwise only its title area and content pane are drawn, with its style
     * listener removed for the duration and put back after; the prior clip is restored in that
     * branch and in the plain one.
     */
    private void paintComponent(Graphics g, Drawable component, int translateX, int translateY)
    {
	int prevClipX = g.getClipX();
	int prevClipY = g.getClipY();
	int prevClipWidth = g.getClipWidth();
	int prevClipHeight = g.getClipHeight();

	if(component instanceof Dialog)
	{
	    if(mode == 2 || 
		    (getFirstPane() instanceof Dialog && getSecondPane() instanceof Dialog
		     && component == getSecondPane()))
	    {
		component.draw(g, false);
	    }
	    else
	    {
		//Paint only the title area and content pane of the dialog
		//while its style listener is detached
		Listener listener = component.getStyle().getListener();
		component.getStyle().setListener(null);
		g.translate(translateX, translateY);

		Dialog dialog = (Dialog)component;
		// Drawing a part may change the clip, so it is reset to the dialog's size before each
		// part.
		g.setClip(0, 0, component.getWidth(), component.getHeight());
		dialog.getTitleArea().draw(g, false);
		g.setClip(0, 0, component.getWidth(), component.getHeight());
		dialog.getContentPane().draw(g, false);

		// The shift is undone before the overlay, so the soft button stays still while the dialog
		// slides.
		g.translate(-translateX, -translateY);
		if (showOverlay &&  (dialog.getSoftButtonCount() > 0))
		{
		    Drawable overlay = dialog.getSoftButton(0).getComponent();
		    g.setClip(0, 0, component.getWidth(), component.getHeight());
		    overlay.draw(g, false);
		}

		g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
		component.getStyle().setListener(listener);
	    }
	}
	else
	{
	    g.translate(translateX, translateY);
	    component.draw(g, false);
	    g.translate(-translateX, -translateY);
	    g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
	}
    }

    /**
     * Returns a transition with the same settings but none of this one's images or animator; mode
     * is only ever 0, 1 or 2 from the factories, so one branch always matches.
     */
    public TwoPaneLayout duplicate()
    {
	TwoPaneLayout transition = null;
	if(mode == 2)
	{
	    transition = createFade(duration);
	}
	else if(mode == 1)
	{
	    transition = createPush(direction, reverse, duration, showOverlay);
	}
	else if(mode == 0)
	{
	    transition = createNone();
	}

	return transition;
    }
}
