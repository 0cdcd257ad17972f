import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.KeyEvent;

/**
 * Panel that draws a BSTree and runs its search, insert, delete, swap, traversal, rotation, splay
 * and rebalancing animations. Each animateX call advances one step per engine tick, and the stopX
 * and processX methods chain one stage to the next.
 */
class BTPanel extends Panel implements Runnable {

    /********** attributes *************/

    private int canvasX; // width of canvas
    private int canvasY; // height of canvas

    // default space between board and footer
    private int promptY;

    // width, height of entire drawing space
    static final int XSIZE = 1024, YSIZE = 660;

    // x, y offset used when moving the tree top
    static final int XOFF = 2, YOFF = 6;

    // values for node increment states
    static final int ON = 0, OFF = 1, NA = 2;

    // default x, y spacing between nodes in static display
    static final int YSTEP = 32, XSTEP = 16;

    // half size of ball nodes ...
    static final int BALLSIZE = 13;

    // ... and of Circle image (to be drawn around ball nodes in BST)
    static final int CIRCLESIZE = 18;

    // push distance for a node when the pinball bounces on it
    static final int BOUNCESIZE = 6;

    // no. of nodes to be inserted initially
    static final int NODECOUNT = 12;

    // no. times to cycle thru animation loop before continuing after a bounce
    static final int BOUNCECOUNT = 1;

    // no. times to cycle thru animation loop while "thinking"
    static final int THINKCOUNT = 24;

    // thread sleep time (in ms) (0.08 sec)
    static final int SLEEPTIME = 80;

    // color of the vertical guide lines
    static final Color GRAYCOLOR = new Color(224, 224, 224);

    // default values for following members ...

    // width of space between nodes at same level
    public int xstep;

    // height of space between nodes at different levels
    public int ystep;

    // current node velocity (speed: used also as speed setting)
    public int speed;

    // default node speed
    public int SPEED;

    // pause and show hints before each step when on
    public boolean thoughtful;

    // number of thinking cycles before a step is carried out
    public int thinkcount;

    // mute for algorithm progress messages
    public boolean mute;

    // heights/balance factors of nodes are displayed when on
    public boolean factors;

    // horizontal direction of the tree layout (+1 or -1)
    public int direction;

    // successor/predecessor toggle used for deletion
    public int predsucc;

    // splay method toggle (-1 = zig-zig/zig-zag steps, +1 = single rotations)
    public int splayMethod;

    // BST tree to be drawn (may be also AVL, SPL or RBL)
    BSTree tree;

    // two important nodes ...
    // treetop is upper end of root link (virtual root)
    BTNode treetop;

    // pinball is projectile node to navigate dynamic trees
    BTNode pinball;

    // pinfall is the second moving ball (swap) and key memory (splay)
    BTNode pinfall;

    // target node used in processing (search / insertion / deletion)
    BTNode target;

    // picknode is the subject of mouse input (cf. mouse events)
    BTNode picknode;

    // last picked node, subject of rotations and splay
    BTNode lastpick;

    // last node of a traversal (used by TDA)
    BTNode hot;

    // swapnode (used by SWP)
    BTNode swapnode;

    // rootnode (used by splay deletion)
    BTNode rootnode;

    // fallnode (used by discard method for blind deletion)
    BTNode fallnode;

    // order of nodes to be visited by TDA
    int order;

    // number of progress cycles
    int count;

    // second rotation queued for next cycle
    boolean rotatequeued;

    // rotating flag to indicate when rotating
    boolean rotating;

    // animation process number (shorthand)
    int animation;

    /********** application members ************/
    Thread engine; // animation thread
    BTApplet applet; // owning applet
    Image backImage, mainImage;
    /**
     * bg and fm exist only after start() has called createMainImage; paint and drawNode need them.
     */
    Graphics bg;
    FontMetrics fm;

    /********** constructor **************/

    BTPanel(BTApplet parent)
    {
        applet = parent;
        // Integer.parseInt throws NumberFormatException if the applet parameter is missing or not
        // a number.
        canvasX = Integer.parseInt(applet.getParameter("width"));
        canvasY = Integer.parseInt(applet.getParameter("height"));

        // prompt Y location
        promptY = 600;

        // created in start()
        engine = null;

        // Starts in AVL mode; setTreeMode switches the type later.
        tree = new BSTree(MODE.AVL);

        // treetop, pinball and pinfall are never reassigned and are dereferenced unchecked by the
        // drawing and process code.
        treetop = new BTNode();
        pinball = new BTNode();
        pinfall = new BTNode();

        target = null;
        picknode = null;
        lastpick = null; // no lastpick yet

        rootnode = null;
        swapnode = null;
        hot = null;
        fallnode = null;

        // zero order value by default
        order = 0;
        // count is the one stall counter shared by isThinking and the bounce pauses; every
        // continueX resets it.
        count = 0;

        // no rotation queued initially
        rotatequeued = false;

        // no rotation initially
        rotating = false;

        // animation is off initially
        animation = 0;

        // default node spacing
        xstep = 20;
        ystep = YSTEP;

        // default node speeds
        SPEED = 5;
        // A speed of 0 halts all motion and makes getPermission refuse new processes.
        speed = 5;

        // default number of stalls between animation phases
        thinkcount = THINKCOUNT;

        // default thoughtful node appearance
        thoughtful = false;

        // default layout direction
        direction = +1;

        // default mute is on
        mute = true;

        // default factors are off
        factors = false;

        // succ( +1) vs pred( -1)
        predsucc = -1;

        // default splay method
        splayMethod = -1;

        // absolute positioning
        setLayout(null);

        // applet space is LARGER than drawing space due to button panels
        setSize(
                Integer.parseInt(applet.getParameter("width")),
                Integer.parseInt(applet.getParameter("height")) - 30);

        // Horizontal centre, 40 px down; for example, width 1024 puts the root link at x 512.
        treetop.setLocation(canvasX / 2, 40);
    }

    /********** innermost routines */
    public synchronized void animateTree()
    {
        int gen = tree.getHeight(tree.root, 0);

        // if more than 17 levels, shrink the vertical spacing
        if(17 < gen)
        {
            // Example: canvasY 660 and height 20 give (660 - 144) / 19 = 27 px per level. A shrunk
            // ystep is not raised again here when the tree gets lower.
            ystep = (canvasY - 144) / (gen - 1);
        }

        // if tree not empty ...
        if(!tree.isEmpty())
        {
            // auto-place the nodes in tree
            placeOrdered(tree.root);

            // ... possibly update rotate status
            rotating = isRotating();

        }

        // if ready to continue, manage nodes
        if(0 != speed)
        {
            // Animation 0 means idle and falls to the default case. With speed 0, neither the
            // process nor the falling node advances, while the layout above is still computed.
            switch(animation)
            {
            // animate AVL process
            case MODE.AVL:
            {
                animateAVL();
                break;
            }
            // animate SPL process
            case MODE.SPL:
            {
                animateSPL();
                break;
            }
            // animate RBL process
            case MODE.RBL:
            {
                animateRBL();
                break;
            }
            // animate find process
            case MODE.FID:
            {
                animateFID();
                break;
            }
            // animate traversal process
            case MODE.TDA:
            {
                animateTDA();
                break;
            }
            // animate swap process
            case MODE.SWP:
            {
                animateSWP();
                break;
            }
            default: // by default do nothing
            {
                break;
            }
            }

            // continue node animation (i.e. fall process) if required
            if(null != fallnode)
            {
                // if still away from destination ...
                if(!fallnode.arrived())
                {
                    // ... continue to fall
                    fallnode.fall(speed);
                }
                else
                // if is at destination ...
                {
                    // ... drop the fallnode
                    fallnode = null;
                }
            }
        }
    }

    // place nodes auto-ordered starting from origin
    public void placeOrdered(BTNode origin)
    {
        // set root destination TOP
        origin.setDestination(treetop);

        // Each pass rewrites the destination of every node below p, working from current positions
        // rather than destinations. Ancestors come first in pre-order, so the value left for q is
        // the one set when p was q's own parent, and nodes chase their moving parents. The dragged
        // picknode is not retracted, so it stays under the mouse while its children still take
        // their places from it.
        for(BTNode p = origin; null != p; p = p.nextPrO())
        {
            // The inner walk runs in post-order and ends on reaching p itself.
            for(BTNode q = p.firstPoO(); p != q; q = q.nextPoO())
            {
                // remember parent
                BTNode parent = q.parent;

                // set destination using p as reference
                q.setDestination(p.x() + (q.getWidth(p) * xstep) * direction,
                        parent.y() + ystep);
            }
            // exclude picknode
            if(p != picknode)
            {
                // approach destination for corresponding node
                p.retract(speed);
            }
        }
    }

