// The key held by a tree node: a zero-padded three-digit text, ordered as text.
public class BTData implements Comparable {
  String key;

  public BTData(String key) { this.key = key; }

  public String getKey() { return key; }

  // -1, 0 or +1: the side (LEFT, this node, RIGHT) on which this key lies from the other
  public int compareTo(Comparable other) {
    // Text order, so keys order by number only at equal width: "50" sorts after "100".
    return Integer.signum(key.compareTo(((BTData) other).key));
  }
}
