/**
 * Animated screen position: (x,y) is where the node is drawn now, and (X,Y) is the target it moves
 * toward.
 */
class BTSprite {
  final static int VELOCITY = 5;
  int debug;// node debug flag

  int x, y; // position:
  int X,Y;  // destination:
  int vx, vy; //moving speed

  int side; // left, right or no-side
  int mode; // node operation mode:
  int flag; // flag of node state
  int event;// events of state-machine transition

  public int getDebug() { return debug; }
  public void setDebug(int debug) {this.debug=debug;}
  public void setMode(int mode) { this.mode = mode; }
  public int getMode() { return mode; }
  public void setFlag(int flag) { this.flag = flag; }
  public int getFlag() { return flag; }
  public boolean is(int mask) { return (flag & mask) > 0; }
  public void setEvent(int event) {this.event=event;}
  public int  getEvent() {return event;}

  public void reset(){event=mode=flag=side=0;}//reset events,mode,flag
  public void setRSide(int side){this.side = side;}
  public int getRSide(){return side;}
  public void setPaint(int flag) { this.flag = flag; }
  public void resetPaint(){flag=0;}
  public void setRotate(int mode, int side){this.mode = mode; this.side = side;}
  public void resetRotate(){mode=side=0;}

  //get methods
  public int x() {return x;}
  public int y() {return y;}
  public int X() {return X;}
  public int Y() {return Y;}
  public int getVx() {return vx;}
  public int getVy() {return vy;}

  //for synchronizing BTNode and BTSprite
  public void setLocation(int x) {this.x = x; }
  public void setLocation(int x, int y) {
    this.x = x; this.y = y;     // set current position
  }
  public void setLocation(BTNode n) {
    x = n.x; y = n.y;     // set current position
  }
  public void setDestination(int x, int y) {
    X = x; Y = y;     // set destination position
  }
  public void   setDestination(BTNode n) {
    X = n.x; Y = n.y;     // set destination position
  }

///////////////////////////////////////////////////////////////////////////
  // moving a node closer to its target position
  public void retract(int speed) {
    // when it has port-events
    if (mode != 0) { moveTo(X,Y,speed); return;   }
    //when it has no port-envents
    int dx = (X-x)/2;
    int dy = (Y-y)/2;
    if (dx==0 && dy==0) {
      x=X;y=Y;
    }
    else {
      x += dx;
      y += dy;
    }
  }
  // line-style animation: from (x,y) to (X,Y);
  public void moveTo(int X, int Y, int speed) { 
    // A speed of 0 also leaves the stored target unchanged.
    if (speed==0) return;
    this.X=X; this.Y=Y;//set TARGET position

    if (x==X && y==Y) return;//already there
    int dx = abs(X-x);
    int dy = abs(Y-y);
    int sx = sign(X-x);
    int sy = sign(Y-y);

    int maxd = (dx >= dy)? dx : dy;
    // vx and vy change only for moves longer than VELOCITY; hitWith reads them.
    if (maxd > VELOCITY) {  vx = sx*dx; vy = sy*dy; }
    int e, i, e2;
    // Steps per call. Example: maxd 100 at speed 2 gives 2*(100/10)=20, so the loop runs 21 steps.
    // A speed of 12 divides by zero.
    int mdt = 2*(maxd/(12-speed));

    // Integer line stepping: the longer axis moves every step, and the shorter one moves when the
    // error term turns non-negative.
    if (dx >= dy) { //dx >= dy
      e = 2*dy-dx;
      e2= 2*dx;
      for(i=0; i<=mdt; i++) { //Straight line pattern
        if (e>=0) { y+=sy; e-=e2; }
        e += 2*dy;
        x += sx;
        if (x==X && y==Y) return;//done
      }
    }
    else { //dy > dx
      e = 2*dx-dy;
      e2= 2*dy;
      for(i=0; i<=mdt; i++) { //Straight line pattern
        if (e>=0) { x+=sx; e-=e2; }
        e += 2*dx;
        y += sy;
        if (x==X && y==Y) return;//done
      }
    }
  }
  //move to a newPosition in line form at a given speed
  public void moveTo(BTNode n, int speed) {
    moveTo(n.x, n.y, speed);
  }

  public boolean arrivedTo(int X, int Y) {
    return (x==X && y==Y);
  }
  public boolean arrivedTo(BTNode n) {
    return arrivedTo(n.x, n.y);
  }
  public boolean arrived() {
    return (x==X && y==Y);
  }
  // push the node with (vx, vy) force
  public void push(int vx, int vy) {
    x += vx;
    y += vy;
  }

  /////////////////////////////////////////////////////////////////////////////
  public void move(int dx, int dy) {
    x += dx;
    y += dy;
  }
  // a free-fall motion from current position to bottom
  public void fall(int gravity) {
    int dvy = gravity / 4;//acceleration
    // Gravity below 4 still accelerates by 1, so the node always reaches Y.
    if (dvy==0) dvy = 1;
    vy += dvy;                  // increase velocity
    y += vy;                    // set new position
    if (y > Y) {
      y = Y;     vy = 0;        // stop moving down
    }
  }
  public void hitWith(BTNode n) {// pushed by half of n's velocity
    push(n.vx/2, n.vy/2);
  }
  public void shake() {
    // Each axis gets an offset in [-40, 40).
    x += (int)(80.0*Math.random()-40.0);
    y += (int)(80.0*Math.random()-40.0);
  }


  public static int abs(int x) {
    return (x<0)?-x:x;
  }
  public static int sign(int x) {
    // Zero maps to 1; in moveTo a zero-length axis never steps, because its error term stays
    // negative.
    return (x<0)? -1 : 1;
  }
}