    // check if any nodes in this tree remain rotating
    public boolean isRotating()
    {
        // iterate along tree starting from root
        BTNode p = tree.root;

        // locate top node that is still rotating
        while(null != p && MODE.ROTATE != p.getMode())
        {
            p = p.nextPrO();
        }
        // if node found
        if(null != p)
        {
            // Only the first ROTATE node in pre-order is checked. Once it has arrived, its mode is
            // cleared and false is returned for this tick, and further ROTATE nodes are found on
            // later ticks.
            if(!p.arrived())
            {
                // ... then rotation continues
                return true;
            }
            // ... if finished rotation ...
            else
            {
                // ... reset mode of node
                p.resetRotate();

            }
        }

        // if no node found rotating
        return false;
    }

    // check if currently thinking
    public boolean isThinking()
    {
        // compare thoughtful toggle with stalling count
        return thoughtful && count++ < thinkcount;
    }

    // set thinking count to its limit
    public void stopThinking()
    {
        // sets count to its maximum limit
        count = thinkcount;
    }

    // accept blindly deleted node
    public void discard(BTNode node)
    {
        // remember the fallnode
        fallnode = node;

        // let it fall away to the floor
        fallnode.setDestination(node.x(), 366);
    }

    // discard the node and remove it from the tree
    public BTNode remove(BTNode erased)
    {
        // pass erased node to discard method
        discard(erased);

        // The node is discarded first so it starts falling from where it stands. Only one falling
        // node is kept, so a later discard replaces it. The return value is the node rebalancing
        // continues from in processAVL and processRBL.
        return tree.remove(erased);
    }

    // rotate the specified node toward side
    public BTNode rotate(BTNode term, int side)
    {
        // child on the side opposite to the rotation
        BTNode fulcrum = term.getChild(-side);

        // set term rotate mode toward side
        term.setRotate(MODE.ROTATE, side);

        // set fulcrum rotate mode
        fulcrum.setRotate(MODE.ROTATE, 0);

        // return the node which has replaced term
        return tree.rotate(term, side);
    }

    // center the tree top horizontally
    public void centerRoot()
    {
        treetop.setLocation(canvasX / 2, treetop.y());
    }

    // center tree between leftmost and rightmost nodes
    public void centerize()
    {
        // pointer to tree root
        BTNode root = tree.root;
        if(null == root)
        {
            return;
        }

        // find leftmost node on the left spine
        BTNode leftmost;
        for(leftmost = root; null != leftmost.getChild(MODE.LEFT);
                leftmost = leftmost.getChild(MODE.LEFT))
        {
        }

        // find rightmost node on the right spine
        BTNode rightmost;
        for(rightmost = root; null != rightmost.getChild(MODE.RIGHT);
                rightmost = rightmost.getChild(MODE.RIGHT))
        {

        }

        // offset of the tree's middle from the canvas middle
        int offset = (leftmost.x() + rightmost.x() - canvasX) / 2;

        // Example: leftmost at 100 and rightmost at 700 on a 1024-wide canvas give offset (800 -
        // 1024) / 2 = -112. The tree top goes 112 px right of the root, and the midpoint 400 heads
        // for 512. The positions read are current ones, not destinations.
        treetop.setLocation(root.x() - offset);

    }

    // dispatch the pending event by tree type
    public void processEvent()
    {
        // if tree is AVL-type
        if(tree.isAVL())
        {
            processAVL();
        }
        // if tree is SPLAY-type ...
        else if(tree.isSPL())
        {
            processSPL();
        }
        // if tree is RBL-type ...
        else if(tree.isRBL())
        {
            processRBL();
        }
        // otherwise it is BST-type
        else
        {
            processBST();
        }
    }

    // handle pending event in BST mode
    public void processBST()
    {
        // Here and in the other process methods, pinball.bf carries the side recorded by
        // animateFID or by the deletion step, not a balance factor.
        int event = pinball.getEvent();

        // no pending event or no target: just shut off
        if(0 == event || target == null)
        {
            stopProcess();
        }
        else
        {
            // remember mode for clarity
            int mode = pinball.getMode();

            // remember pinball side for clarity
            int bf = pinball.bf;

            // if in insert mode and key not found then insert and clean up ...
            if(MODE.INSERTING == mode && MODE.NOTFOUND == event)
            {
                // do permanent insert on the recorded side
                tree.add(target, bf, pinball.key).setLocation(target.x(),
                        target.y());

                addMessage(SOUND.SUCCESS);

                stopProcess();
            }
            // if in delete mode and key found, or swap finished ...
            else if((MODE.DELETING == mode && MODE.LOCATED == event)
                    || MODE.SWAPPED == event)
            {
                // if deleted node has two children ...
                if(target.hasTwoChildren())
                {
                    // swap with successor/predecessor first
                    startSWP();
                }
                else
                {
                    // After a swap, target is the node that received the deleted key, so that node
                    // is the one removed.
                    remove(target);

                    stopProcess();
                }
            }
            // all remaining events wrap up
            else
            {
                stopProcess();
            }
        }
    }

    // handle pending event in AVL mode
    public void processAVL()
    {
        int event = pinball.getEvent();

        // no pending event or no target: just shut off
        if(0 == event || target == null)
        {
            stopProcess();
        }
        else
        {
            // remember mode for clarity
            int mode = pinball.getMode();

            // in insert mode and key not found ...
            if(MODE.INSERTING == mode && MODE.NOTFOUND == event)
            {
                int bf = pinball.bf;

                // do permanent insert on the recorded side
                tree.add(target, bf, pinball.key).setLocation(target.x(),
                        target.y());

                addMessage(SOUND.SUCCESS);

                // rebalance upward after insertion
                pinball.setEvent(MODE.INSERTED);

                // Rebalancing starts at target, the new node's parent, with pinball.bf holding the
                // side the node was added on.
                startAVL();
            }
            // if in delete mode and key found, or swap finished ...
            else if((MODE.DELETING == mode && MODE.LOCATED == event)
                    || MODE.SWAPPED == event)
            {
                // if is target with two children ...
                if(target.hasTwoChildren())
                {
                    // ... switch to swap mode
                    startSWP();
                }
                else
                {
                    // remember side of the removed node
                    pinball.bf = target.getSide();

                    // rebalance upward after deletion
                    pinball.setEvent(MODE.DELETED);

                    // delete the hit node, continue from its parent
                    target = remove(target);

                    // Rebalancing goes on from the node remove returned; with none, nothing is
                    // left to climb.
                    if(null != target)
                    {
                        startAVL();
                    }
                    else
                    {
                        stopProcess();
                    }
                }
            }
            // all remaining events wrap up
            else
            {
                stopProcess();
            }
        }
    }

    // handle pending event in splay mode
    public void processSPL()
    {
        int event = pinball.getEvent();

        // pinball mode
        int mode = pinball.getMode();

        // event pending and target present ...
        if(0 != event && null != target)
        {
            // in insert mode and key not found: splay the last node first
            if(MODE.INSERTING == mode && MODE.NOTFOUND == event)
            {
                // Insertion first splays the last node reached, then splits at the new key. Each
                // stage ends in stopSPL, which calls back here with the next mode and event pair.
                pinball.setMode(MODE.SPLAYING);

                pinball.setEvent(MODE.INSERTING);

                // pinfall node keeps the key to insert
                pinfall.key = pinball.key;

                // startSPL overwrites pinball.key with the target's key, so the key to insert is
                // kept in pinfall.
                startSPL();
            }
            // splay for insertion done: insert as new root
            else if(MODE.SPLAYING == mode && MODE.INSERTING == event)
            {
                pinball.setMode(MODE.INSERTING);
                pinball.setEvent(MODE.INSERTED);

                // fetch back the key to insert
                pinball.key = pinfall.key;

                pinball.setLocation(treetop.x(), 13);

                addMessage(SOUND.PROCESS);

                // split the tree and insert the key as the new root
                target = tree.splitinsert(pinball.key);

                // place target at home
                target.setLocation(treetop);

                // Hidden, along with its link, while the pinball travels from the top down to it.
                // It is shown again at the INSERTED stage.
                target.setFlag(MODE.INVISIBLE);

                startSPL();
            }
            // insertion finished, wrap up ...
            else if(MODE.INSERTING == mode && MODE.INSERTED == event)
            {
                addMessage(SOUND.SUCCESS);

                target.setFlag(0);

                stopProcess();
            }
            // in delete mode and key found: splay it to the root
            else if(MODE.DELETING == mode && MODE.LOCATED == event)
            {
                pinball.setMode(MODE.SPLAYING);

                pinball.setEvent(MODE.DELETING);

                startSPL();
            }
            // splay for deletion done: splay the successor up
            else if(MODE.SPLAYING == mode && MODE.DELETING == event)
            {
                BTNode succ = tree.getSuccessor(target, predsucc);

                // if there is a successor ...
                if(null != succ)
                {
                    addMessage(SOUND.SUCCESS);

                    // remember the root to be removed
                    rootnode = target;

                    discard(rootnode);

                    // The old root stays linked but hidden while the successor is splayed up. It
                    // is unlinked at the DELETED stage.
                    rootnode.setFlag(MODE.INVISIBLE);

                    // successor node becomes new target
                    target = succ;

                    pinball.setMode(MODE.DELETING);

                    pinball.setEvent(MODE.DELETED);

                    startSPL();
                }
                else
                // no successor ...
                {
                    addMessage(SOUND.SUCCESS);

                    remove(target);

                    stopProcess();
                }
            }
            // successor splayed: remove the old root
            else if(MODE.DELETING == mode && MODE.DELETED == event)
            {
                BTNode dest = rootnode.getChild();

                tree.remove(rootnode);

                // if there is any replacement root ...
                if(null != dest)
                {
                    addMessage(SOUND.SUCCESS);
                }
                stopProcess();
            }
            // plain splay finished
            else if(MODE.SPLAYING == mode && MODE.SPLAYED == event)
            {
                stopProcess();
            }
            else
            {
                // splay the current target to the root
                pinball.key = target.key;

                // Any other pending event, such as the end of a search, a key already present or a
                // key not found for deletion, splays the node where the pinball stopped.
                pinball.setMode(MODE.SPLAYING);

                pinball.setEvent(MODE.SPLAYED);

                startSPL();
            }
        }
        // nothing to do
        else
        {
            stopProcess();
        }
    }

