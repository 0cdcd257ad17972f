/*
 * Builds the controls of an AWT applet that animates binary search trees: three rows of buttons,
 * choices and a text field, above a BTPanel that draws and animates the tree. Button and choice
 * events go through the old-style action method. It turns the text field into three-character keys
 * and calls panel operations such as insert, search, remove, rotate, splay and tree-mode changes.
 * Key and mouse listeners on the panel resize, center and rotate the tree and let nodes be
 * dragged. Most shared state (speed, direction, mute, tree mode) lives on the panel, and the
 * applet keeps its button labels in step with it. start and stop forward to the panel.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

import javax.swing.JPanel;

public class BTApplet extends Applet{
public static final String IMAGEBASE="images/";
public static final String SOUNDBASE="sounds/";
/**
 * Set from getCodeBase in init and used as the base for both image and sound paths.
 */
public URL url;							// base URL of this applet's code
public Image ball[];					// ball images
public Image arrow[];					// arrow images
public Image circle[];					// circle images (for pick)

BTPanel panel;							// BST applet panel
TextField TFdata;
Checkbox CBbatch;
/**
 * Tracks the batch checkbox. action flips it on each checkbox event rather than reading the
 * checkbox state, so it starts false to match the unchecked box.
 */
boolean batch;
Button BTsearch;
Button BTinsert;
Button BTremove;				
Button BTpredsucc;			// button determines remove will use
								// predecessor or successor algorithm
Button BTsplay;				// button toggles the splay method
Button BTdelall;
Button BTtraverse;
Choice CLtraverse;  			// traverse order
Choice CLspeed;
Button BTpause;					// animation pause
Button BTthink;					// thinking pause
Button BTdire;					// for ascending or descending traverse
Button BTsound;					// set sound or not
Button ChooseSplay;
Button ChooseRb;
Button ChooseAvl;
Button BTbalfac;
Button BTzig;
Button BTzag;
Button BTsplRoot;
Button BTcenterTree;
Button BTcenterRoot;

// default contructor
public BTApplet() {
	// Centered flow with no gaps, so the control panel and the tree panel sit directly one below
	// the other.
	setLayout(new FlowLayout(FlowLayout.CENTER,0,0));	
}

// Define a getter method for the applet's url
public URL getURL(){
	return url;
}

// Define a getter method for the applet's base url for images
public String getImageBase(){
	return IMAGEBASE;
}//---------------------------------------------------------------------

