/*
 * Hosts the game's OpenGL view and turns key, touch and orientation input into changes on the
 * current screen. The static state field picks splash, menu or game, and every handler reads it to
 * decide whether to set the shared game fields (steering, firing, pause) or to forward the event
 * to the menu or game object. Orientation readings are folded and smoothed into a steering angle.
 * In button mode, keys set a fixed steering value. Touches are rescaled to an 800 by 480 space.
 * When a race ends, doWinLose builds the result text, saves records and unlocks, and shows a
 * dialog that returns to the menu or opens a score submission page.
 */
package net.brironix.turbofly.glsurface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;
import net.brironix.turbofly.InGame;
import net.brironix.turbofly.Menu;
import net.brironix.turbofly.SplashScreen;
import net.brironix.turbofly.levels.Tracks;

public class GLSurfaceView extends android.opengl.GLSurfaceView implements SurfaceHolder.Callback, SensorListener
{
    public static final int SPLASH_SCREEN=1, GAME=2, MENU=3;
    /**
     * Static and shared by every handler. It starts on the splash screen and is switched to MENU
     * by the dialog callbacks below.
     */
    public static int state = SPLASH_SCREEN;
    /**
     * The touch handlers and doWinLose dereference these without a null check, so both must be
     * assigned before state becomes GAME or MENU.
     */
    public static InGame inGame = null;
    public static Menu menu = null;
    /**
     * The two most recent folded z readings, newest in lastZ_raw1, used to damp jitter between
     * consecutive sensor events.
     */
    private float lastZ_raw1, lastZ_raw2;

    /**
     * Converts the orientation z angle into the steering value InGame.lastZ. Locking on this keeps
     * the two stored readings consistent if events overlap.
     */
    public void onSensorChanged(int sensor, float[] values) 
    {
    	synchronized (this) {
    		if (sensor == SensorManager.SENSOR_ORIENTATION) 
	       {
	    	float x = values[0];
	    	float y = values[1];
	    	float z = values[2];
	    	//new z value management (orientation is inverted for a large z angle)
	    	if(z>90)
	    	{
	    		z = 180-z;
	    	}
	    	if(z<-90)
	    	{
	    		z = -180-z;
	    	}
	    	// Shifts the history before comparing, so the test below sees the previous and current
	    	// folded values.
	    	lastZ_raw2 = lastZ_raw1;
	    	lastZ_raw1 = z;
	    	// Small changes are averaged. A previous reading of 10.0 and a new one of 10.8 differ
	    	// by 0.8, so z becomes 10.4. Larger jumps pass through unchanged so quick turns are
	    	// not delayed.
	    	if(Math.abs(lastZ_raw1 - lastZ_raw2) < 1.5)//remove onSensorChanged() instability for small changes
	    	{
	    		z = (lastZ_raw2+lastZ_raw1)*0.5f;
	    	}
	    	// Mode 0 and mode -1 scale by 1.5 with opposite signs, so 10.4 gives -15.6 or 15.6.
	    	// Any other control mode leaves lastZ untouched.
	    	if(InGame.controlMode == 0)
	    	{
   		    	InGame.lastZ = - z*1.5f;
	    	}
	    	if(InGame.controlMode == -1)
	    	{
   		    	InGame.lastZ = z*1.5f;
	    	}
	      }
		}
    }
    
    public void onAccuracyChanged(int sensor, int accuracy) {/* ignore */}
    
    /**
     * GLSurfaceView allows setRenderer only once, so this must be called a single time, before the
     * view is shown.
     */
    public void initSplash()
    {
    	setRenderer(new SplashScreen(false,super.getContext(),this));
    }

    public Context context;
    