    // handle pending event in red-black mode
    public void processRBL()
    {
        int event = pinball.getEvent();

        // pinball mode
        int mode = pinball.getMode();

        // if event is pending
        if(0 != event && target != null)
        {
            // in insert mode and key not found: insert red node and fix up ...
            if(MODE.INSERTING == mode && MODE.NOTFOUND == event)
            {
                // side on which to insert
                int bf = pinball.bf;

                BTNode pullnode = tree.add(target, bf, pinball.key);

                pullnode.setLocation(target.x(),
                        target.y());

                // new nodes are red
                pullnode.color = MODE.RED;

                // The fix-up starts from the new red node itself.
                target = pullnode;

                addMessage(SOUND.SUCCESS);

                // fix up after insertion
                pinball.setEvent(MODE.INSERTED);

                startRBL();

            }
            // if in delete mode and key found, or swap finished ...
            else if((MODE.DELETING == mode
                    && MODE.LOCATED == event)
                    || MODE.SWAPPED == event)
            {
                if(target.hasTwoChildren())
                {
                    startSWP();

                }
                else
                {
                    // remember side of the removed node
                    pinball.bf = target.getSide();

                    // color of the removed node
                    int colorhit = target.color;

                    // fix up after deletion
                    pinball.setEvent(MODE.DELETED);

                    // delete the hit node
                    target = remove(target);

                    // removed node was the root
                    if(null == target)
                    {
                        target = tree.root;

                        // new root is black
                        if(null != target)
                        {
                            target.color = MODE.BLACK;

                        }
                        stopProcess();
                    }
                    // removing a black node needs a fix up
                    else if(MODE.BLACK == colorhit)
                    {
                        // Removing a red node keeps black heights intact, so only a black one
                        // needs a fix-up.
                        startRBL();

                    }
                    else
                    {
                        stopProcess();
                    }

                }

            }
            // all remaining events wrap up the action
            else
            {
                stopProcess();
            }
        }
        // if no event
        else
        {
            stopProcess();
        }
    }

    // shutdown after animation cycle and recenter tree
    public void stopProcess()
    {
        // deactivate animation process
        animation = 0;

        pinball.reset();

        // if non-AVL tree was modified, tabulate its balance factors now
        if(!tree.isAVL())
        {
            // AVL keeps bf up to date during its own animation; other tree types get their factors
            // tabulated once the change is done.
            tree.updateBF();
        }

        centerize();

    }

    // manage animation of pinball descending the tree
    public synchronized void animateFID()
    {
        // station location
        int x = target.x();
        int y = target.y();

        // stop above the node when thoughtful
        if(thoughtful)
        {
            // 26 is twice BALLSIZE, so the ball stops resting on top of the node, the two just
            // touching.
            y -= 26;
        }

        // if not arrived at target
        if(!pinball.arrivedTo(x, y))
        {
            pinball.moveTo(x, y, speed);
        }
        // if arrived ...
        else
        {
            // save mode since pinball will later be reset
            int mode = pinball.getMode();

            // save key since pinball will later be reset
            BTData key = pinball.key;

            // if tree is empty and inserting ...
            if(tree.isEmpty() && mode == MODE.INSERTING)
            {
                // create new root for tree with key from pinball
                tree.insert(key, splayMethod).setLocation(treetop.x(),
                        treetop.y());

                // On an empty tree, insert() sent the ball to treetop, so the new root appears at
                // the tree top.
                displayMessage(SOUND.SUCCESS);

                stopFID();
            }
            else
            {
                if(thoughtful)
                {
                    // Bounce: both balls are pushed apart. With BOUNCECOUNT 1 the first arrival
                    // tick returns (count 0) and the second goes on, so each node costs one extra
                    // tick.
                    pinball.push(0, -BOUNCESIZE);
                    target.push(0, BOUNCESIZE);

                    // counter stopped-pinball count for pause
                    if(count++ < BOUNCECOUNT)
                    {
                        // do nothing this time
                        return;
                    }
                }
                else
                {
                    target.hitWith(pinball);
                }

                // side on which the key lies
                int side = target.compareSide(key);

                // child on that side (target itself when equal)
                BTNode child = target.getChild(side);

                switch(mode)
                {
                // search mode
                case MODE.LOCATING:
                {

                    // key found
                    if(child == target)
                    {
                        addMessage(SOUND.SUCCESS);

                        pinball.setEvent(MODE.LOCATED);

                        processEvent();

                    }
                    // key not in tree
                    else if(null == child)
                    {
                        addMessage(SOUND.FAILURE);

                        pinball.setEvent(MODE.NOTFOUND);

                        processEvent();
                    }
                    // descend further
                    else
                    {
                        displayMessage(SOUND.PROCESS);

                        target = child;

                        continueFID();
                    }
                    break;
                }
                // insert mode
                case MODE.INSERTING:
                {

                    // key already present
                    if(child == target)
                    {
                        addMessage(SOUND.FAILURE);

                        pinball.setEvent(MODE.LOCATED);

                        processEvent();
                    }
                    // insertion point reached
                    else if(null == child)
                    {
                        // NOTFOUND in insert mode means target is the future parent and side is
                        // the empty slot under it.
                        pinball.setEvent(MODE.NOTFOUND);

                        // remember side for insertion
                        pinball.bf = side;

                        processEvent();
                    }
                    // descend further
                    else
                    {
                        displayMessage(SOUND.PROCESS);

                        target = child;

                        continueFID();
                    }
                    break;
                }
                // delete mode
                case MODE.DELETING:
                {

                    // key found
                    if(child == target)
                    {
                        addMessage(SOUND.SUCCESS);

                        pinball.setEvent(MODE.LOCATED);

                        processEvent();
                    }
                    // key not in tree
                    else if(null == child)
                    {
                        addMessage(SOUND.FAILURE);

                        pinball.setEvent(MODE.NOTFOUND);

                        processEvent();
                    }
                    // descend further
                    else
                    {
                        displayMessage(SOUND.PROCESS);

                        target = child;

                        continueFID();
                    }
                    break;
                }
                }
            }
        }
    }

    // preparation for find animation ...
    // (events processed by later calls of processEvent)
    public void startFID(int process)
    {
        animation = MODE.FID;

        pinball.setMode(process);

        continueFID();

    }

    // preparation for continuing/resuming of animation
    public void continueFID()
    {
        // no stall count so far
        count = 0;
    }

    // stop the find animation
    public void stopFID()
    {
        // animation is off
        animation = 0;

        pinball.reset();
    }