// Init of the applet. Put some buttons on the panel
@SuppressWarnings("deprecation")
public void init() {
	// add a new control panel
	JPanel panelA=new JPanel();	
	JPanel panelB=new JPanel();	
	JPanel panelC=new JPanel();	
	JPanel panelD=new JPanel();	
	// Three grid rows: options (panelB), tree-type and rotation buttons (panelC), and data
	// operations with the key field (panelD).
	panelA.setLayout(new GridLayout(3,1));
	panelA.add(panelB);	
	panelA.add(panelC);	
	panelA.add(panelD);	
	add(panelA);						// add panel for GUI
	
	Label LBspeed=new Label("speed:");			// insert label
	panelB.add(LBspeed);
	LBspeed.setFont(new Font("Calibri", Font.BOLD, 14));
	panelB.add(CLspeed=new Choice());		// speed choice
	CLspeed.setFont(new Font("Calibri", Font.BOLD, 14));
	// Item index i shows speed MINSPEED+i. Elsewhere the selected index is treated as speed minus
	// one.
	for (int i=MODE.MINSPEED;i<=MODE.MAXSPEED;i++) {
		CLspeed.addItem(""+i);
	}
	
	Label LBtraverse=new Label("traversal:");	// traverse label
	panelB.add(LBtraverse);
	LBtraverse.setFont(new Font("Calibri", Font.BOLD, 14));
	panelB.add(CLtraverse=new Choice());	// traverse choice
	CLtraverse.setFont(new Font("Calibri", Font.BOLD, 14));
	CLtraverse.addItem("inorder");
	CLtraverse.addItem("preorder");
	CLtraverse.addItem("postorder");
	CLtraverse.addItem("breadth-first");
	
	panelB.add(BTpause=new Button("√animation"));
	BTpause.setFont(new Font("Calibri", Font.BOLD, 14));

	panelB.add(BTsound=new Button("\u0327sound"));
	BTsound.setFont(new Font("Calibri", Font.BOLD, 14));
	
	panelB.add(BTthink=new Button("\u0327thinking"));
	BTthink.setFont(new Font("Calibri", Font.BOLD, 14));
	
	panelB.add(BTdire=new Button("ascending"));
	BTdire.setFont(new Font("Calibri", Font.BOLD, 14));
	
	Label LBremove=new Label("remove use:");
	LBremove.setFont(new Font("Calibri", Font.BOLD, 14));
	panelC.add(BTpredsucc=new Button("succ"));
	BTpredsucc.setFont(new Font("Calibri", Font.BOLD, 14));
	
	Label LBsplay=new Label("spl level:");
	LBsplay.setFont(new Font("Calibri", Font.BOLD, 14));
	panelC.add(BTsplay=new Button("splay/2"));
	BTsplay.setFont(new Font("Calibri", Font.BOLD, 14));
	
	Label LBbst=new Label("BST:");
	panelC.add(LBbst);
	LBbst.setFont(new Font("Calibri", Font.BOLD, 14));
	panelC.add(ChooseAvl=new Button("√AVL"));
	ChooseAvl.setFont(new Font("Calibri", Font.BOLD, 14));
	panelC.add(ChooseRb=new Button("  R-B  "));
	ChooseRb.setFont(new Font("Calibri", Font.BOLD, 14));
	panelC.add(ChooseSplay=new Button("  SPL  "));
	ChooseSplay.setFont(new Font("Calibri", Font.BOLD, 14));
	
	panelC.add(BTbalfac=new Button("balFac"));
	BTbalfac.setFont(new Font("Calibri", Font.BOLD, 14));
	panelC.add(BTzig=new Button("zig"));
	BTzig.setFont(new Font("Calibri", Font.BOLD, 14));
	panelC.add(BTzag=new Button("zag"));
	BTzag.setFont(new Font("Calibri", Font.BOLD, 14));
	panelC.add(BTsplRoot=new Button("splay to root"));
	BTsplRoot.setFont(new Font("Calibri", Font.BOLD, 14));

	panelD.add(BTtraverse=new Button("traverse"));	
	BTtraverse.setFont(new Font("Calibri", Font.BOLD, 14));		
	panelD.add(BTsearch=new Button("search"));	
	BTsearch.setFont(new Font("Calibri", Font.BOLD, 14));		
	panelD.add(BTinsert=new Button("insert"));
	BTinsert.setFont(new Font("Calibri", Font.BOLD, 14));	
	panelD.add(BTremove=new Button("remove"));
	BTremove.setFont(new Font("Calibri", Font.BOLD, 14));
	panelD.add(TFdata=new TextField("",26));	
	TFdata.setBackground(Color.DARK_GRAY);
	TFdata.setForeground(Color.WHITE);
	TFdata.setFont(new Font("Calibri", Font.BOLD, 14));
	panelD.add(CBbatch=new Checkbox("batch"));
	CBbatch.setFont(new Font("Calibri", Font.BOLD, 14));
	CBbatch.invalidate();
	batch=false;
	panelD.add(BTdelall=new Button("clear"));
	BTdelall.setFont(new Font("Calibri", Font.BOLD, 14));
	//-----------------------------------------------------------------
	
	
	// get base url for this applet
	url=getCodeBase();

	// Load the animation and pick images
	
	ball=new Image[MODE.BALL.length];
	// The images are requested before the BTPanel is built and handed this applet, so all three
	// arrays exist by the time the panel can call the getters.
	for(int i=0;i<MODE.BALL.length;i++){
		ball[i]=getImage(url,IMAGEBASE+MODE.BALL[i]);
	}
	arrow=new Image[MODE.ARROW.length];
	for(int i=0;i<MODE.ARROW.length;i++){
		arrow[i]=getImage(url,IMAGEBASE+MODE.ARROW[i]);
	}
	circle=new Image[MODE.CIRCLE.length];
	for(int i=0;i<MODE.CIRCLE.length;i++){
		circle[i]=getImage(url,IMAGEBASE+MODE.CIRCLE[i]);
	}
	
	// Add a new panel to the applet
	panel=new BTPanel(this);
	
	add(panel);	

	// Update the speed choice menu
	CLspeed.select(panel.SPEED-1);

	// BTPanel gets the keyboard input
	panel.addKeyListener(new KeyListener(){
		// True while Ctrl is held. It is set on Ctrl press and cleared on Ctrl release, so it
		// selects the second key table below.
		boolean ctr=false;
		public void keyTyped(KeyEvent e){}
		public void keyPressed(KeyEvent e){
			if (e.getKeyCode()==KeyEvent.VK_CONTROL)
				ctr=true;		
				
		 	// Any arrow key, or S while Ctrl is held, first clears the text field and stops
		 	// thinking.
		 	if((e.getKeyCode()==KeyEvent.VK_UP)||
		 		(e.getKeyCode()==KeyEvent.VK_DOWN)||
		 		(e.getKeyCode()==KeyEvent.VK_LEFT)||
		 		(e.getKeyCode()==KeyEvent.VK_RIGHT)||
		 		(e.getKeyCode()==KeyEvent.VK_S)&&ctr)
		 		preprocess();

			if (e.getKeyCode()==KeyEvent.VK_P)
				preprocess();
				
			// Without Ctrl, arrows pass their raw key code to setTreeSize. With Ctrl, the code
			// plus 100 is passed, so the panel can tell the two sets apart.
			if(!ctr){
			switch (e.getKeyCode()){
				case KeyEvent.VK_UP:
					panel.setTreeSize(KeyEvent.VK_UP);
					break;
				case KeyEvent.VK_DOWN:
					panel.setTreeSize(KeyEvent.VK_DOWN);
					break;
				case KeyEvent.VK_LEFT:
					panel.setTreeSize(KeyEvent.VK_LEFT);
					break;
				case KeyEvent.VK_RIGHT:
					panel.setTreeSize(KeyEvent.VK_RIGHT);
					break;
				case KeyEvent.VK_P:		
					// A speed of 0 means paused. Resuming restores the chosen SPEED, which
					// survives the pause.
					if (panel.speed==0){
						panel.speed=panel.SPEED;
						BTpause.setLabel("√animation");
					}
					else{
						panel.speed=0;			// pause animation
						BTpause.setLabel("\u0327animation");
					}
					panel.displayMessage(SOUND.PROCESS);
					break;
				case KeyEvent.VK_C:
					panel.centerRoot();
					break;
				case KeyEvent.VK_X:
					// action is not involved here, so the balance factors it would refresh are
					// updated explicitly after the rotation.
					zigzag(1);
					panel.tree.updateBF();
					break;
				case KeyEvent.VK_Z:
					zigzag(-1);
					panel.tree.updateBF();
					break;
			   }
			}else{
				switch (e.getKeyCode()){
				case KeyEvent.VK_UP:
					panel.setTreeSize(KeyEvent.VK_UP+100);
					break;
				case KeyEvent.VK_DOWN:
					panel.setTreeSize(KeyEvent.VK_DOWN+100);
					break;
				case KeyEvent.VK_LEFT:
					panel.setTreeSize(KeyEvent.VK_LEFT+100);
					break;
				case KeyEvent.VK_RIGHT:
					panel.setTreeSize(KeyEvent.VK_RIGHT+100);
					break;
				case KeyEvent.VK_C:
					panel.centerize();
					break;
				case KeyEvent.VK_D:
					panel.setTreeSize(KeyEvent.VK_D+100);
					break;
				}
			}
		}//---------------------------------------------------------------------------------------

		public void keyReleased(KeyEvent e){
			if (e.getKeyCode()==KeyEvent.VK_CONTROL)
				ctr=false;		
		}
	});
	
	//BTPanel gets mouse clicks and drags
	panel.addMouseListener(new MouseListener(){
		public void mouseClicked(MouseEvent e){}
		public void mouseEntered(MouseEvent e){}
		public void mouseExited(MouseEvent e){}
		// Walks the tree from the root through nextPrO and picks the first node whose center is
		// within 13 pixels of the click: 169 is 13 squared, compared against the squared distance
		// so no square root is needed. A pick also copies that node's key into the text field and
		// records it as lastpick.
		public synchronized void mousePressed(MouseEvent e){ 
			int x=e.getX(),y=e.getY();
			panel.applet.clearText();
			panel.stopThinking();
			panel.picknode=null;
			BTNode p=panel.tree.root;
			for(;p!=null;p=p.nextPrO()){
				int deltax=p.x()-x;
				int deltay=p.y()-y;
				if ((deltax*deltax+deltay*deltay)<169){
					panel.picknode=p;
					break;
				}
			}
			if(panel.picknode!=null){
				panel.applet.setText(panel.picknode.key.getKey());
				panel.lastpick=panel.picknode;
			}
		}
		public synchronized void mouseReleased(MouseEvent e){
			// The node's mode is reset to 0 and the pick is dropped, so later drags move nothing.
			if ((null!=panel.picknode))panel.picknode.setMode(0);
			panel.picknode=null; 
		}
	});
	panel.addMouseMotionListener(new MouseMotionListener(){
	    //Listening for mouse drags
		public void mouseMoved(MouseEvent e){}
		public synchronized void mouseDragged(MouseEvent e){
			int x=e.getX(),y=e.getY();
			if ((null!=panel.picknode)){ 
				// Both the current position and the animation destination follow the pointer.
				panel.picknode.setLocation(x,y);
				panel.picknode.setDestination(x,y);
			}
		}	
	});
}//---------------------------------------------------------------------------------------
	
