/*
 * Runs the main menu, a full-screen screen whose buttons open other screens through action
 * intents, share or rate the app, open store pages and toggle looping background music. The music
 * on/off choice lives in a hidden .mState file under an external-storage directory. It is read in
 * onCreate before playback starts and written after each toggle. The player is paused in onPause,
 * resumed in onResume when the choice is on, and released only when the activity finishes. On
 * first run the screen also broadcasts a launcher request for a home-screen shortcut, and like the
 * games screen it counts launches in shared preferences before loading a banner and an
 * interstitial ad.
 */
package com.pellario.vocabularybuilder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

public class MainMenu extends  Activity implements OnClickListener, AdListener {
	Button startL;
	Button game;
	TextView moreA;
	TextView piano;
	TextView pro;
	Button rate;
	Button shareA;
	Music 	music;
	/**
	 * Starts true, so music plays when no saved state can be read; readMusicState may replace it,
	 * and the play button flips it.
	 */
	boolean playMusic = true;
	Button  favs;
	Button search;
	ImageButton play;
	private InterstitialAd interstitial;
	/**
	 * Set true in onCreate after the counter check; onReceiveAd checks it, but onKeyDown does not.
	 */
	private boolean loadInterAd;
	String externalStoragePath;
	/**
	 * Chosen by API level in onCreate, and it must be set before readMusicState or saveMusicState
	 * builds the .mState path from it.
	 */
	File improveDir;//where we'll keep our mState
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Window features have to be requested before content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		// Runs before the views are looked up; it only reads and writes preferences and sends a
		// broadcast, so it needs none of them.
		doShortcutThing();
		startL = (Button)findViewById(R.id.start);
		game = (Button)findViewById(R.id.game);
		
		moreA = (TextView)findViewById(R.id.more);
		piano = (TextView)findViewById(R.id.proverbs);
	    pro = (TextView)findViewById(R.id.pro);
		rate =(Button)findViewById(R.id.rate);
		shareA = (Button)findViewById(R.id.share);
		favs = (Button)findViewById(R.id.favorite);
		search = (Button)findViewById(R.id.search);
		play = (ImageButton)findViewById(R.id.play);
		
		AdView adView = (AdView)this.findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		startL.setOnClickListener(this);
		game.setOnClickListener(this);
		moreA.setOnClickListener(this);
		rate.setOnClickListener(this);
		shareA.setOnClickListener(this);
		favs.setOnClickListener(this);
		search.setOnClickListener(this);
		play.setOnClickListener(this);
		piano.setOnClickListener(this);
		pro.setOnClickListener(this);
		
		
		externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		// Above API 18 the folder goes in the app-specific area under Android/data and the package
		// name; API 18 and below use a hidden folder at the storage root.
		if(android.os.Build.VERSION.SDK_INT > 18){
        	improveDir = new File(externalStoragePath + "/Android/data/" +getPackageName() + "/.Vocabulary Builder");
        }
        else
        	//this path is only accessible in android API's <= 18
        	improveDir = new File(externalStoragePath + "/.Vocabulary Builder");
		// mkdirs also makes the missing parent directories.
		if(!improveDir.exists())
        	improveDir.mkdirs();
           // Reads the saved choice once the directory exists and before the icon and playback
           // depend on playMusic; a missing file leaves playMusic true.
           readMusicState();
           	if(playMusic)
        		play.setImageResource(R.drawable.sound_on);
        	else
        		play.setImageResource(R.drawable.sound_off);
			// The track is opened from the app's assets through a file descriptor and set to loop;
			// if opening throws IOException, the trace is printed and music is left unassigned.
			try{
				AssetFileDescriptor afd= this.getAssets().openFd("resurrection.mp3");
				music = new Music(afd);
				music.setLooping(true);	
			if(playMusic)
				music.play();
			}catch(IOException e){
				e.printStackTrace();
			}
			
			// As in the games screen, the flag is forced true after the counter update, so the
			// stored count only decides which preference gets written.
			interLoadAdChecker();
			loadInterAd = true;
			