    // manage animation of traversal
    public synchronized void animateTDA()
    {
        int mode = pinball.getMode();

        // if pinball has not arrived at target ...
        if(!pinball.arrivedTo(target))
        {
            pinball.moveTo(target, speed);
            return;
        }
        else
        {
            if(thoughtful)
            {
                pinball.push(0, -BOUNCESIZE);
                target.push(0, BOUNCESIZE);

                // counter stopped-pinball count for pause
                if(count++ < BOUNCECOUNT)
                {
                    // do nothing this time
                    return;
                }
            }
            else
            {
                // otherwise just push target along with pinball
                target.push(pinball.getVx() / 2, pinball.getVy() / 2);
            }
        }
        switch(mode)
        {
        // remove all nodes in post-order
        case MODE.REMOVE_ALL:
        {

            // Taken before the removal, while target is still linked. Post-order lists children
            // before their parent, so nodes go bottom-up.
            BTNode next = target.nextPoO();

            remove(target);

            // if nodes remain ...
            if(null != next)
            {
                displayMessage(SOUND.PROCESS);

                target = next;

                pinball.key = target.key;

                continueTDA();

            }
            else
            {
                displayMessage(SOUND.SUCCESS);

                stopTDA();
            }
            break;
        }
        // traversal in chosen order
        case MODE.TRAVERSING:
        {

            // if last node not yet reached ...
            if(target != hot)
            {
                // The walk ends on hot, the last node of the chosen order, which traverse sets.
                target = target.getNextIn(order);

                pinball.key = target.key;

                displayMessage(SOUND.PROCESS);

                continueTDA();

            }
            else
            {
                displayMessage(SOUND.SUCCESS);

                stopTDA();
            }
            break;
        }
        }
    }

    // preparation for another TDA animation
    public void startTDA(int proc)
    {
        animation = MODE.TDA;

        pinball.setMode(proc);

        continueTDA();

    }

    // preparation for continuing/resuming of animation
    public void continueTDA()
    {
        // no stall count so far
        count = 0;
    }

    // stop the traversal animation
    public void stopTDA()
    {
        // animation is off
        animation = 0;

        pinball.reset();
    }

    // manage animation of swapping two keys
    public synchronized void animateSWP()
    {
        // while thinking, highlight the two nodes to be swapped
        if(isThinking())
        {
            // Mode 0 keeps pinball and pinfall from being drawn while the two nodes are
            // highlighted.
            pinball.setMode(0);

            pinfall.setMode(0);

            target.setMode(MODE.SELECTED);

            swapnode.setMode(MODE.SELECTED);

            return;
        }

        // show both keys as moving rings
        pinball.setMode(MODE.SWAPPING);

        pinfall.setMode(MODE.SWAPPING);

        target.setMode(0);

        swapnode.setMode(0);

        // if pinball has not arrived at target ...
        if(!pinball.arrivedTo(target))
        {
            pinball.moveTo(target, speed);
        }

        // if pinfall has not arrived at swapnode ...
        if(!pinfall.arrivedTo(swapnode))
        {
            pinfall.moveTo(swapnode, speed);
        }

        // if both pinball and pinfall have arrived ...
        if(pinball.arrivedTo(target) && pinfall.arrivedTo(swapnode))
        {
            // swap the keys
            swapnode.key = pinfall.key;
            // The pinball carries the deleted key to target, and pinfall brings target's key back
            // to swapnode. Target now holds the key to delete.
            target.key = pinball.key;

            stopSWP();

            // The resets come before the SWAPPED event is set, so processEvent finds that event
            // pending.
            pinfall.reset();

            pinball.reset();

            // swap finished, now delete the target
            pinball.setEvent(MODE.SWAPPED);

            addMessage(SOUND.SUCCESS);

            processEvent();
        }
    }

    // preparation for swap animation with successor/predecessor
    public void startSWP()
    {
        animation = MODE.SWP;

        // the two nodes to be swapped
        swapnode = target;
        pinball.key = swapnode.key;
        pinball.setLocation(swapnode);

        // startSWP is entered only for a node with two children. The pinball starts at the node to
        // delete and travels to its neighbour; pinfall travels the other way.
        target = tree.getSuccessor(target, predsucc);
        pinfall.key = target.key;
        pinfall.setLocation(target);

        continueSWP();
    }

    // preparation for continuing/resuming of swap
    public void continueSWP()
    {
        // no stall count so far
        count = 0;
    }

    // stop the swap animation
    public void stopSWP()
    {
        // animation is off
        animation = 0;
    }

    // manage animation of AVL rebalancing
    public synchronized void animateAVL()
    {
        int event = pinball.getEvent();

        // if pinball has not reached the target ...
        if(!pinball.arrivedTo(target))
        {
            pinball.moveTo(target, speed);
            return;
        }
        // until rotation is accomplished for all nodes ...
        if(rotating)
        {
            // ... stall to give rotation time to occur
            return;
        }

        // +1 after insertion, -1 after deletion
        int dir;
        if(MODE.INSERTED == event)
        {
            dir = +1;
        }
        else if(MODE.DELETED == event)
        {
            dir = -1;
        }
        else
        {
            stopAVL();
            return;
        }

        // side from which the change came
        int bf = pinball.bf;

        if(!rotatequeued)
        {
            // balance factor of target
            int bfparent = target.bf;

            // child on the heavier side
            BTNode y = target.getChild(bfparent);

            // 1 = single rotation, 2 = double rotation, 3 = update balance only
            int mode2;

            // With s the side the change came from: an insertion into s of a node with bf 0 gives
            // bf s, so the height grew and the climb goes on. An insertion into s with bf -s gives
            // 0 and stops. A deletion from s with bf 0 gives -s and stops. A deletion from s with
            // bf s gives 0 and the climb goes on. A rotation is needed only when an insertion hits
            // the heavy side or a deletion the light side.
            if(bfparent != dir * bf)
            {
                mode2 = 3;
            }
            else
            {
                // A heavy child leaning the other way (y.bf == -bfparent) needs a double rotation:
                // first y toward bfparent, then target toward -bfparent on a later tick.
                mode2 = (y.bf == -bfparent) ? 2 : 1;

            }
            // Preview only. Modes 1 and 2 are drawn by drawNode as an arrow with that step number.
            // The method returns here until the thinking count runs out.
            if(isThinking())
            {
                switch(mode2)
                {
                case 1:
                {
                    target.setRotate(1, -bfparent);
                    break;
                }
                case 2:
                {
                    target.setRotate(2, -bfparent);

                    y.setRotate(1, bfparent);
                    break;
                }
                case 3:
                {
                    target.setMode(MODE.SELECTED);
                    break;
                }
                }

                return;
            }

            target.reset();

            if(null != y)
            {
                y.reset();
            }

            switch(mode2)
            {
            case 1:
            {
                tree.balanceAVL(target);

                addMessage(SOUND.PROCESS);

                // single rotation of target
                target = rotate(target, -bfparent);

                break;
            }
            case 2:
            {
                tree.balanceAVL(target);

                addMessage(SOUND.PROCESS);

                // first rotation of the double rotation
                rotate(y, bfparent);
                // Side for the queued second rotation. It runs once isRotating reports the first
                // one done.
                pinball.bf = -bfparent;

                // second rotation follows in the next cycle
                rotatequeued = true;

                continueAVL();
                return;
            }
            case 3:
            {
                addMessage(SOUND.PROCESS);

                // just update the balance factor
                target.bf = bfparent + dir * bf;
                break;
            }
            }
        }
        // second rotation of a double rotation
        else
        {
            rotatequeued = false;

            addMessage(SOUND.PROCESS);

            target = rotate(target, pinball.bf);
        }
        // remember current balance factor for easy access
        int bftarget = target.bf;

        // height no longer changes upward: done
        if((dir == +1 && bftarget == 0) || (dir == -1 && bftarget != 0))
        {
            stopAVL();
        }
        // continue upward
        else
        {
            // Target's side under its parent becomes the side the change came from at the next
            // level up.
            pinball.bf = target.getSide();

            target = target.parent;

            // root has been passed so ...
            if(null == target)
            {
                stopAVL();
            }
            else
            {
                continueAVL();
            }
        }
    }

    // preparation for AVL rebalancing animation
    public void startAVL()
    {
        animation = MODE.AVL;

        pinball.setMode(MODE.BALANCING);

        continueAVL();
    }

    // preparation for continuing/resuming of animation
    public void continueAVL()
    {
        // The pinball shows the key of each node it climbs to.
        pinball.key = target.key;

        // no stall count so far
        count = 0;
    }

    // stop the AVL animation
    public void stopAVL()
    {
        // animation is off
        animation = 0;

        pinball.reset();
    }

