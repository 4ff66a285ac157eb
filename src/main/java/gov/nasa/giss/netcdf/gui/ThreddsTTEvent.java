package gov.nasa.giss.netcdf.gui;

import java.awt.Point;
import java.util.EventObject;

/**
 * Event fired by a THREDDS tree table panel.
 */
public class ThreddsTTEvent extends EventObject
{
   /**
    * IDs of selection events.
    */
   public final static int SELECTION_MADE    = 101;
   /**
    * ThreddsTTPanel forwards only these three selection IDs; any other selection ID is dropped.
    */
   public final static int SELECTION_MADE_2  = 102;
   public final static int SELECTION_MADE_3  = 103;
   
   /**
    * Sent when a catalog is added to or removed from the panel.
    */
   public final static int CATALOG_ADDED     = 111;
   public final static int CATALOG_DELETED   = 112;
   
   private int id_;
   private Object node_;
   /**
    * Null when the three-argument constructor is used; listeners must check it before use.
    */
   private Point point_;
   
   /**
    * Standard constructor
    * @param source
    * @param node
    * @param id
    */
   public ThreddsTTEvent(Object source, Object node, int id)
   {
      this(source, node, id, null);
   }
   
   /**
    * Alternate constructor, allows including a valid point in the tree
    * @param source
    * @param node
    * @param id
    * @param point
    */
   public ThreddsTTEvent(Object source, Object node, int id, Point point)
   {
      super(source);
      id_    = id;
      node_  = node;
      point_ = point;
   }
   
   public Object getNode()
   {
      return node_;
   }
   
   public int getID()
   {
      return id_;
   }
   
   public Point getPoint()
   {
      return point_;
   }
}