public void preprocess(){clearText();panel.stopThinking();}
	
// Action for choices and buttons
@SuppressWarnings("deprecation")
public boolean action(Event evt, Object arg){
	if (evt.target==BTsearch){			// search button pressed
		String strbuf[]=splitText();
		// In batch mode every token is applied and the field is cleared. Otherwise only the first
		// token is used and popText puts the rest back, so each click takes one key, e.g. "005 012
		// 123" leaves "012 123".
		if(batch){
			for(int i=0;i<strbuf.length;i++)
				panel.search(new BTData(strbuf[i]));
			TFdata.setText("");
		}
		else {
			panel.search(new BTData(strbuf[0]));
			TFdata.setText(popText(strbuf," "));
		}
	}
	else if (evt.target==BTinsert){		// insert button pressed
		String strbuf[]=splitText();
		if(batch){
			for(int i=0;i<strbuf.length;i++)
				panel.insert(new BTData(strbuf[i]));
			TFdata.setText("");
		}
		else {
			panel.insert(new BTData(strbuf[0]));
			TFdata.setText(popText(strbuf," "));
		}
	}
	else if (evt.target==BTremove){		// remove button pressed
		String strbuf[]=splitText();
		if(batch){
			for(int i=0;i<strbuf.length;i++)
				panel.remove(new BTData(strbuf[i]));
			TFdata.setText("");
		}
		else {
			panel.remove(new BTData(strbuf[0]));
			TFdata.setText(popText(strbuf," "));
		}
	}
	else if (evt.target==BTpredsucc){	// pred/succ button pressed
		// The label acts as the state flag for this toggle, mirroring the panel setting that
		// flipSuccPred flips.
		if(BTpredsucc.getLabel()=="succ"){
			BTpredsucc.setLabel("pred");
		}
		else{
			BTpredsucc.setLabel("succ");
		}
		panel.flipSuccPred();
	}
	else if (evt.target==BTsplay){	// splay method button pressed
		if(BTsplay.getLabel()=="splay/2"){
			BTsplay.setLabel("splay/1");
		}
		else{
			BTsplay.setLabel("splay/2");
		}
		panel.flipSplayMethod();
	}

	else if (evt.target==BTdelall){		// delete all button pressed
		panel.removeAll(false);
		TFdata.setText("");
	}
	else if (evt.target==BTtraverse){		// traverse button pressed
		// Unlike the other operations, an empty field yields "" instead of a random key.
		String key=getTextNoRandom();
		panel.traverse(new BTData(key));
		TFdata.setText("");
	}
	else if (evt.target==CLtraverse){	// selected a new traverse order
		int sel=CLtraverse.getSelectedIndex();
		panel.setOrder(sel,CLtraverse.getItem(sel));
	}
	else if (evt.target==CBbatch){
		batch=!batch;
	}
	else if (evt.target==CLspeed){		// selected a new animation speed
		preprocess();
		int sel=CLspeed.getSelectedIndex();
		// With menu index 3, speed and SPEED both become 4, and thinkcount becomes THINKCOUNT+40
		// (160/4). Faster speeds get a shorter thinking count.
		panel.speed=panel.SPEED=sel+1;
		panel.thinkcount=BTPanel.THINKCOUNT+160/panel.SPEED;
	}
	else if (evt.target==BTpause){		// animation toggle pressed
		preprocess();
		panel.speed=(panel.speed==0)?panel.SPEED:0;
		panel.displayMessage(SOUND.PROCESS);
		BTpause.setLabel((panel.speed==0)?"\u0327animation":"√animation");
	}
	else if (evt.target==BTthink){		// thinking toggle pressed
		preprocess();
		panel.thoughtful=!panel.thoughtful;
		panel.displayMessage(SOUND.PROCESS);
		BTthink.setLabel((panel.thoughtful)?"√thinking":"\u0327thinking");
	}
	else if (evt.target==BTdire){		// selected a new direction
		preprocess();
		// direction is kept as +1 or -1. zigzag multiplies by it, so descending mode mirrors zig
		// and zag.
		panel.direction=-panel.direction; 
		panel.displayMessage(SOUND.PROCESS);
		BTdire.setLabel((panel.direction!=1)?"descending":"ascending");
	}
	else if (evt.target==BTsound){		// selected a new animation sound w/wo
		preprocess();
		panel.mute=!panel.mute;
		panel.displayMessage(SOUND.PROCESS);
		BTsound.setLabel((panel.mute)?"\u0327sound":"√sound");
	}
	else if (evt.target==ChooseSplay){  
		preprocess();
		// The second argument is the negation of the current state, so pressing the button again
		// turns the mode off. The other two type labels lose their tick either way.
		panel.setTreeMode(MODE.SPL,!panel.tree.isSPL());
		ChooseSplay.setLabel((panel.tree.isSPL())?"√SPL":"SPL");
		ChooseRb.setLabel("R-B");
		ChooseAvl.setLabel("AVL");
		BTbalfac.setLabel("balFac");
	}
	else if (evt.target==ChooseRb){  
		preprocess();
		panel.setTreeMode(MODE.RBL,!panel.tree.isRBL());
		ChooseSplay.setLabel("SPL");
		ChooseRb.setLabel((panel.tree.isRBL())?"√R-B":"R-B");
		ChooseAvl.setLabel("AVL");
		// In red-black mode the factor button is relabelled for black heights; the other modes use
		// balance factors.
		if(panel.tree.isRBL())
			BTbalfac.setLabel("blackH");
		else	
			BTbalfac.setLabel("balFac");
			
	}
	else if (evt.target==ChooseAvl){  
		preprocess();
		panel.setTreeMode(MODE.AVL,!panel.tree.isAVL());
		ChooseSplay.setLabel("SPL");
		ChooseRb.setLabel("R-B");
		ChooseAvl.setLabel((panel.tree.isAVL())?"√AVL":"AVL");
		BTbalfac.setLabel("balFac");
	}
	else if (evt.target==BTbalfac){
		preprocess();
		panel.factors=!panel.factors;
		panel.displayMessage(SOUND.PROCESS);		
	}
	else if (evt.target==BTzig){
		zigzag(1);
	}
	else if (evt.target==BTzag){
		zigzag(-1);
	}
	else if (evt.target==BTsplRoot){
		// After a successful splay, an active AVL or red-black mode is switched off and its tick
		// is removed.
		if (panel.splay()){
			if (panel.tree.isAVL()){
				panel.setTreeMode(MODE.AVL,false);
				ChooseAvl.setLabel("AVL");
			}else
			if(panel.tree.isRBL()){
				panel.setTreeMode(MODE.RBL,false);
				ChooseRb.setLabel("R-B");
			}
		}
	}
	else return false;
	// Runs after every handled event except in AVL mode.
	if(!panel.tree.isAVL())
		panel.tree.updateBF();
	return true;
}
/**
 * x is 1 for zig and -1 for zag, multiplied by the panel direction. After a successful rotation,
 * an active AVL or red-black mode that the tree no longer satisfies is turned off and its label
 * unticked.
 */