    // manage animation of splaying
    public synchronized void animateSPL()
    {
        int mode = pinball.getMode();

        // after splitting insertion: show the two subtrees
        if(MODE.INSERTING == mode)
        {
            // Preview of the split: the two subtrees of the new root stay highlighted until
            // thinking runs out.
            BTNode left = target.getChild(MODE.LEFT);
            BTNode right = target.getChild(MODE.RIGHT);

            if(isThinking())
            {
                if(null != left)
                {
                    left.setMode(MODE.SELECTED);
                }
                if(null != right)
                {
                    right.setMode(MODE.SELECTED);

                }
                return;
            }
            else
            {
                if(null != left)
                {
                    left.setMode(0);
                }
                if(null != right)
                {
                    right.setMode(0);
                }
            }
            // if pinball has not arrived at target ...
            if(!pinball.arrivedTo(target))
            {
                pinball.moveTo(target, speed);
            }
            else
            {
                stopSPL();
            }
            return;

        }

        // if ball has not arrived at target ...
        if(!pinball.arrivedTo(target))
        {
            // ... jump to target location
            pinball.setLocation(target);
            // Unlike the find animation, the ball jumps straight to the node.
            return;
        }
        // otherwise wait for rotations to finish
        else
        {
            if(rotating)
            {
                return;
            }
        }
        BTNode parent;

        // target is root: splay finished
        if(null == (parent = target.parent))
        {
            // stopSPL hands over to processSPL, which starts the next stage or wraps up.
            stopSPL();

        }
        else
        {

            int side = target.getSide();

            // second rotation of a zig-zig or zig-zag step
            if(rotatequeued)
            {
                // Parent and side are read again on each tick, so the queued rotation acts on
                // whatever is above target after the first rotation. For zig-zig that is the
                // former parent; for zig-zag it is the former grandparent.
                rotate(parent, -side);

                rotatequeued = false;

                continueSPL();

            }
            else
            {
                // two-level splay steps
                if(-1 == splayMethod)
                {
                    BTNode grandparent = parent.parent;

                    // 1 = zig, 2 = zig-zig, 3 = zig-zag
                    int mode2;

                    // if parent is root ...
                    if(null == grandparent)
                    {
                        mode2 = MODE.ZIG;

                    }
                    else
                    {
                        mode2 = (parent.getSide() == side) ? MODE.ZIGZIG
                                : MODE.ZIGZAG;
                    }
                    if(isThinking())
                    {
                        switch(mode2)
                        {
                        case MODE.ZIG:
                        {
                            parent.setRotate(1, -side);
                            break;
                        }
                        case MODE.ZIGZIG:
                        {
                            parent.setRotate(2, -side);

                            grandparent.setRotate(1, -side);
                            break;
                        }
                        case MODE.ZIGZAG:
                        {
                            parent.setRotate(1, -side);
                            grandparent.setRotate(2, side);
                            break;
                        }
                        }
                        return;
                    }

                    parent.resetRotate();
                    if(null != grandparent)
                    {
                        grandparent.resetRotate();
                    }

                    switch(mode2)
                    {
                    case MODE.ZIG:
                    {
                        rotate(parent, -side);

                        addMessage(SOUND.PROCESS);

                        break;
                    }
                    case MODE.ZIGZIG:
                    {
                        // zig-zig: rotate grandparent first
                        rotate(grandparent, -side);

                        addMessage(SOUND.PROCESS);

                        rotatequeued = true;
                        break;
                    }
                    case MODE.ZIGZAG:
                    {
                        // zig-zag: rotate parent first
                        rotate(parent, -side);

                        addMessage(SOUND.PROCESS);

                        rotatequeued = true;

                        break;
                    }
                    }
                }
                // single rotations only
                else
                {
                    if(isThinking())
                    {
                        parent.setRotate(1, -side);
                        return;

                    }
                    parent.resetRotate();
                    rotate(parent, -side);

                    addMessage(SOUND.PROCESS);
                }

                continueSPL();
            }
        }
    }

    // preparation for splay animation
    public void startSPL()
    {
        animation = MODE.SPL;

        pinball.key = target.key;

        continueSPL();
    }

    // preparation for continuing/resuming of splay
    public void continueSPL()
    {
        count = 0;
    }

    // stop splaying and process the pending event
    public void stopSPL()
    {
        // animation is off
        animation = 0;

        processSPL();

    }

    // manage animation of red-black fix up
    public void animateRBL()
    {
        // jump pinball to target
        if(null != target)
        {
            if(!pinball.arrivedTo(target))
            {
                pinball.setLocation(target);
            }
        }
        // until rotation is accomplished for all nodes ...
        if(rotating)
        {
            return;
        }
        int event = pinball.getEvent();

        // fix up after insertion
        if(MODE.INSERTED == event)
        {
            int bf = 0;
            // parent of target
            BTNode parent = target.parent;

            // if parent is either null or black ...
            if(null == parent || parent.color == MODE.BLACK)
            {
                // root is always black
                tree.root.color = MODE.BLACK;

                stopRBL();
            }
            else
            {

                // parent is red, so grandparent exists
                BTNode grandparent = parent.parent;

                // The root is kept black, so a red parent is never the root and grandparent is not
                // null.
                bf = parent.getSide();

                BTNode uncle = grandparent.getChild(-bf);

                // 1 = recolor, 2 = rotate parent, 3 = recolor and rotate grandparent
                int mode2;
                // if uncle is red ...
                if(null != uncle && uncle.color == MODE.RED)
                {
                    mode2 = 1;
                }
                else
                {
                    // If target sits on the inner side, opposite to its parent's side, the parent
                    // is rotated first so the red pair lies on the outer side. Target then becomes
                    // the former parent and the next tick takes case 3.
                    mode2 = (target.getSide() == -bf) ? 2
                            : 3;
                }

                if(isThinking())
                {
                    switch(mode2)
                    {
                    case 1:
                    {
                        parent.setPaint(MODE.BLACK);
                        uncle.setPaint(MODE.BLACK);
                        grandparent.setPaint(MODE.RED);
                        break;
                    }
                    case 2:
                    {
                        parent.setRotate(1, bf);

                        break;
                    }
                    case 3:
                    {
                        parent.setPaint(MODE.BLACK);
                        grandparent.setPaint(MODE.RED);
                        grandparent.setRotate(1, -bf);
                        break;
                    }
                    }

                    return;
                }

                parent.reset();
                grandparent.reset();

                if(null != uncle)
                {
                    uncle.reset();
                }

                switch(mode2)
                {
                case 1:
                {
                    // A red uncle pushes the red upward by recoloring. Grandparent may now clash
                    // with its own red parent, so the fix-up continues two levels higher.
                    parent.color = MODE.BLACK;
                    uncle.color = MODE.BLACK;
                    grandparent.color = MODE.RED;

                    // continue from grandparent
                    target = grandparent;

                    break;
                }
                case 2:
                {
                    rotate(parent, bf);

                    // continue from former parent
                    target = parent;

                    break;
                }
                case 3:
                {
                    parent.color = MODE.BLACK;
                    grandparent.color = MODE.RED;

                    // After this rotation the black parent sits on top and target's parent is
                    // black, so the next tick stops.
                    rotate(grandparent, -bf);

                    break;
                }
                }

                continueRBL();
            }
        }
        // fix up after deletion
        else if(MODE.DELETED == event)
        {
            // child that replaced the removed node
            BTNode child = target.getChild(pinball.bf);
            // Target is the parent returned by remove, and pinball.bf is the side the removed node
            // hung on, so child is the node that took its place.
            if(null != child && child.color == MODE.RED)
            {
                // a red replacement just turns black
                child.color = MODE.BLACK;

                stopRBL();
            }
            else
            {
                // double black at a missing node: remember its parent
                pinball.parent = target;

                // The double black sits at an empty slot, so target is null. The slot is
                // identified by pinball.parent and pinball.bf, which the RBDELETED branch reads.
                target = null;

                pinball.setEvent(MODE.RBDELETED);

                continueRBL();
            }
        }
        // resolve double black
        else if(MODE.RBDELETED == event)
        {
            int bf = 0;
            BTNode parent, sibling;
            // if node is root or is red ...
            if(tree.root == target
                    || (null != target && target.color == MODE.RED))
            {
                target.color = MODE.BLACK;

                stopRBL();
                return;
            }
            else
            {
                // Parent and side of the double black node, taken from the pinball when it is an
                // empty slot.
                parent = (target == null) ? pinball.parent : target.parent;
                bf = (target == null) ? pinball.bf : target.getSide();

                // sibling of the double black node
                sibling = parent.getChild(-bf);
            }

            // The near nephew is the sibling's child on the double black's side; the far nephew is
            // the other one.
            BTNode nephew = sibling.getChild(bf);

            BTNode farNephew = sibling.getChild(-bf);
            int mode2 = 0;

            // 1 = red sibling, 2 = black sibling with black children,
            // 3 = near nephew red, 4 = far nephew red
            if(sibling.color == MODE.RED)
            {
                mode2 = 1;
            }
            else if((null == nephew || nephew.color == MODE.BLACK)
                    && (null == farNephew || farNephew.color == MODE.BLACK))
            {
                mode2 = 2;
            }
            else if((null == farNephew || farNephew.color == MODE.BLACK)
                    && nephew != null
                    && nephew.color == MODE.RED)
            {
                mode2 = 3;
            }
            else if(null != farNephew && farNephew.color == MODE.RED)
            {
                mode2 = 4;
            }

            if(isThinking())
            {
                switch(mode2)
                {
                case 1:
                {

                    sibling.setPaint(MODE.BLACK);
                    parent.setPaint(MODE.RED);

                    parent.setRotate(1, bf);
                    break;
                }
                case 2:
                {

                    sibling.setPaint(MODE.RED);
                    break;
                }
                case 3:
                {

                    sibling.setPaint(MODE.RED);
                    nephew.setPaint(MODE.BLACK);
                    sibling.setRotate(1, -bf);
                    break;
                }
                case 4:
                {

                    sibling.setPaint(parent.color);
                    parent.setPaint(MODE.BLACK);
                    farNephew.setPaint(MODE.BLACK);
                    parent.setRotate(1, bf);
                    break;
                }
                }

                return;
            }

            sibling.reset();
            parent.reset();

            if(null != nephew)
            {
                nephew.reset();
            }
            if(null != farNephew)
            {
                farNephew.reset();
            }
            switch(mode2)
            {
            case 1:
            {

                parent.color = MODE.RED;
                sibling.color = MODE.BLACK;

                // Red sibling: after the rotation the double black keeps the same parent and side
                // but has a black sibling, so the next tick picks case 2, 3 or 4.
                rotate(parent, bf);

                break;
            }
            case 2:
            {

                // push the double black up to the parent
                sibling.color = MODE.RED;

                // Moves the double black one level up. The next tick stops if that node is red or
                // the root, and otherwise resolves again from there.
                target = (target == null) ? parent : target.parent;

                break;
            }
            case 3:
            {

                sibling.color = MODE.RED;
                nephew.color = MODE.BLACK;

                // Near nephew red: rotating the sibling away leaves a black sibling with a red far
                // nephew, which the next tick handles as case 4.
                rotate(sibling, -bf);
                break;
            }
            case 4:
            {

                sibling.color = parent.color;
                parent.color = MODE.BLACK;
                farNephew.color = MODE.BLACK;

                // This ends the fix-up. Target is set to the root, so the next tick takes the root
                // branch, blackens it and stops.
                rotate(parent, bf);

                // done: continue at the root
                target = tree.root;

                break;
            }
            }

            continueRBL();

        }

    }

