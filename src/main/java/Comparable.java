/**
 * Declares one comparison method that takes another Comparable and returns an int.
 */
public interface Comparable {
  public int compareTo(Comparable key);
}