public void zigzag(int x){
	preprocess();
	if (panel.rotate(panel.direction*x)){
		if (panel.tree.isAVL()){
			if (!panel.tree.isAVLcompliant(panel.tree.root)){
				panel.setTreeMode(MODE.AVL,false);
				ChooseAvl.setLabel("AVL");
			}
		}else
		if (panel.tree.isRBL()){
			if (!panel.tree.isRBLcompliant(panel.tree.root)){
				panel.setTreeMode(MODE.RBL,false);
				ChooseRb.setLabel("R-B");
			}
		}
	}
}

/**
 * Splits on runs of spaces, commas and tabs, then makes each token exactly three characters. Empty
 * tokens get a random key, one or two characters are zero-padded, and longer text is cut. E.g. "5,
 * -12\t1234" gives "005", "012", "123". An empty field gives one random key.
 */
public String[] splitText(){
	String str=TFdata.getText();
	str=str.replaceAll("[ ,\t]+"," ");
	str=str.replaceAll("\t"," ");
	str=str.replaceAll(","," ");
	String strbuf[]=str.split(" ");
	for(int i=0;i<strbuf.length;i++){
		strbuf[i]=strbuf[i].trim();
		try{	// a negative number counts as its positive, before it is padded; any other text stays
			int num=Integer.parseInt(strbuf[i]);
			if(num<0)
				strbuf[i]=String.valueOf(-num);
		}catch(NumberFormatException e){}
		if(strbuf[i].length()==0)
			strbuf[i]=getTextRandom();
		else if(strbuf[i].length()==1)
			strbuf[i]="00"+strbuf[i];
		else if(strbuf[i].length()==2)
			strbuf[i]="0"+strbuf[i];
		else if(strbuf[i].length()>3)
			strbuf[i]=strbuf[i].substring(0,3);
			
	}
	return strbuf;
}//---------------------------------------------------------------------------------