    // preparation for red-black fix up animation
    public void startRBL()
    {
        animation = MODE.RBL;

        // ON is 0, so the pinball is not drawn during the fix-up. It still carries the event.
        pinball.setMode(ON);

        continueRBL();
    }

    // preparation for continuing/resuming of fix up
    public void continueRBL()
    {
        count = 0;
    }

    // stop the red-black animation
    public void stopRBL()
    {
        animation = 0;
        // Clears the parent kept for an empty double black slot.
        pinball.parent = null;

        pinball.reset();
    }

    // draws entire display via the off-screen image
    public void paint(Graphics g)
    {
        // The frame is built in bg on mainImage, starting from the plain backImage, then copied to
        // the screen in one drawImage.
        bg.drawImage(backImage, 0, 0, null);

        drawLines(bg);

        drawNodes(bg);

        bg.setFont(new Font("consolas", Font.PLAIN, 12));

        g.drawImage(mainImage, 0, 0, null);
    }

    // draw lines connecting nodes of tree
    public void drawLines(Graphics g)
    {
        // if tree is empty return
        if(tree.isEmpty())
        {
            return;
        }
        BTNode origin = tree.root;

        // first node in post-order
        BTNode first = origin.firstPoO();

        g.setColor(GRAYCOLOR);

        // vertical guide lines
        for(BTNode i = first; origin != i; i = i.nextPoO())
        {
            // A light vertical guide runs from the top edge to every node but the root; the loop
            // stops on reaching the root, which is last in post-order.
            g.drawLine(i.x(), 1, i.x(), i.y());
        }
        // set color for line drawing
        g.setColor(Color.black);

        if(MODE.INVISIBLE != origin.getFlag())
        {
            // link from tree top to root
            g.drawLine(treetop.x() - 1, 0, tree.root.x() - 1, tree.root.y());
            // Each link is three parallel 1 px lines, giving a 3 px stroke.
            g.drawLine(treetop.x(), 0, tree.root.x(), tree.root.y());
            g.drawLine(treetop.x() + 1, 0, tree.root.x() + 1, tree.root.y());
        }
        // links from each node to its parent
        for(BTNode i = first; origin != i; i = i.nextPoO())
        {
            BTNode p;
            // Links touching a hidden node are left out, such as those of the new root during a
            // splay insertion. A link goes from the child straight up to the parent's level, then
            // across to the parent.
            if((p = i.parent).getFlag() != MODE.INVISIBLE
                    && i.getFlag() != MODE.INVISIBLE)
            {
                // vertical part
                g.drawLine(i.x() - 1, i.y(), i.x() - 1, p.y());
                g.drawLine(i.x(), i.y(),
                        i.x(), p.y());
                g.drawLine(i.x() + 1, i.y(),
                        i.x() + 1, p.y());
                // horizontal part
                g.drawLine(i.x(), p.y() - 1, p.x(), p.y() - 1);
                g.drawLine(i.x(), p.y(),
                        p.x(), p.y());
                g.drawLine(i.x(), p.y() + 1, p.x(), p.y() + 1);

            }
        }
    }

    // draws all nodes and moving balls
    public void drawNodes(Graphics g)
    {

        for(BTNode j = tree.root; null != j; j = j.nextPrO())
        {
            drawNode(g, j);
        }
        if(null != fallnode)
        {
            drawNode(g, fallnode);
        }
        if(0 != pinball.getMode())
        {
            drawPinball(g, pinball);
        }
        if(0 != pinfall.getMode())
        {
            drawPinball(g, pinfall);
        }
    }

    // draw a tree node
    public void drawNode(Graphics g, BTNode node)
    {

        // gather specs for drawing
        int x = node.x();
        int y = node.y();

        int w = fm.stringWidth(node.key.getKey());
        int h = fm.getHeight();

        int mode = node.getMode();

        int color = node.color;

        int flag = node.getFlag();

        // hidden nodes are not drawn
        if(MODE.INVISIBLE == flag)
        {
            return;
        }
        // picked node has its own color
        if(node == picknode)
        {
            // picknode is drawn in the SELECTED colour; the value doubles as the colour index for
            // drawBall.
            color = MODE.SELECTED;
        }
        // draw color ball
        drawBall(g, color, x, y);

        if(0 != flag)
        {
            g.drawImage(applet.getCircle(flag),
                    x - CIRCLESIZE,
                    y - CIRCLESIZE, null);
        }
        if(0 != mode)
        {
            if(MODE.SELECTED == mode)
            {
                // draw the circle
                g.drawImage(applet.getCircle(MODE.SELECTED),
                        x - CIRCLESIZE,
                        y - CIRCLESIZE, null);
            }
            else if(MODE.ROTATE == mode)
            {
                // arrow for rotating node
                int ix = direction * node.getRSide();

                // direction mirrors the arrow along with the layout; side 0 draws no arrow.
                if(0 != ix)
                {
                    g.drawImage(applet.getArrow(ix),
                            x - CIRCLESIZE,
                            y - CIRCLESIZE, null);
                }
            }
            else if(1 == mode || 2 == mode)
            {
                // arrow and step number of a planned rotation
                int ix = direction * node.getRSide();
                g.drawImage(applet.getArrow(ix + 1),
                        x - CIRCLESIZE,
                        y - CIRCLESIZE, null);

                g.setColor(Color.red);
                g.setFont(new Font("consolas", Font.BOLD, 16));
                g.drawString(String.valueOf(mode), x - 4, y - 16);
                g.setColor(Color.black);
            }
        }
        // display key
        g.setColor(Color.white);
        g.setFont(new Font("Arial Narrow", Font.BOLD, 16));
        g.drawString(node.key.getKey(),
                x - w / 2,
                y - h / 2 + fm.getAscent() + 2);

        g.setColor(Color.black);

        // show heights (RBL) or balance factors
        if(factors)
        {
            // Red-black trees show the height h, others the negated bf with "+" for positive
            // values. Red marks a factor outside -1..1, for example -2 or +2.
            int factor = tree.isRBL() ? node.h : -node.bf;

            String label = String.valueOf(factor);

            if(!tree.isRBL() && factor > 0)
            {
                label = ("+" + label);
            }
            // unbalanced nodes in red
            if(!tree.isRBL() && (factor < -1 || 1 < factor))
            {
                g.setColor(Color.red);

            }
            else
            {
                g.setColor(Color.blue);
            }
            g.setFont(new Font("consolas", Font.BOLD, 14));
            g.drawString(label,
                    x - fm.stringWidth(label) / 2,
                    y + 24);
            g.setColor(Color.black);
        }
    }

