/**
 * Groups four int sound-state codes with an array of three audio file names.
 */
class SOUND {
  static final int OFF      = 0;
  static final int PROCESS  = 1;
  static final int SUCCESS  = 2;
  static final int FAILURE  = 3;

  static final String[] NAME ={"drip.au","good.au","miss.au"};
}
