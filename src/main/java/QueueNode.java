/**
 *  Used by the Queue class, which is a linked list of these nodes.
 */
public class QueueNode 
{
  /** A stored Object. */
  public Object info;

  /** A link to the next node on the list. */
  public QueueNode next=null;

  /** Construct a node with given item and no link.
  * @param datum    the Object value to place in this node.
  */
  public QueueNode(Object datum) { info = datum; }
}