			// Create the interstitial
			interstitial = new InterstitialAd(this,
					"ca-app-pub-0000000000000000/0000000000");
			// Create ad request
			AdRequest interRequest = new AdRequest();
			interstitial.loadAd(interRequest);// load interstitial request here
			interstitial.setAdListener(this);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		}
		
		@Override
		public void onReceiveAd(Ad arg0) {// implement the AdListener interface on
											// the activity then this method will be overid
			if (interstitial != null && loadInterAd) {
				// Guards show so it runs only on a fully loaded interstitial.
				if (interstitial.isReady()) {// important
					interstitial.show();// show the ad
				}
			}

		}


		@Override
		public void onClick(View v) {
			// Views are matched by identity; a click from a view not listed here starts nothing.
			if(v == startL){
				Intent inst = new Intent("com.pellario.vocabularybuilder.VOCABS");
				startActivity(inst);
			}
			else if(v == game){
				Intent inst = new Intent("com.pellario.vocabularybuilder.GAMES");
				startActivity(inst);
			}
			 else if(v == shareA){
				 try{ 
					 Intent sendIntent = new Intent("android.intent.action.SEND");
					 sendIntent.setType("text/plain");
					  // Lists every activity that can receive a plain-text send; the loop below
					  // sets the text extra once for each entry.
					  List<ResolveInfo> lstApp = getPackageManager().queryIntentActivities(sendIntent, 0);// returns all the apps resolving for this intent
					  for(ResolveInfo resolveInfo:lstApp){
						  String packageN = resolveInfo.activityInfo.name;
						   // Each putExtra replaces the previous text, so the text sent is the one
						   // chosen for the last activity in the list. That text is the link alone
						   // when the activity's class name contains the matched word, and a short
						   // description plus the link otherwise.
						   if(packageN.toLowerCase().contains("facebook")){// facebook gets only the link
							   sendIntent.putExtra("android.intent.extra.TEXT", "http://play.google.com/store/apps/details?id=com.pellario.vocabularybuilder");
						   }
						   else {//if not, put a description of the app in the EXTRA_TEXT, which the email or sms app will consume
							   sendIntent.putExtra("android.intent.extra.TEXT", "Install 'Vocabulary Builder'. A Free android app, http://play.google.com/store/apps/details?id=com.pellario.vocabularybuilder");
							   
						   }
					  }
					   // The chooser lets the user pick the receiving app; any exception from
					   // querying or starting is reported with a short toast instead of ending the
					   // activity.
					   startActivity(Intent.createChooser(sendIntent,"Share via"));
				      }catch(Exception e){ 
				    	  Toast.makeText(this, "Couldn't Share", Toast.LENGTH_SHORT).show();
				       } 
			   }else if(v == moreA){
				 // Store pages open through the view action on a web address, so any app that
				 // handles the address can take it.
				 Intent inst = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/search?q=pub:Sample Studio"));
				startActivity(inst);  
			 }
			else if(v == piano){
					 Intent inst = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.ngg.magicalpianoplayanddance"));
					startActivity(inst);  	
				 
			 }
			else if(v == pro){
				Intent inst = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.ngg.improvemyvocabspro"));
				startActivity(inst);  	
			 
			}
			else if(v == rate){
				 Intent inst = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.pellario.vocabularybuilder"));
				startActivity(inst);  	
			 
			}
			else if(v == favs){
				Intent inst = new Intent("com.pellario.vocabularybuilder.FAVORITES");
				startActivity(inst);
			}
			else if(v == search){
				Intent inst = new Intent("com.pellario.vocabularybuilder.SEARCH");
				startActivity(inst);
			}
			else if(v == play){
				// The toggle acts only when the player state and the flag agree. Playing with the
				// flag on pauses and turns the flag off; stopped with the flag off plays and turns
				// it on. On a mismatch nothing changes, yet the current flag is still saved.
				if(music.isPlaying() && playMusic ){
					music.pause();
					play.setImageResource(R.drawable.sound_off);
					playMusic = false;
				}else if(!music.isPlaying() && !playMusic){
					music.play();
					play.setImageResource(R.drawable.sound_on);
					playMusic = true;
				}
				saveMusicState();
			}
		}
		 
		/**
		 * Same counting rule as the games screen, but with its own flag key prefLoadInterAdThree
		 * and the shared prefCounter. For example, at a stored count of 3 this call writes 4; at 5
		 * it writes the flag and leaves the count at 5. Once the games screen sets its own flag it
		 * stops counting, so the count then advances only on this screen's launches.
		 */
		private void interLoadAdChecker() {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);

			loadInterAd = prefs.getBoolean("prefLoadInterAdThree", false);
			if (!loadInterAd) {
				int aKey = prefs.getInt("prefCounter", 0);
				if (aKey >= 5) {
					loadInterAd = true;
					PreferenceManager.getDefaultSharedPreferences(this).edit()
							.putBoolean("prefLoadInterAdThree", true).commit();
				} else {
					PreferenceManager.getDefaultSharedPreferences(this).edit()
							.putInt("prefCounter", aKey + 1).commit();
				}
			}

		}
		
		@Override
		protected void onResume(){
			super.onResume();				
		        try {
		        	// Restarts only when the choice is on, the player has not been dropped, and it
		        	// is not already playing; an IllegalStateException from the player is
		        	// discarded.
		        	if( playMusic)
		        		if(music.mediaPlayer != null)
		        			if(!music.isPlaying()){
		        				music.play();	
				        }
		        }catch(IllegalStateException e){ //You can ignore this in this case
		        }
			
		}
		
		@Override
		public void onPause(){
			super.onPause();
			try {
				// The player is released only when the activity is finishing, whether the music is
				// on or off; a plain pause keeps it for onResume.
				if(music.mediaPlayer != null){
        			// Pauses whenever the player is playing, whatever playMusic holds, so the
        			// saved choice stays unchanged and onResume can restart it.
        			if(music.isPlaying())
								music.pause();
					
					if(isFinishing()){
			        	music.stop();
			        	music.mediaPlayer.release();
					}
				}
		        }catch(IllegalStateException e){ //You can ignore this in this case
		        }
			
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
			// Back shows a ready interstitial without checking loadInterAd, then runs the
			// pause-and-release steps of onPause, but only while the music choice is on, before
			// the superclass handles back.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
				if(interstitial != null && interstitial.isReady()){
		               interstitial.show();
			        }
				try {
					if(playMusic && music.mediaPlayer != null){
	        			if(music.isPlaying())
									music.pause();
						
						if(isFinishing()){
				        	music.stop();
				        	music.mediaPlayer.release();
						}
					}
			        }catch(IllegalStateException e){ //You can ignore this in this case
			        }
				
			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		public void onDismissScreen(Ad ad) {
			
		}
		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			
		}
		@Override
		public void onLeaveApplication(Ad ad) {
			
		}
		@Override
		public void onPresentScreen(Ad ad) {
			
		}
		/**
		 * Overwrites .mState with the text true or false. Write and close errors are ignored;
		 * closing the writer in finally also flushes the buffered text to the file.
		 */
		private void saveMusicState() {/*Writes playMusic to the .mState file in improveDir for later recovery */
			BufferedWriter muStateWriter = null;
			try {
			muStateWriter = new BufferedWriter(new OutputStreamWriter(
			new FileOutputStream(improveDir+ File.separator +  ".mState")));
			muStateWriter.write(Boolean.toString(playMusic));
			}catch(IOException e){
	    	
			}finally {
		    try {
		    if(muStateWriter != null)
		    	muStateWriter.close();
		    }catch(IOException e){
		    }
		  }
		}
		
		/**
		 * Boolean.parseBoolean gives true only for the text true in any letter case, so a file
		 * holding anything else, or an empty file whose first line is null, turns music off. A
		 * missing file throws and leaves playMusic at its default.
		 */
		private void readMusicState(){/*reads from the .mState file in improveDir and adapts the value of playMusic */
			BufferedReader muStateReader = null;
			try {
	    muStateReader = new BufferedReader(new InputStreamReader(
			    	new FileInputStream(improveDir+ File.separator + ".mState")));
	    		playMusic = Boolean.parseBoolean(muStateReader.readLine());
			}catch(IOException e){//when it throws, play defaults to true, ensuring that you can listen to the music at least once after install
	    	
			}catch(NumberFormatException e){//when it throws, play defaults to true, ensuring that you can listen to the music at least once after install
	    	
			}catch(Exception e){//when it throws, play defaults to true, ensuring that you can listen to the music at least once after install
			    	
			}finally {
			    try {
			    	if(muStateReader != null)
			    		muStateReader.close();
			    }catch(IOException e){
			    }
		    }
		    
		}
		/**
		 * prefInstallShortcut defaults to true, so the first launch requests a shortcut;
		 * createShortCut then stores false and later launches skip the request.
		 */
		private void doShortcutThing(){            // --- For making shrtcut      
			        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);      
			        boolean installShortcut = prefs.getBoolean("prefInstallShortcut", true);      
			     
			        if(installShortcut)
			        	createShortCut();      
			    }          /**       * Creates the shortcut       */      public void createShortCut(){      
			        // Builds the launcher install-shortcut broadcast: the name from app_name, the
			        // launcher icon, and an explicit intent back to MainMenu. The duplicate extra
			        // set to false asks the launcher not to add a second copy.
			        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");     
			        shortcutintent.putExtra("duplicate", false);      
			        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));      
			        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher);      
			        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);      
			        Intent intent = new Intent(getApplicationContext(), MainMenu.class); 
			        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent); 
			        sendBroadcast(shortcutintent);      
		            // The flag is written right after sending, whether or not any launcher acts on
		            // the broadcast, so the request goes out once until preferences are cleared.
		            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());      
			        SharedPreferences.Editor edit = prefs.edit();      
			        edit.putBoolean("prefInstallShortcut", false);      
			        edit.commit();     	     
			   }
}
