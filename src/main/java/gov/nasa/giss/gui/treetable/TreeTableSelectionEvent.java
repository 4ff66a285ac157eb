package gov.nasa.giss.gui.treetable;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/** Event fired by a TreeTable when a node is selected.  The id tells whether the
 *  selection came from a single click or arrow key, a double click, or a popup trigger.
 */
	
public class TreeTableSelectionEvent extends EventObject
    {
    /** Single click or arrow key navigation */
    public static final int SELECTION_MADE = 101;
    /** Double (or more) click */
    public static final int SELECTION_MADE_2 = 102;
    /** Popup trigger */
    public static final int SELECTION_MADE_3 = 103;
    
    private Object node;
    private int id;
    private int modifiers;
    private Point point;
    
    /**
     * The id is one of the SELECTION_MADE constants. The point is null for key-driven selections.
     */
    public TreeTableSelectionEvent(Object source, Object node, int id, int modifiers, Point point)
    	{
    	super(source);
    	this.node = node;
    	this.id = id;
    	this.modifiers = modifiers;
    	this.point = point;
    	}

    public int getID ()
    	{return id;}
    
	public Object getNode ()
		{return node;}
    
	public int getModifiers()
		{return modifiers;}
	
	public Point getPoint ()
		{return point;}
	
	/**
	 * The modifiers are the older getModifiers masks passed in by TreeTable, so they are tested
	 * against the MouseEvent *_MASK constants.
	 */
	public boolean isShiftDown ()
		{return (modifiers & MouseEvent.SHIFT_MASK) != 0;}
	
	public boolean isControlDown ()
		{return (modifiers & MouseEvent.CTRL_MASK) != 0;}
	
	public boolean isMetaDown ()
		{return (modifiers & MouseEvent.META_MASK) != 0;}
	
	public boolean isAltDown ()
		{return (modifiers & MouseEvent.ALT_MASK) != 0;}
	
	public boolean isAltGraphDown ()
		{return (modifiers & MouseEvent.ALT_GRAPH_MASK) != 0;}
	

    }