/**
 * Joins all tokens after the first with delim. It returns "" when there are fewer than two tokens.
 */
public String popText(String strbuf[],String delim){
	if(strbuf.length<2)
		return "";
	String str=strbuf[1];
	for(int i=2;i<strbuf.length;i++)
		str+=delim+strbuf[i];
	return str;
}//--------------------------------------------------------------------------------------

// set text in the TextField
public void setText(String data){
	TFdata.setText(data);
}
public void clearText(){
	TFdata.setText("");
}
public String getTextRandom(){
	// Math.random is below 1, so the value is 0 to 998. It is padded to three digits, e.g. 7
	// becomes "007".
	String key=String.valueOf((int)(999*Math.random()));
	if(key.trim().length()==1)
		key="00"+key;
	if(key.trim().length()==2)
		key="0"+key;
	if(key.trim().length()>3)
		key=key.substring(0,3);
	return key;
}//--------------------------------------------------------------------------------------
public String getTextNoRandom(){
	// The length checks use the trimmed text but the padding is applied to the text as typed. An
	// empty or blank field returns "".
	String key=TFdata.getText();
	if(key.trim().length()==0)
		return "";
	if(key.trim().length()==1)
		key="00"+key;
	if(key.trim().length()==2)
		key="0"+key;
	if(key.trim().length()>3)
		key=key.substring(0,3);
	return key;
}//--------------------------------------------------------------------------------------



// Starts the applet
public void start() {
	panel.start();
}

// Stops the applet
public void stop() {
	panel.stop();
}

// Play a sound
public void playSound(int i){
	// Sound indexes are one-based: 0 or below plays nothing, and i selects SOUND.NAME[i-1]. Mute
	// suppresses all sounds.
	if (!panel.mute&&i>0){
		play(url,SOUNDBASE+SOUND.NAME[i-1]);
	}
}

// Getter for ball images
public Image getBall(int v){
	return ball[v];
}

// Getter for arrow images
public Image getArrow(int v){
	// Callers pass indexes offset by one, so v=-1 maps to the first arrow image and v may range up
	// to ARROW.length-2.
	return arrow[v+1];
}

// Getter for circle images
public Image getCircle(int v){
	return circle[v];
}

}