    // draw a moving ball with its key
    public void drawPinball(Graphics g, BTNode pinball)
    {
        int mode = pinball.getMode();

        int x = pinball.x();
        int y = pinball.y();

        int w = fm.stringWidth(pinball.key.getKey());
        int h = fm.getHeight();

        // swap mode is drawn as a ring
        if(MODE.SWAPPING == mode)
        {
            g.drawImage(applet.getCircle(0), x - CIRCLESIZE, y - CIRCLESIZE,
                    null);
        }
        else
        {
            // The pinball's mode doubles as its colour index, so any mode it is drawn in must
            // index MODE.COLOR.
            drawBall(g, mode, x, y);
        }

        g.setColor(Color.white);
        g.setFont(new Font("Arial Narrow", Font.BOLD, 16));
        g.drawString(pinball.key.getKey(),
                x - w / 2,
                y - h / 2 + fm.getAscent() + 2);

        g.setColor(Color.black);
    }

    // draw the ball image for the given color index
    public void drawBall(Graphics g, int color, int x, int y)
    {
        // color must be a valid index of MODE.COLOR, or an ArrayIndexOutOfBoundsException follows.
        int base = MODE.COLOR[color];

        g.drawImage(applet.getBall(base), x - BALLSIZE, y - BALLSIZE, null);
    }

    public void resetModes()
    {
        for(BTNode p = tree.root; null != p; p = p.nextPrO())
        {
            // ON is 0, the mode drawNode shows with no overlay.
            p.setMode(ON);
        }
    }

    public void resetColors()
    {
        for(BTNode p = tree.root; null != p; p = p.nextPrO())
        {
            // Colour 0 for every node; setTreeMode uses this when leaving red-black mode.
            p.color = 0;
        }
    }

    // move all nodes to the top center
    public void resetNodes()
    {
        for(BTNode q = tree.root; null != q; q = q.nextPrO())
        {
            // All nodes jump to the top centre, then fly to their places through placeOrdered.
            q.setLocation(canvasX / 2, 0);
        }
    }

    // clear modes and shake all nodes
    public void shakeNodes()
    {
        resetModes();

        for(BTNode q = tree.root; null != q; q = q.nextPrO())
        {
            q.shake();
        }

        displayMessage(SOUND.SUCCESS);
    }

    // play the sound for the given message
    public void displayMessage(int mode)
    {
        // Only the three sound codes play; anything else is ignored.
        if(SOUND.PROCESS == mode || SOUND.SUCCESS == mode
                || SOUND.FAILURE == mode)
        {
            applet.playSound(mode);
        }
    }

    // play the sound for the given message
    public void addMessage(int mode)
    {
        // Same filter as displayMessage.
        if(SOUND.PROCESS == mode || SOUND.SUCCESS == mode
                || SOUND.FAILURE == mode)
        {
            applet.playSound(mode);
        }
    }

    /********** input routines */

    @Override
    public synchronized boolean mouseMove(Event env, int x, int y)
    {
        return true;
    }

    // pick the node under the mouse
    @Override
    public synchronized boolean mouseDown(Event env, int x, int y)
    {
        applet.clearText();

        // Setting count to thinkcount makes the next isThinking() return false, so a click cuts
        // the current pause short. isThinking counts only while thoughtful is on; for example, 24
        // ticks of 80 ms pause for about 1.9 s.
        stopThinking();

        picknode = null;

        // squared pick radius
        int dd = BALLSIZE * BALLSIZE;

        for(BTNode p = tree.root; null != p; p = p.nextPrO())
        {
            int d1 = p.x() - x;
            int d2 = p.y() - y;

            // Picks within BALLSIZE (13 px) of a centre, compared squared (169) to avoid a root.
            // Where balls overlap, the first hit in pre-order wins.
            if(dd > d1 * d1 + d2 * d2)
            {
                picknode = p;
                break;
            }
        }
        if(picknode != null)
        {
            // lastpick outlives the release and is what rotate(int) and splay() act on.
            applet.setText(picknode.key.getKey());

            // set lastpick for upcoming rotation
            lastpick = picknode;
        }

        return true;
    }

    // drag the picked node
    @Override
    public synchronized boolean mouseDrag(Event env, int x, int y)
    {
        if(null != picknode)
        {
            picknode.setLocation(x, y);

            picknode.setDestination(x, y);
        }

        return true;
    }

    // release the picked node
    @Override
    public synchronized boolean mouseUp(Event env, int x, int y)
    {
        if(null != picknode)
        {
            // Mode ON (0) clears any highlight. Once picknode is null again, the node retracts to
            // its place.
            picknode.setMode(ON);
        }

        picknode = null;

        return true;
    }

    // search wrapper routine
    public void search(BTData k)
    {
        if(!getPermission(MODE.LOCATING))
        {
            return;
        }
        // finish a running search at once
        if(MODE.LOCATING == pinball.getMode())
        {
            // The running search is handed to tree.search and the new one starts from the root.
            tree.search(pinball.key, splayMethod);
        }
        target = tree.root;

        pinball.key = k;

        pinball.setLocation(treetop.x(), 0);

        displayMessage(SOUND.PROCESS);

        startFID(MODE.LOCATING);
    }

    // insert wrapper routine
    public void insert(BTData k)
    {
        if(!getPermission(MODE.INSERTING))
        {
            return;
        }
        // finish a running insertion at once
        if(MODE.INSERTING == pinball.getMode())
        {
            BTNode node = tree.insert(pinball.key, splayMethod);

            if(null != node)
            {
                BTNode parent = node.parent;

                if(null != parent)
                {
                    // The instantly inserted node starts at its parent, or at the tree top, and
                    // grows out from there.
                    node.setLocation(parent.x(), parent.y());
                }
                else
                {
                    node.setLocation(treetop.x(), 0);
                }
            }
        }
        target = tree.root;

        // if is empty, use treetop as target
        if(null == target)
        {
            // On an empty tree the ball heads for treetop, and animateFID then creates the root.
            target = treetop;
        }

        pinball.key = k;

        pinball.setLocation(treetop.x(), 0);

        displayMessage(SOUND.PROCESS);

        startFID(MODE.INSERTING);
    }

    // remove wrapper routine
    public void remove(BTData s)
    {
        if(!getPermission(MODE.DELETING))
        {
            return;
        }
        // finish a running removal at once
        if(MODE.DELETING == pinball.getMode())
        {
            // The running deletion is carried out by tree.remove with the current successor and
            // splay settings.
            tree.remove(pinball.key, predsucc, splayMethod);

            // if tree became empty, shut down
            if(tree.isEmpty())
            {
                displayMessage(SOUND.SUCCESS);

                stopFID();
                return;
            }
        }

        target = tree.root;

        pinball.key = s;

        pinball.setLocation(treetop.x(), 0);

        displayMessage(SOUND.PROCESS);

        startFID(MODE.DELETING);
    }

    public void flipSuccPred()
    {
        // flip successor/predecessor toggle
        predsucc = -predsucc;

        displayMessage(SOUND.PROCESS);
    }

    public void flipSplayMethod()
    {
        // flip splay method toggle
        splayMethod = -splayMethod;

        displayMessage(SOUND.PROCESS);
    }

    // removeAll wrapper routine
    public void removeAll(boolean fast)
    {

        if(!getPermission(MODE.REMOVE_ALL))
        {
            return;
        }

        // With fast false everything is removed at once; with fast true the animated post-order
        // removal runs.
        if(!fast)
        {
            // remove everything at once
            tree.removeAll();

            displayMessage(SOUND.SUCCESS);

            return;

        }

        removeAll();
    }

    // animated removal of all nodes
    public void removeAll()
    {
        if(!getPermission(MODE.REMOVE_ALL))
        {
            return;
        }
        // finish a running removal at once
        if(MODE.REMOVE_ALL == pinball.getMode())
        {
            tree.removeAll();

            displayMessage(SOUND.SUCCESS);

            stopTDA();

            return;
        }

        // getPermission refuses an empty tree, so root is not null here.
        target = tree.root;

        // start with the first node in post-order
        target = target.firstPoO();

        pinball.key = target.key;

        pinball.setLocation(treetop.x(), 0);

        displayMessage(SOUND.PROCESS);

        startTDA(MODE.REMOVE_ALL);
    }

