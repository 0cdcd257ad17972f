/**
 * Implements a queue of Objects.
 * It possible to add new elements to the queue.
 * It is possible to remove elements from the queue.
 * The enqueued and dequeued items are Objects, which can be NULL.
 **/

public class Queue 
{

  /** the head of the queue, null if queue is empty;
    values are removed here. */
    private QueueNode head;

  /** the tail of the queue, null if queue is empty;
     values are added here. */
  private QueueNode tail = null;
  
  /** Special constructor to create an empty queue.
      When this constructor is called, there are no items in the queue
      and isEmpty() is true. */
  public Queue() {  head = null; }

  /**
   *  Check whether queue is empty.
   *  @return true if queue is empty, false is otherwise.
   **/
  public boolean isEmpty() {  return head == null; }

  /** Clear the queue of all objects.
   * Postcondition: isEmpty() == true. */
  public void clear()
  {
    tail = null;
    head = null;
  }
  
  /**
  * Return the item at the head of the queue (null if empty).
  * Postcondition: this queue is unchanged.
  */
  public Object head() {    return isEmpty() ? null : head.info;  }


  /**
   * Places value at the tail of the queue, increasing length.
   * @param value value to be enqueued.
   * Postcondition: head() does not change (unless queue was empty).
  */
  public void enqueue(Object value)
/*    If queue was empty:
 *      Set head and tail to point to a new QueueNode that contains value.
 *    Else:
 *      Add a new QueueNode to end of the queue that contains value, and have old tail link to it.
 */
  {
    // An empty queue gets a single node that is both head and tail.
    if (isEmpty()) head = tail = new QueueNode(value);
    else { //add to tail
      tail.next = new QueueNode(value);
      tail = tail.next;
    }
  }
  
  /**
   * Removes a value from the head of the queue, decreasing its length.
   * If the queue is empty, returns null and does not change queue.
   * @return the value just removed from the queue, or null if no items in queue
   */
  public Object dequeue()
  {
    // A stored null item looks the same as an empty queue here; use isEmpty to tell them apart.
    if (isEmpty()) return null;
    Object temp = head.info;         // save value to return it
    // Removing the last node clears both ends, so head and tail are always null together.
    if (head == tail) { tail = null; head = null; }
    else head = head.next;           // new head (tail is unchanged)
    return temp;
  }
}