    public GLSurfaceView(Context context, int w, int h)
    {
        super(context);
        this.context = context;
        // Stored statically because the touch handlers divide by these to rescale coordinates. A
        // zero size would make those coordinates infinite or NaN.
        Brironix2D3D.width  = w;
        Brironix2D3D.height = h;
        setKeepScreenOn(true);//screen does not go standby anymore
    }
    
    
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
    	// Button steering applies only while the game is in state 1 and controlMode is 2. It sets
    	// a fixed ±30 target and consumes the key.
    	if(state == GAME && InGame.state == 1 && InGame.controlMode == 2)
    	{
	    	//BUTTONS
	    	
			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A || keyCode==KeyEvent.KEYCODE_Q)
			{
				InGame.lastZT = -30;
			    return true;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_P || keyCode==KeyEvent.KEYCODE_Z || keyCode==KeyEvent.KEYCODE_W)
			{
				InGame.lastZT = 30;
			    return true;
			}
			else if((keyCode == KeyEvent.KEYCODE_BACK && msg.getScanCode()==305) || keyCode==KeyEvent.KEYCODE_SPACE || keyCode==KeyEvent.KEYCODE_ENTER)
			{
				InGame.player.launchWeapon();
			    return true;
			}
    	}
    	if (keyCode == KeyEvent.KEYCODE_MENU && state == MENU)
	    {
    		// In the menu, the menu key asks before exiting. Choosing "Back to menu" just
    		// dismisses the dialog.
    		new AlertDialog.Builder(context)
            .setMessage("Do you want to quit?")
            .setNegativeButton("Back to menu", null)
            .setPositiveButton("Quit", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                	BrironixTools.exit(1000);
                }
            })
            .show();
	    }
    	else if(keyCode == KeyEvent.KEYCODE_HOME)
		{
			
		}
    	else if(keyCode == KeyEvent.KEYCODE_BACK || (keyCode==KeyEvent.KEYCODE_MENU && state == GAME) )
		{
			// A finished race (game state 2 or 3) goes straight to the result dialog instead of
			// pausing.
			if(state == GAME && (inGame.getState() == 2 || inGame.getState() == 3))
			{
				doWinLose();
			}
			else if(state == GAME)
			{
				if(state == GAME)
				{
					inGame.getState();
				}
				// Set before the dialog appears, so the game is already paused while the dialog is
				// open.
				InGame.paused = true;
	    		new AlertDialog.Builder(context)
	            .setMessage("Game paused.")
	            .setNegativeButton("Resume game", new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                	// Resuming puts a game found in state 5 back to state 1. Other states are
	                	// left as they were.
	                	if(state == GAME && inGame.getState() == 5)
	            		{
	                		InGame.state = 1;
	            		}
	                	InGame.paused = false;
	                	
	                }
	            })
	            .setPositiveButton("Back to menu", new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                	InGame.paused = false;
	                	if(menu != null)
						{
	                		state = MENU;
		                    menu.load();
						}
	                }
	            })
	            .show();
			}
			else if(state == MENU)
			{
				menu.doBack();
			}
		}
    	
    	// The pause, quit and back paths still return false even after showing a dialog.
    	return false;
    }
    

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	if(state == GAME && InGame.state == 1 && InGame.controlMode == 2)
    	{
    		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_A || keyCode==KeyEvent.KEYCODE_Q)
    		{
    			// Steering is reset only if it still matches the released direction. Releasing
    			// left while right is held therefore keeps the +30 set by the right key.
    			if(InGame.lastZT == -30)
    			{
    				InGame.lastZT = 0;
    				return true;
    			}
    		}
    		if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_P || keyCode==KeyEvent.KEYCODE_Z || keyCode==KeyEvent.KEYCODE_W)
    		{
    			if(InGame.lastZT == 30)
    			{
    				InGame.lastZT = 0;
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
    
    private void doTouchDown(float x, float y)
    {
      // Maps screen pixels to an 800 by 480 space. On a 480 pixel wide screen, x = 240 becomes
      // 400.
      x = x*800/Brironix2D3D.width;
      y = y*480/Brironix2D3D.height;
      
      if(state == MENU)
      {
    	  menu.doTouchDown(x, y, context);
      }
      else if(state == GAME)
      {
    	  inGame.doTouchDown(x, y, context);
      }
    }
    
    
    void doTouchUp(float x, float y)
    {
      x = x*800/Brironix2D3D.width;
      y = y*480/Brironix2D3D.height; 
      if(state == MENU) menu.doTouchUp(x, y, context);
      else if(state == GAME) 
      {
    	  // Lifting a finger on a finished race opens the results, and the touch is not forwarded
    	  // to the game.
    	  if(inGame.getState() == 2 || inGame.getState() == 3)
    	  {
    		  doWinLose();
    		  return;
    	  }
    	  
    	  inGame.doTouchUp(x, y, context);
      }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN:
        doTouchDown(event.getX(), event.getY());
        break;
      // Moves are routed as repeated presses, so dragging keeps updating the pressed position.
      case MotionEvent.ACTION_MOVE:
        doTouchDown(event.getX(), event.getY());
        break;
      case MotionEvent.ACTION_UP:
        doTouchUp(event.getX(), event.getY());
        break;
      }
      
      return true;
    }
    
/**
 * Builds the end-of-race dialog. Career mode compares against the level's target, and single
 * tracks use fixed targets per mode. It then stores personal records and unlocks before choosing
 * the dialog.
 */
void doWinLose()
{
	boolean scoreToSubmit = false;
	String line1 = "Congratulations!";
	String line2 = "";
	String line3 = "";
	
	int track;
	//target position or score, and key of the stored best result
	int besttimepos = 0;
	String recordKey = "best";
	if(Tracks.mode == 0)
	{
		track = Tracks.lvlTrack[Tracks.currentLvl];
		besttimepos = Tracks.lvlScore[Tracks.currentLvl];
		menu.setState(Menu.CAREER);
		
		//display unlock
		if(Tracks.currentLvl == Tracks.nbUnlocked-1 && Tracks.currentLvl!=Tracks.nbLvls-1)
		{
			if( (Tracks.currentMode == 0 && InGame.pos<=besttimepos) || (Tracks.currentMode == 1 && InGame.state == 3) || (Tracks.currentMode == 2 && InGame.scoreInfini > besttimepos))
			{
				line3 = "New event unlocked!";
				// The min and max calls keep the unlock counts inside the level table and stop
				// them from decreasing.
				Tracks.nbUnlocked = Math.min(Tracks.nbUnlocked + 1, Tracks.nbLvls);
				Tracks.nbShipUnlocked = Math.max(Tracks.lvlBaseship[Tracks.nbUnlocked-1]+1, Tracks.nbShipUnlocked);
                Tracks.nbTrackUnlocked= Math.max(Tracks.lvlTrack[Tracks.nbUnlocked-1]+1, Tracks.nbTrackUnlocked);
				BrironixTools.setValue("unlockedtracks",Tracks.nbUnlocked);
				BrironixTools.setValue("unlockedships", Tracks.nbShipUnlocked);
				BrironixTools.setValue("unlockedsolotracks",Tracks.nbTrackUnlocked);
			}
		}
	}
	else
	{
		track = Tracks.currentTrack;
		if(Tracks.currentMode == 0) besttimepos=3;
		else if(Tracks.currentMode == 1) besttimepos=30;
		else if(Tracks.currentMode == 2) besttimepos=0;
		menu.setState(Menu.LEVELS);
	}
	// Builds a key per track and mode. Track 4 in mode 1 gives "best4m1".
	recordKey+=track;
	
	recordKey += "m";
	recordKey += Tracks.currentMode;
	
	//new record
	if(Tracks.currentMode == 2)
	{
		// In mode 2 a higher score wins. The default -1 means no record is stored yet.
		int rec = BrironixTools.getIntValue(recordKey, -1);
		if(rec==-1 || rec<InGame.scoreInfini)
		{
			line1 = "NEW PERSONNAL RECORD!";
			BrironixTools.setValue(recordKey, InGame.scoreInfini);
		}
	}
	else
	{
		boolean newrecord = ( (Tracks.currentMode == 0 && InGame.pos<=besttimepos) || (Tracks.currentMode == 1 && InGame.state == 3) );
		int rec = BrironixTools.getIntValue(recordKey, -1);
		// In the other modes a record needs a successful race and fewer total seconds than the
		// stored record. 1:05 is stored as 65.
		if(newrecord && (rec==-1 || rec>InGame.minute*60+InGame.second))
		{
			line1 = "NEW PERSONNAL RECORD!";
			BrironixTools.setValue(recordKey, InGame.minute*60+InGame.second);
		}
	}
	
	int timescore = 0;
	// Only a first place, a finished mode 1 race or a positive mode 2 score can be submitted.
	// Other podium places show just the position.
	if(Tracks.currentMode == 0 && InGame.pos == 1)
	{
		line2 = "Your time: ";
		if(InGame.minute<10) line2+="0";
		line2+=InGame.minute;
		line2+=":";
		if(InGame.second<10) line2+="0";
		line2+=InGame.second;
		scoreToSubmit = true;
		timescore = InGame.minute*60+InGame.second;
	}
	else if(Tracks.currentMode == 0 && InGame.pos<=besttimepos)
	{
		line2 = "Your position: ";
		line2+=InGame.pos;
	}
	else if(Tracks.currentMode == 1 && InGame.state == 3)
	{
		line2 = "Your time: ";
		if(InGame.minute<10) line2+="0";
		line2+=InGame.minute;
		line2+=":";
		if(InGame.second<10) line2+="0";
		line2+=InGame.second;
		scoreToSubmit = true;
		timescore = InGame.minute*60+InGame.second;
	}
	else if(Tracks.currentMode == 2 && InGame.scoreInfini > besttimepos)
	{
		line2 = "Your score: ";
		line2+=InGame.scoreInfini;
		scoreToSubmit = true;
		timescore = InGame.scoreInfini;
	}
	else
	{
		line1 = "You lost... Try again!";
		line2 = "Your score: ";
		line2+=InGame.scoreInfini;
	}
	if(Tracks.mode == 0)
	{
		menu.loadLevelInfo(Tracks.currentLvl);
	}
	else 
	{
		menu.loadLevelInfo(Tracks.currentTrack);
	}
	
	int userid;
	// A random id is drawn only when none is stored. Saving it back keeps the same id on later
	// runs.
	userid = BrironixTools.getIntValue("userid", (int)(Math.random()*10000000));
	BrironixTools.setValue("userid", userid);
	if(scoreToSubmit)
	{
		//obfuscated score code sent to the Hall of Fame
		int key = (timescore+1759)*29;
		// Adds a single digit derived from key in the ten-millions place. A timescore of 100 gives
		// key 53911, key2 1 and key3 10053911.
		int key2 = ((key % 10000000)/17) % 10;
		int key3 = key +key2*10000000;
		new AlertDialog.Builder(context)
	    .setMessage(line1 + "\n" + line2 + "\n" + line3 + "\n" + "\nYou can submit this score in the online Hall of Fame.")
	    .setNegativeButton("Return to menu", new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	state = MENU;
	            menu.load();
	        }
	    })
	    .setPositiveButton("Submit score", new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	// Opens a view intent whose query carries the code, user id, mode, track and ship.
	        	// State becomes MENU without reloading the menu.
	        	Intent i = new Intent("android.intent.action.VIEW", Uri.parse("http://www.racing-scores.example/scores.php5?code="+key3+"&p=TurboFly&userid="+userid+"&mode="+Tracks.currentMode+"&level="+Tracks.currentTrack+"&ship="+Tracks.currentBaseship) );
	        	((Activity) context).startActivity(i);
	        	state = MENU;
	        }
	    })
	    .show();
	}
	else
	{
		new AlertDialog.Builder(context)
	    .setMessage(line1 + "\n" + line2 + "\n" + line3 + "\n")
	    .setNegativeButton("Continue", new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	state = MENU;
	            menu.load();
	        }
	    })
	    .show();
	}
}
    
}