    public void setOrder(int i, String s)
    {
        order = i;

        displayMessage(SOUND.PROCESS);
    }

    // traverse wrapper routine
    public void traverse(BTData k)
    {
        if(!getPermission(MODE.TRAVERSING))
        {
            return;
        }
        // jump to the end of a running traversal
        if(MODE.TRAVERSING == pinball.getMode())
        {
            // Moving target to hot lets the ball run straight to the last node, where animateTDA
            // stops.
            target = hot;
            pinball.key = target.key;
            return;
        }

        // Traverses the subtree at key k when locateBST finds it, otherwise the whole tree.
        BTNode root = tree.locateBST(k);

        if(null == root)
        {
            root = tree.root;
        }
        // last node of the traversal
        hot = root.getLastIn(order);

        // first node of the traversal
        target = root.getFirstIn(order);
        pinball.key = target.key;

        pinball.setLocation(treetop.x(), 0);

        displayMessage(SOUND.PROCESS);

        startTDA(MODE.TRAVERSING);
    }

    // change tree type
    public void setTreeMode(int mode, boolean b)
    {
        tree.setMode(mode, b);

        if(tree.isAVL())
        {
            // rebuild if not balanced
            if(!tree.isAVLcompliant(tree.root))
            {
                reinsertTree(MODE.AVL);
            }
            else
            {
                resetNodes();
            }
        }
        if(tree.isSPL())
        {
            resetNodes();
        }

        if(tree.isRBL())
        {
            // Red-black mode always rebuilds, so colours come from insertion; every other mode
            // clears the colours.
            reinsertTree(MODE.RBL);
        }
        else
        {
            resetColors();
        }

    }

    // rebuild the tree by reinserting all keys
    public void reinsertTree(int mode)
    {
        // Cancels a running find, whose target belongs to the old tree.
        stopFID();

        BSTree newtree = new BSTree(mode);

        // insert keys in pre-order
        for(BTNode q = tree.root; null != q; q = q.nextPrO())
        {
            // Pre-order puts each key in before the keys below it, so a plain BST comes out with
            // the same shape; the balancing modes may restructure it.
            newtree.insert(q.key, splayMethod);
        }

        // The old nodes are dropped, and resetNodes sends the new ones flying in from the top.
        tree = newtree;

        resetNodes();
    }

    // change spacing or position of the tree by key code
    public void setTreeSize(int key)
    {
        if(KeyEvent.VK_LEFT == key)
        {
            // xstep stays within 8..48 and ystep within 16..96, with XSTEP and YSTEP halved as
            // floors. Out-of-range requests play the failure sound.
            if(xstep > (XSTEP >> 1))
            {
                xstep--;
            }
            else
            {
                displayMessage(SOUND.FAILURE);
            }
        }
        else if(KeyEvent.VK_UP == key)
        {
            if(ystep > (YSTEP >> 1))
            {
                ystep--;
            }
            else
            {
                displayMessage(SOUND.FAILURE);
            }
        }
        else if(KeyEvent.VK_RIGHT == key)
        {

            if(xstep < 48)
            {
                xstep++;
            }
            else
            {
                displayMessage(SOUND.FAILURE);
            }

        }
        else if(KeyEvent.VK_DOWN == key)
        {

            if(ystep < 96)
            {
                ystep++;
            }
            else
            {
                displayMessage(SOUND.FAILURE);
            }
        }
        else if(KeyEvent.VK_D + 100 == key)
        {
            // restore default layout
            xstep = XSTEP;
            ystep = YSTEP;

            treetop.setLocation(canvasX / 2, 56);

            shakeNodes();

        }
        // move the tree top
        else if(KeyEvent.VK_LEFT + 100 == key)
        {
            // Codes offset by 100 pan the tree top by 2 px (XOFF) per press instead of changing
            // the spacing.
            treetop.move(-XOFF, 0);
        }
        else if(KeyEvent.VK_UP + 100 == key)
        {
            treetop.move(0, -XOFF);
        }
        else if(KeyEvent.VK_RIGHT + 100 == key)
        {
            treetop.move(XOFF, 0);
        }
        else if(KeyEvent.VK_DOWN + 100 == key)
        {
            treetop.move(0, XOFF);
        }
    }

    // rotate wrapper, depends on pick node
    public boolean rotate(int side)
    {
        if(!getPermission(MODE.ROTATE))
        {
            return false;
        }
        if(null == lastpick)
        {
            displayMessage(SOUND.FAILURE);

            return false;
        }
        // nothing to rotate with
        if(null == lastpick.getChild(-side))
        {
            displayMessage(SOUND.FAILURE);

            return false;
        }
        // rotate(term, side) needs a child on the side opposite the rotation to become the new
        // top. lastpick then follows that node, so repeated presses keep rotating at the same
        // place.
        lastpick = rotate(lastpick, side);

        displayMessage(SOUND.PROCESS);

        applet.setText(lastpick.key.getKey());

        return true;
    }

    // splay the last picked node to the root
    public boolean splay()
    {
        if(!getPermission(MODE.SPLAYING))
        {

            return false;
        }
        target = lastpick;
        if(null == target)
        {
            displayMessage(SOUND.FAILURE);

            return false;

        }
        // No event is set, so when the splay ends, processSPL finds none and just wraps up.
        pinball.setLocation(target);

        pinball.key = target.key;

        startSPL();
        return true;
    }

    // check whether the requested process may start
    public boolean getPermission(int i)
    {
        // animation stopped
        if(0 == speed)
        {
            displayMessage(SOUND.FAILURE);
            return false;

        }
        // if pinball already used for another process ...
        if((0 != pinball.getMode() && pinball.getMode() != i)
                || 0 != pinball.getEvent())
        {
            // A request of the kind already running passes, so it can be restarted; any pending
            // event blocks every request.
            displayMessage(SOUND.FAILURE);
            return false;

        }
        // every process but insertion needs at least one node
        if(tree.isEmpty() && MODE.INSERTING != i)
        {
            displayMessage(SOUND.FAILURE);
            return false;

        }
        return true;

    }

    /********** thread control **********/

    public void start()
    {
        // The thread is created only once, but the images and populate run on every call, so each
        // call adds NODECOUNT more random keys.
        if(null == engine)
        {
            engine = new Thread(this);
            engine.start();
        }
        // create background and off-screen images
        createBackImage();

        createMainImage();

        populate();

    }

    // animation loop
    public void run()
    {
        Thread thisThread = Thread.currentThread();
        // The loop ends when stop() clears engine. There is one tick every SLEEPTIME (80 ms),
        // about 12 per second, and interrupts are ignored.
        while(engine == thisThread)
        {
            try
            {
                Thread.sleep(SLEEPTIME);

            }
            catch(InterruptedException e)
            {
            }

            animateTree();
            repaint();

        }
    }

    public void stop()
    {
        // if alive, stop it
        if(null != engine && engine.isAlive())
        {
            engine.stop();

        }
        // Clearing engine also makes run's loop condition fail.
        engine = null;

    }

    // repaint without clearing
    public synchronized void update(Graphics g)
    {
        // Goes straight to paint, which covers the whole panel from the off-screen image.
        paint(g);
    }

    // true if i is a multiple of c
    public boolean cycle(int i, int c)
    {
        // Example: (12, 4) gives 3 == 3.0, true; (13, 4) gives 3 against 3.25, false. A c of 0
        // throws ArithmeticException in the int division.
        return i / c == ((float) i) / c;
    }

    // create the background image
    public void createBackImage()
    {
        backImage = createImage(canvasX, canvasY);
        Graphics g = backImage.getGraphics();

        // draw all ball images once
        for(int i = 0; i < MODE.BALL.length; i++)
        {
            // Drawing each ball image once starts its loading; the white fill below covers them.
            g.drawImage(applet.getBall(i), 0, 0, null);
        }
        applet.playSound(SOUND.SUCCESS);

        g.setColor(Color.white);
        g.fill3DRect(
                0, 0,
                canvasX,
                canvasY,
                true);
        g.setColor(Color.black);

        g.drawRect(0, 0, canvasX - 1, canvasY - 1);
    }

    // create the off-screen drawing image
    public void createMainImage()
    {
        mainImage = createImage(canvasX, canvasY);

        bg = mainImage.getGraphics();

        // fm measures bg's default font.
        fm = bg.getFontMetrics();

    }

    // initialization: insert random keys into the tree
    public void populate()
    {
        for(int i = 0; i < NODECOUNT; i++)
        {
            BTData key = new BTData(applet.getTextRandom());

            tree.insert(key, splayMethod);
        }

        resetNodes();

    }
}
