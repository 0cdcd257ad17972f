/*
 * Starts BTApplet in a 1024 by 800 frame and drives it as a user would. Button, checkbox and
 * choice presses become AWT 1.0 action events handed to applet.action, and keys and mouse actions
 * become events dispatched to the panel. Both kinds of event run on the event thread. After each
 * action, idle polls the panel's animation counter and its pinball until they rest, and settle
 * waits until every node reports it has arrived. Only then are the tree's shape, size, kind flags
 * and button labels read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The jobs of BTApplet, started in the host stand-in and driven as a user drives them.
@SuppressWarnings("deprecation")
public class BTAppletTest {
  /**
   * Each test gets a new viewer, applet and panel, made in start and released in close.
   */
  AppletViewer viewer;
  BTApplet applet;
  BTPanel panel;

  @Before
  public void start() throws Exception {
    viewer = AppletViewer.start("BTApplet", 1024, 800);
    applet = (BTApplet) viewer.applet;
    panel = applet.panel;
    // select on a Choice sends no event to the applet, so the speed index takes effect only once
    // its action is pressed. The speed test reads index 2 as panel speed 3.
    applet.CLspeed.select(9);
    press(applet.CLspeed);
  }

  @After
  public void close() {
    // stop is called directly because dispose alone would not run the viewer's windowClosing
    // handler, which would also exit the JVM.
    applet.stop();
    viewer.frame.dispose();
  }

  // the user's click on a button, choice or checkbox, then the wait for its animation to end
  void press(Component target) throws Exception {
    click(target);
    idle();
  }

  void click(Component target) throws Exception {
    // invokeAndWait runs action on the event thread and returns only after action has returned.
    // The animation it starts may still be running, which is why press follows with idle.
    EventQueue.invokeAndWait(() -> applet.action(new Event(target, Event.ACTION_EVENT, null), null));
  }

  void idle() throws Exception {
    long end = System.currentTimeMillis() + 30000;
    // All three must be zero: the animation counter and the pinball's mode and event. The test
    // fails once 30 seconds pass.
    while (panel.animation != 0 || panel.pinball.getMode() != 0 || panel.pinball.getEvent() != 0) {
      assertTrue("the animation ends", System.currentTimeMillis() < end);
      Thread.sleep(2);
    }
  }

  void type(String text) {
    // Only fills the field; the applet reads the text when the next button press arrives.
    applet.TFdata.setText(text);
  }

  void key(int code, boolean control) throws Exception {
    EventQueue.invokeAndWait(() -> {
      long now = System.currentTimeMillis();
      // The main key carries no modifier mask, so the panel can see a control combination only
      // through these separate VK_CONTROL press and release events around it.
      if (control) panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, now, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
      panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, now, 0, code, KeyEvent.CHAR_UNDEFINED));
      panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_RELEASED, now, 0, code, KeyEvent.CHAR_UNDEFINED));
      if (control) panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
    });
  }

  void mouse(int id, int x, int y) throws Exception {
    // A left-button event with click count 1 at panel coordinates; the id chooses press, drag or
    // release.
    EventQueue.invokeAndWait(() -> panel.dispatchEvent(
        new MouseEvent(panel, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
  }

  // wait until every node stands where the layout puts it
  void settle() throws Exception {
    // The pause lets a move that was just started begin before positions are polled.
    Thread.sleep(200);
    long end = System.currentTimeMillis() + 10000;
    // Walks the nodes in pre-order but stays on a node until it has arrived, so the loop ends only
    // after every node has reached its place. It fails after 10 seconds.
    for (BTNode p = panel.tree.root; p != null; p = p.arrived() ? p.nextPrO() : p) {
      assertTrue("the nodes settle", System.currentTimeMillis() < end);
      Thread.sleep(2);
    }
  }

  void pick(String key) throws Exception {
    settle();
    BTNode n = panel.tree.locateBST(new BTData(key));
    // A press and release on the node's current centre picks it; the picked key then appears in
    // the text field.
    mouse(MouseEvent.MOUSE_PRESSED, n.x(), n.y());
    mouse(MouseEvent.MOUSE_RELEASED, n.x(), n.y());
  }

  // clear the board, then insert the keys in batch
  void build(String keys) throws Exception {
    press(applet.BTdelall);
    // setState fires no event, so each change of the batch box is followed by its action. Batch
    // mode is turned off again so later inserts take one key per press.
    applet.CBbatch.setState(true);
    press(applet.CBbatch);
    type(keys);
    press(applet.BTinsert);
    applet.CBbatch.setState(false);
    press(applet.CBbatch);
  }

  String shape() {
    return TreeCheck.shape(panel.tree.root);
  }

  int size() {
    int n = 0;
    // Counts nodes through the pre-order successor links, starting at the root.
    for (BTNode p = panel.tree.root; p != null; p = p.nextPrO()) n++;
    return n;
  }

  @Test
  public void startShowsControlsAndARandomAVLTreeOfBalls() throws Exception {
    Container controls = (Container) applet.getComponent(0);
    // Three control rows, each holding more than three components.
    assertEquals(3, controls.getComponentCount());
    for (Component row : controls.getComponents()) assertTrue(((Container) row).getComponentCount() > 3);
    assertTrue(panel.isShowing());
    assertTrue(panel.tree.isAVL());
    TreeCheck.valid(panel.tree);
    // The random start tree has more than 8 nodes and at most NODECOUNT.
    assertTrue(size() > 8 && size() <= BTPanel.NODECOUNT);
    for (BTNode p = panel.tree.root; p != null; p = p.nextPrO()) assertTrue(p.key.getKey().matches("\\d\\d\\d"));

    MediaTracker tracker = new MediaTracker(panel);
    for (Image[] images : new Image[][] {applet.ball, applet.arrow, applet.circle})
      for (Image i : images) tracker.addImage(i, 0);
    // Waits up to 10 seconds for the ball, arrow and circle images, then requires all of them to
    // have loaded without error.
    tracker.waitForAll(10000);
    assertTrue(tracker.checkAll() && !tracker.isErrorAny());

    settle();
    BTNode root = panel.tree.root;
    // 0xff008000 is opaque RGB (0, 128, 0), read 11 pixels below the root's centre.
    assertEquals("a green ball", 0xff008000, ((BufferedImage) panel.mainImage).getRGB(root.x(), root.y() + 11));
  }

  @Test
  public void insertTakesTheFirstKeyOrAllInBatchAndKeepsEachKindValid() throws Exception {
    press(applet.BTdelall);
    type("50 020 010 030 040");
    // Without batch mode only the first token is taken and the rest stays in the field; "50" is
    // stored as "050".
    press(applet.BTinsert);
    assertEquals("020 010 030 040", applet.TFdata.getText());
    assertEquals("050", shape());
    for (int i = 0; i < 4; i++) {   // 010 needs a single rotation, 040 a double one
      press(applet.BTinsert);
      TreeCheck.valid(panel.tree);
    }
    // 010 under 020 under 050 rotates to 020(010,050). Then 030 and 040 form a left-right bend
    // under 050, and the double rotation gives 040(030,050).
    assertEquals("020(010,040(030,050))", shape());
    type("030");
    press(applet.BTinsert);
    assertEquals("a key already there is refused", 5, size());
    press(applet.BTdelall);
    // An empty field gives a random key.
    press(applet.BTinsert);
    assertEquals("an empty field gives a random key", 1, size());
    press(applet.BTdelall);
    type("-5 abc");
    press(applet.BTinsert);
    assertEquals("a negative key counts as its positive", "005", shape());
    press(applet.BTinsert);
    // "abc" sorts after "005" because digits come before letters in character order.
    assertEquals("other text is a key as typed", "005(-,abc)", shape());

    // Choosing R-B switches the kind; build then clears the board and inserts the keys again as a
    // red-black tree.
    press(applet.ChooseRb);
    build("010 020 030 040 035");
    type("045 050 060 070");
    for (int i = 0; i < 4; i++) {
      press(applet.BTinsert);
      TreeCheck.valid(panel.tree);
    }
    assertEquals(9, size());

    press(applet.ChooseSplay);
    for (String k : new String[] {"055", "005", "033"}) {
      type(k);
      press(applet.BTinsert);
      // In splay mode each inserted key is splayed to the root.
      assertEquals(k, panel.tree.root.key.getKey());
      TreeCheck.valid(panel.tree);
    }

    press(applet.ChooseSplay);   // unchecked: a plain BST
    build("010 020 030");
    type("040");
    press(applet.BTinsert);
    // A plain BST does no rebalancing, so keys inserted in ascending order form a right chain.
    assertEquals("010(-,020(-,030(-,040)))", shape());
  }

  @Test
  public void clearEmptiesTheTreeAndTheNextInsertMakesARoot() throws Exception {
    press(applet.BTdelall);
    assertTrue(panel.tree.isEmpty());
    // removeAll on an empty tree leaves it empty without error.
    panel.tree.removeAll();
    assertTrue("an empty tree stays empty", panel.tree.isEmpty());
    type("123");
    press(applet.BTinsert);
    assertEquals("123", shape());
  }
  @Test
  public void searchDescendsToTheKeyOrWhereItWouldHangAndSplaysInSplayMode() throws Exception {
    build("040 020 060 010 030 050 070");
    String before = shape();
    type("030");
    press(applet.BTsearch);
    // panel.target is the node where the search ended: the key itself, or for 055 the node 050,
    // where the search stopped because 050 has no right child.
    assertEquals("030", panel.target.key.getKey());
    type("055");
    press(applet.BTsearch);
    assertEquals("050", panel.target.key.getKey());
    // Outside splay mode a search leaves the shape unchanged.
    assertEquals(before, shape());

    press(applet.ChooseSplay);
    type("030");
    press(applet.BTsearch);
    assertEquals("030", panel.tree.root.key.getKey());
    type("066");
    press(applet.BTsearch);
    // 066 goes 040, 060, 070 and stops at 070, whose left side is empty; that node is splayed to
    // the root.
    assertEquals("the last node reached", "070", panel.tree.root.key.getKey());
    TreeCheck.valid(panel.tree);
  }

  @Test
  public void removeTakesALeafAOneChildOrATwoChildrenNodeAndKeepsEachKindValid() throws Exception {
    build("040 020 060 010 030 050 070 005");
    for (String k : new String[] {"005", "020", "030", "010"}) {   // leaf, successor, one child, rotation
      type(k);
      press(applet.BTremove);
      TreeCheck.valid(panel.tree);
    }
    // Without 005 and 020, 030 replaces 020 and keeps only 010; then 010 replaces 030. Removing
    // 010 leaves 040 with an empty left side against the two-level 060, so a rotation lifts 060.
    assertEquals("060(040(-,050),070)", shape());
    type("099");
    press(applet.BTremove);
    assertEquals("060(040(-,050),070)", shape());
    // The pred/succ button switches removal to the predecessor, so 050, the rightmost key below
    // 060's left side, replaces 060.
    press(applet.BTpredsucc);
    type("060");
    press(applet.BTremove);
    assertEquals("050(040,070)", shape());

    press(applet.ChooseRb);
    build("010 020 030 040 050 060 070 080 090 100");
    // The removals mix red and black nodes, leaves and inner nodes; after each, the key must be
    // gone and the colour rules must still hold.
    for (String k : new String[] {"020", "090", "010", "060", "040", "100", "030"}) {
      type(k);
      press(applet.BTremove);
      assertNull(panel.tree.locateBST(new BTData(k)));
      TreeCheck.valid(panel.tree);
    }

    press(applet.ChooseSplay);
    build("010 020 030 040 050");
    type("030");
    press(applet.BTremove);
    assertEquals("the predecessor is splayed up", "020", panel.tree.root.key.getKey());
    assertNull(panel.tree.locateBST(new BTData("030")));
    TreeCheck.valid(panel.tree);
  }

  List<String> traverse(int order, String key) throws Exception {
    applet.CLtraverse.select(order);
    // The order is chosen as the speed is, by select and then the choice's action.
    press(applet.CLtraverse);
    type(key);
    // This is a click without idle: the loop samples the pinball's key while the animation runs,
    // and the run of keys it passes is the visit order.
    click(applet.BTtraverse);
    List<String> seen = new ArrayList<>();
    long end = System.currentTimeMillis() + 30000;
    while (panel.animation != 0 && System.currentTimeMillis() < end) {
      String k = panel.pinball.key.getKey();
      // A key is added only when it differs from the last one seen, so a ball resting on one node
      // counts once.
      if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(k)) seen.add(k);
      Thread.sleep(2);
    }
    return seen;
  }

  @Test
  public void traverseVisitsTheWholeTreeInTheChosenOrderOrTheKeysSubtree() throws Exception {
    build("040 020 060 010 030 050 070");
    assertEquals(List.of("010", "020", "030", "040", "050", "060", "070"), traverse(0, ""));
    assertEquals(List.of("040", "020", "010", "030", "060", "050", "070"), traverse(1, ""));
    assertEquals(List.of("010", "030", "020", "050", "070", "060", "040"), traverse(2, ""));
    assertEquals(List.of("040", "020", "060", "010", "030", "050", "070"), traverse(3, ""));
    // "20" names node 020, so only its subtree is visited.
    assertEquals(List.of("010", "020", "030"), traverse(0, "20"));
    pick("060");
    // Picking 060 puts its key in the field, so the traversal covers only 060's subtree.
    assertEquals(List.of("050", "060", "070"), traverse(0, applet.TFdata.getText()));
  }

  @Test
  public void treeKindButtonsRebuildTheTreeAndTheCheckedOneLeavesAPlainBST() throws Exception {
    press(applet.ChooseAvl);
    // The start tree is AVL, so the first press on the checked AVL button turns the kind off and
    // the label loses its mark.
    assertFalse(panel.tree.isAVL());
    assertEquals("AVL", applet.ChooseAvl.getLabel());
    build("010 020 030 040 050");
    // Pressed again, the button rebuilds the same five keys, inserted as a plain chain, into a
    // valid AVL tree.
    press(applet.ChooseAvl);
    assertTrue(panel.tree.isAVL());
    assertEquals("√AVL", applet.ChooseAvl.getLabel());
    TreeCheck.valid(panel.tree);
    assertEquals(5, size());

    press(applet.ChooseRb);
    // The kinds exclude one another: choosing R-B clears the AVL flag and unmarks its button.
    assertTrue(panel.tree.isRBL() && !panel.tree.isAVL());
    assertEquals("√R-B", applet.ChooseRb.getLabel());
    assertEquals("AVL", applet.ChooseAvl.getLabel());
    TreeCheck.valid(panel.tree);

    press(applet.ChooseSplay);
    assertTrue(panel.tree.isSPL() && !panel.tree.isRBL());
    assertEquals("√SPL", applet.ChooseSplay.getLabel());
    // In splay mode every node's colour is reset to 0.
    for (BTNode p = panel.tree.root; p != null; p = p.nextPrO()) assertEquals(0, p.color);
    press(applet.ChooseSplay);
    // Pressing the checked splay button again leaves a plain BST with the same five keys.
    assertFalse(panel.tree.isSPL() || panel.tree.isAVL() || panel.tree.isRBL());
    assertEquals(5, size());
  }

  @Test
  public void zigZagAndSplayMoveThePickedNodeAndDropAKindTheTreeNoLongerKeeps() throws Exception {
    build("040 020 060 010 030 050 070");
    pick("020");
    assertEquals("020", applet.TFdata.getText());
    press(applet.BTzig);
    // Zig on 020 rotates it with its left child, lifting 010. The result is no longer balanced, so
    // the AVL kind is dropped and its label unmarked.
    assertEquals("040(010(-,020(-,030)),060(050,070))", shape());
    assertFalse(panel.tree.isAVL());
    assertEquals("AVL", applet.ChooseAvl.getLabel());
    key(KeyEvent.VK_Z, false);
    // The Z key rotates back to the balanced shape, and X repeats the zig.
    assertEquals("040(020(010,030),060(050,070))", shape());
    key(KeyEvent.VK_X, false);
    assertEquals("040(010(-,020(-,030)),060(050,070))", shape());
    pick("070");
    press(applet.BTsplRoot);
    assertEquals("070", panel.tree.root.key.getKey());
    // Checks key order and parent links from the root with no bounds.
    TreeCheck.check(panel.tree, panel.tree.root, null, null);

    press(applet.ChooseAvl);
    build("020 010 030 040");
    pick("020");
    press(applet.BTzag);
    // Zag on 020 lifts its right child 030. The result is still balanced, so the AVL kind stays.
    assertEquals("030(020(010,-),040)", shape());
    assertTrue("still AVL", panel.tree.isAVL());

    press(applet.ChooseRb);
    pick(panel.tree.root.key.getKey());
    press(applet.BTzig);
    // A zig at the root of a red-black tree drops the R-B kind.
    assertFalse(panel.tree.isRBL());
    assertEquals("R-B", applet.ChooseRb.getLabel());
  }

  @Test
  public void displayTogglesSetFactorsDirectionSpeedAnimationSoundRemovalAndSplaySteps() throws Exception {
    build("040 020 060 010");
    press(applet.BTbalfac);
    assertTrue(panel.factors);
    press(applet.BTdire);
    assertEquals("descending", applet.BTdire.getLabel());
    settle();
    // In descending order the layout is mirrored, so the left child is drawn to the right of the
    // root.
    assertTrue("mirrored", panel.tree.root.lchild.x() > panel.tree.root.x());
    applet.CLspeed.select(2);
    press(applet.CLspeed);
    assertEquals(3, panel.speed);
    applet.CLspeed.select(9);
    press(applet.CLspeed);

    press(applet.BTpause);
    type("099");
    press(applet.BTinsert);
    // While animation is paused an insert is refused. Pressing pause again restores speed 10, the
    // setting chosen in start.
    assertEquals("refused while animation is off", 4, size());
    press(applet.BTpause);
    assertEquals(10, panel.speed);

    press(applet.BTsound);
    assertEquals("√sound", applet.BTsound.getLabel());
    type("099");
    press(applet.BTinsert);
    assertEquals(5, size());
    press(applet.BTsound);

    press(applet.BTpredsucc);
    assertEquals("pred", applet.BTpredsucc.getLabel());
    // Label "pred" and predsucc 1 mean that a node with two children is replaced by its
    // predecessor.
    assertEquals(1, panel.predsucc);

    press(applet.ChooseAvl);   // a plain chain, splayed from its end
    build("010 020 030 040");
    pick("040");
    press(applet.BTsplRoot);
    // Splaying from the chain's end with zig-zig steps gives the same shape as in BSTreeTest. The
    // splay button below switches to single rotations.
    assertEquals("zig-zig steps", "040(010(-,030(020,-)),-)", shape());
    press(applet.BTsplay);
    assertEquals("splay/1", applet.BTsplay.getLabel());
    build("010 020 030 040");
    pick("040");
    press(applet.BTsplRoot);
    assertEquals("single rotations", "040(010(-,020(-,030)),-)", shape());
  }

  /**
   * Polls the nodes in pre-order for one in the given mode and returns null after 10 seconds.
   */
  BTNode nodeInMode(int mode) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      for (BTNode p = panel.tree.root; p != null; p = p.nextPrO())
        if (p.getMode() == mode) return p;
      Thread.sleep(2);
    }
    return null;
  }

  @Test
  public void thinkingShowsAHintAndWaitsBeforeEachStep() throws Exception {
    build("020 010");
    press(applet.BTthink);
    assertEquals("√thinking", applet.BTthink.getLabel());
    type("005");
    // This is a click without idle: with thinking on, the insert waits for clicks on the board, so
    // idle would not return.
    click(applet.BTinsert);
    assertEquals("a ring on the parent", "010", nodeInMode(3).key.getKey());
    mouse(MouseEvent.MOUSE_PRESSED, 5, 700);   // a click on the board ends the pause
    assertEquals("a planned rotation", "020", nodeInMode(1).key.getKey());
    // Until the second click the new node hangs unbalanced under 010; that click lets the planned
    // rotation at 020 run.
    assertEquals("020(010(005,-),-)", shape());
    mouse(MouseEvent.MOUSE_PRESSED, 5, 700);
    idle();
    assertEquals("010(005,020)", shape());
  }

  @Test
  public void keysSpaceAndMoveTheTreeAndADraggedNodeFollowsTheMouse() throws Exception {
    int xstep = panel.xstep, ystep = panel.ystep;
    // Each arrow key changes the horizontal or vertical node spacing by one.
    key(KeyEvent.VK_RIGHT, false);
    key(KeyEvent.VK_DOWN, false);
    assertEquals(xstep + 1, panel.xstep);
    assertEquals(ystep + 1, panel.ystep);
    key(KeyEvent.VK_LEFT, false);
    key(KeyEvent.VK_UP, false);
    assertEquals(xstep, panel.xstep);
    assertEquals(ystep, panel.ystep);

    int x = panel.treetop.x(), y = panel.treetop.y();
    key(KeyEvent.VK_LEFT, true);
    key(KeyEvent.VK_DOWN, true);
    // Control with an arrow moves the tree's anchor by XOFF on either axis.
    assertEquals(x - BTPanel.XOFF, panel.treetop.x());
    assertEquals(y + BTPanel.XOFF, panel.treetop.y());
    key(KeyEvent.VK_C, false);
    // C puts the anchor back at x 512, half the 1024-pixel width.
    assertEquals(512, panel.treetop.x());

    for (int i = 0; i < 20; i++) key(KeyEvent.VK_RIGHT, true);
    settle();
    key(KeyEvent.VK_C, true);
    settle();
    BTNode left = panel.tree.root.firstInO(), right = panel.tree.root.lastInO();
    // Control-C centres the tree itself: its first and last in-order nodes end up symmetric about
    // x 512, within 4 pixels.
    assertTrue("centred", Math.abs(left.x() + right.x() - 1024) <= 4);

    key(KeyEvent.VK_D, true);
    // Control-D restores the default spacing and puts the anchor back at (512, 56).
    assertEquals(BTPanel.XSTEP, panel.xstep);
    assertEquals(BTPanel.YSTEP, panel.ystep);
    assertEquals(512, panel.treetop.x());
    assertEquals(56, panel.treetop.y());

    settle();
    BTNode n = panel.tree.root.lchild;
    mouse(MouseEvent.MOUSE_PRESSED, n.x(), n.y());
    mouse(MouseEvent.MOUSE_DRAGGED, 300, 500);
    // The sleep gives the dragged node time to follow the mouse before its position is read.
    Thread.sleep(200);
    assertEquals(300, n.x());
    assertEquals(500, n.y());
    mouse(MouseEvent.MOUSE_RELEASED, 300, 500);
  }
}
