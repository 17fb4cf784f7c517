/*
 * Shows a large word-list resource as topic and passage pairs, one pair at a time, with buttons,
 * swipes, a numbered jump box and random shuffle to move between pairs, optional text-to-speech
 * read-out and adjustable font size. All navigation paths update the shared index i, redraw both
 * text views, refresh the position box, play a sound and, when speech is on, restart the
 * speech-data check, whose result creates an engine that reads the pair aloud. On pause, the
 * speech and font settings, any newly added favorites and the current index go to small files in a
 * hidden directory on external storage. On create, those files are read back to restore the last
 * pair and settings. Interstitial and banner ads are requested at start-up and shown through the
 * ad listener callbacks.
 */
package com.pellario.vocabularybuilder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Acts as its own click listener for every button and as the ad listener for the interstitial, so
 * onClick and onReceiveAd identify the source by reference comparison.
 */
public class Vocabs extends Activity implements View.OnClickListener, AdListener{
	
	//Declaration of variables
	String externalStoragePath;
	File improveDir;
	TextView topic, passage;
	EditText position;
	ImageButton previous, next;
	ImageButton shuffle, searchButton, myFavorites, pro;
	Button favorite, share;
	/**
	 * Flat array of alternating topics and passages; the pair at index k sits at 2k and 2k+1, so
	 * 9518 entries give 4759 pairs.
	 */
	private String[] passages;
	/**
	 * Always even and kept in 0..9516 by the navigation code, so passages[i+1] is the matching
	 * passage.
	 */
	private int i = 0;
	private TextToSpeech tts = null; 
	private boolean enableSpeech = true; // To enable Speech or not.
	private boolean ttsIsInit = false; //Check if tts is available.
	/**
	 * Set in onPause only when an engine was ready, so that onResume knows to re-read the current
	 * pair.
	 */
	boolean paused; //To check if the app is running in the background.
	/**
	 * Holds indices added since the last save; as a set, the same pair added twice before a pause
	 * is written once.
	 */
	Set<String> favSet = new HashSet<String>(); //To add favs.
	private SoundPlayer soundP;
	 /**
	  * Fling limits in pixels and pixels per second: a swipe must stay within 250 vertically and
	  * travel more than 120 horizontally, faster than 200.
	  */
	 private static final int SWIPE_MAX_OFF_PATH = 250;
	  private static final int SWIPE_MIN_DISTANCE = 120;
	  private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	  private GestureDetector gestureDetector; 
	 /**
	  * Request code that matches the speech-data check result in onActivityResult.
	  */
	 private static int TTS_DATA_CHECK =1;
	 /**
	  * Written as the first line of the settings file and read back in readSettings; it drives
	  * enableSpeech and the mic icon.
	  */
	 private int speech = 1; // Variable to read/save speech settings. 1 is enabled, 0 is disabled.
	 Spinner fontSizes;
	 /**
	  * Code 0..6 that indexes fontSizeList, so 3 means "M" at 22dp, which is also the spinner's
	  * initial selection.
	  */
	 private int fontSize = 3; //Variable to read/save font size settings.
	 String[] fontSizeList = new String[] {"XXL", "XL", "L", "M", "S", "XS", "XXS"}; 
	/**
	 * Builds the UI, wires every input path to the shared navigation state, picks the storage
	 * directory and then restores the saved position and settings. Those restores must come after
	 * the views and the directory exist, because they write into the views and read from
	 * improveDir.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Window features must be requested before super.onCreate and setContentView, or the call
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //To hide the title bar
		//full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vocabs); //Inflates the view
		// Makes the hardware volume keys control the media stream that speech and the sound player
		// use.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//Initialize passage and position text views.
		topic = (TextView)findViewById(R.id.topic);
		passage = (TextView)findViewById(R.id.passage);
		position = (EditText)findViewById(R.id.position);
		
		//Get the resource array.
		passages = getResources().getStringArray(R.array.passages);
		
		//Initialize the first topic and passage.
		topic.setText(passages[i]);
		// Index 0 holds the first topic and index 1 its passage; readLastPassage may replace these
		// shortly after.
		passage.setText(passages[i+1]);
		position.setText("1");
		
		//Initialize the buttons.
		myFavorites = (ImageButton)findViewById(R.id.myFavorites);
		favorite = (Button)findViewById(R.id.favorite);
		share = (Button)findViewById(R.id.share);
		previous = (ImageButton)findViewById(R.id.previous);
		next = (ImageButton)findViewById(R.id.next);
		shuffle = (ImageButton)findViewById(R.id.shuffle);
		searchButton = (ImageButton)findViewById(R.id.search);
		pro = (ImageButton)findViewById(R.id.pro);
		// Speech starts enabled with the mic-on icon; readSettings switches it off if the saved
		// value is 0.
		pro.setImageResource(R.drawable.mic_on);
		fontSizes = (Spinner)findViewById(R.id.fontSpinner);
		
		// Look up the AdView as a resource and load a request.
	    AdView adView = (AdView)this.findViewById(R.id.ad);
	    adView.loadAd(new AdRequest());
	    
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.spinner_entry, fontSizeList);
		mAdapter.setDropDownViewResource(R.layout.spinner_entry);
		fontSizes.setAdapter(mAdapter);
		// Selecting an item fires onItemSelected asynchronously, which applies the matching size.
		fontSizes.setSelection(3);
		
		fontSizes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Uses reference comparison, which matches because the adapter hands back the same
				// interned literal objects stored in fontSizeList; each branch also records the
				// code that saveSettings writes.
				if (fontSizes.getSelectedItem() == "XXL"){
					fontSize = 0;
						topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f);
						passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f);
					} else if (fontSizes.getSelectedItem() == "XL"){
						fontSize = 1;
						topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
						passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
						
					} else if (fontSizes.getSelectedItem() == "L"){
						fontSize = 2;
						topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
						passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
					} else if (fontSizes.getSelectedItem() == "M"){
						fontSize = 3;
						topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
						passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
					} else if (fontSizes.getSelectedItem() == "S"){
						fontSize = 4;
						topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
						passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
					} else if (fontSizes.getSelectedItem() == "XS"){
						fontSize = 5;
						topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
						passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
					} else if (fontSizes.getSelectedItem() == "XXS"){
						fontSize = 6;
						topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
						passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
					}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		
		// Swipes are recognised by MyGestureDetector, which moves to the next or previous pair
		// much like the buttons.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		
	        
		 // Gesture detection
	    ScrollView mainview = (ScrollView)findViewById(R.id.ScrollView);
	    mainview.setOnTouchListener(new View.OnTouchListener() {
	    	  public boolean onTouch(View v, MotionEvent event) {
	            // Both outcomes return false, so the ScrollView still handles every touch and
	            // scrolling keeps working alongside swipe detection.
	            if (gestureDetector.onTouchEvent(event)) {
	              //do nothing, let scrollview to do scrolling
	              return false;
	            }
	            // If we cannot detect a gesture, do what the ScrollView would have done naturally
	            return false;
	          }
	        });
		// Set on click listener for the buttons.
		shuffle.setOnClickListener(this);
		favorite.setOnClickListener(this);
		share.setOnClickListener(this);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		myFavorites.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		pro.setOnClickListener(this);
		// Jumps to a pair number typed into the position box when Enter is pressed. Non-numeric
		// input throws inside parseInt and is swallowed by the catch.
		position.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try{
				if (keyCode == KeyEvent.KEYCODE_ENTER){
					int valueEntered = Integer.parseInt(position.getText().toString());
					// Pair numbers are 1-based: n maps to index 2n-2, so 1 gives 0 and 4759 gives
					// 9516, the last topic.
					if ((valueEntered >= 1) && (valueEntered <= 4759)){
						valueEntered = valueEntered * 2;
						i = valueEntered - 2;
						topic.setText(passages[i]);
						passage.setText(passages[i+1]);
					} else {
						Toast.makeText(getApplicationContext(), "Number must be between 1-4759", Toast.LENGTH_SHORT).show();
					}
				
				}
				} catch (Exception e){
					
				}
				// Returning false leaves the key event to the EditText's normal handling.
				return false;
			}});

		//Get file path.
		externalStoragePath = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator;
		// From KitKat on, the app-specific folder under Android/data is used; older releases use a
		// hidden folder at the storage root.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			//Directory
			improveDir = new File(externalStoragePath  +  "/Android/data/" + getPackageName() + "/.Vocabulary Builder");
		}else{
			improveDir = new File(externalStoragePath  +  "/.Vocabulary Builder");
		}
		// Check if file exists
		if (improveDir.exists() != true) {
			// Creates any missing parent folders as well; every settings, favorites and
			// last-position file lives in this directory.
			improveDir.mkdirs();
		} 
		
		// Overrides the first pair shown above when a saved index exists.
		readLastPassage();
		
		soundP = new SoundPlayer(getAssets());
		
		// Reads the saved speech flag and font size and applies them to the views, the mic icon
		// and the spinner.
		readSettings();
		
		// Counts launches in shared preferences; loadInterAd is then set to true on the next line,
		// before the interstitial is created.
		interLoadAdChecker();
		
		loadInterAd = true;
		
		// Create the interstitial.
		interstitial = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");

		// Create ad request.
		AdRequest adRequest2 = new AdRequest();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest2);
		interstitial.setAdListener(this);
		
		//Keeps the screen on.
		getWindow().addFlags(
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private InterstitialAd interstitial;
	private boolean loadInterAd;
	
	@Override
	  public void onDismissScreen(Ad ad) {
	    
	  }

	  @Override
	  public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	  }

	  @Override
	  public void onLeaveApplication(Ad ad) {
	  }

	  @Override
	  public void onPresentScreen(Ad ad) {
	  }

	  @Override
	  public void onReceiveAd(Ad ad) {
	    // Shows the interstitial only once it has loaded; onPause nulls the field, so a load
	    // completing after a pause is not shown.
	    if (interstitial != null && loadInterAd == true && interstitial.isReady()) {
	      interstitial.show();
	    }
	  }
	  
	  /**
	   * Increments a stored launch counter until it reaches 5, then sets a persistent flag and
	   * stops counting. Traced from a fresh install: launches one to five write counters 1 to 5,
	   * and the sixth sets the flag.
	   */
	  private void interLoadAdChecker(){
		  SharedPreferences  sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		  loadInterAd = sharedPrefs.getBoolean("prefLoadInterAdSeven", false);
		  if (loadInterAd != true){
			  int rateCounter = sharedPrefs.getInt("prefCounter", 0);
			  if (rateCounter >= 5){
				  loadInterAd = true;
				  PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prefLoadInterAdSeven", true).commit();
			  } else {
				  PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("prefCounter", rateCounter + 1).commit();
			  }
		  }
	  }
	  
	@Override
	protected void onResume(){
		super.onResume();
		
		//To add pause functionality to Text to speech.
		if (paused == true){
			speak();
		paused = !paused;
		}
	}
	
	@Override
	public void onPause(){
		// Stops any pending interstitial load and drops the reference so onReceiveAd cannot show
		// it after the activity has left the foreground.
		if (interstitial != null) {
			interstitial.stopLoading();
			interstitial = null;
		}
		super.onPause();
		// All state is persisted on every pause, so settings, favorites and position survive even
		// if the process is then killed.
		saveSettings();
		
		saveFavs();
		saveLastPassage();
		
		//To add pause functionality to Text to speech.
		if (tts != null && ttsIsInit == true){
			// Speaking an empty string with QUEUE_FLUSH discards whatever is being read, which
			// silences speech while paused.
			tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
			paused = true;
		
		}
	}
	
	//Saves program settings (Speech and Font size preferences)
	private void saveSettings(){
		BufferedWriter out = null;
		try {
			// Overwrites the file each time; readSettings expects exactly these two lines: speech
			// flag, then font size code.
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(improveDir + File.separator + ".appsettings", false)));
			String speech1 = Integer.toString(speech);
			String fontSize1 = Integer.toString(fontSize);
			out.write(speech1);
			out.write("\n");
			out.write(fontSize1);
			
		} catch (IOException e) {

		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		
	}
	
	 public void onClick(View v) {
		
		// Each navigation branch moves i by one pair, wraps at the ends, redraws both views,
		// restarts speech if enabled, updates the 1-based position box and plays the sound.
		if (v == previous){
			// Stepping back from 0 gives -2, which wraps to the last topic at 9516.
			if (i <= 9516){
				i = i -2;
			}
			if (i == -2){
				i = 9516;
			}
			topic.setText(passages[i]);
			passage.setText(passages[i+1]);
			if (enableSpeech == true)  {
        		initTextToSpeech();
        		} 
			// Converts the index back to a pair number with i/2+1; for example, i = 10 shows 6.
			// The i == 0 branch gives the same 1 the formula would.
			int j = i;
		if (i == 0){
			j = 1;
			} else {
				j = j / 2;
				j = j + 1;
			}
		String iS = Integer.toString(j);
			position.setText(iS);
			soundP.play();
		} else if (v == next){
			if ((i >= 0)){
				i = i +2;
			}
			// Stepping forward past the last topic at 9516 gives 9518, which wraps to 0.
			if (i == 9518) {
				i = 0;
			} 
			topic.setText(passages[i]);
			passage.setText(passages[i+1]);
			if (enableSpeech == true) {

        		initTextToSpeech();
        		} 
			int j = i;
		if (i == 0){
			j = 1;
			} else {
				j = j / 2;
				j = j + 1;
			}
		String iS = Integer.toString(j);
			position.setText(iS);
		soundP.play();
		} else if (v == shuffle) {
			Random shuf = new Random();
			// Draws 0..9517; odd values are bumped to the next even index, so 9517 becomes 9518
			// and is pulled back to 9516.
			i = shuf.nextInt(9518);
			if (i % 2 != 0){
				i++;
			}
			if (i == 9518) {
				i = 9516;
			} 
			topic.setText(passages[i]);
			passage.setText(passages[i+1]);
			if (enableSpeech == true) {

        		initTextToSpeech();
        		}
			int j = i;
			if (i == 0){
				j = 1;
				} else {
					j = j / 2;
					j = j + 1;
				}
				String iS = Integer.toString(j);
				position.setText(iS);
			soundP.play();
		} else if (v == share){
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The shared text is the current topic and passage followed by a fixed promotional
			// suffix.
			String sharePassage = passages[i] + " " + 
					passages[i+1] + " " + "~ Vocabulary Builder. A Free android app, http://play.google.com/store/apps/details?id=com.pellario.vocabularybuilder";
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharePassage);
			startActivity(Intent.createChooser(shareIntent,"Share via"));
		} else if (v == favorite){
			// Favorites are only queued when external storage is mounted, since saveFavs writes
			// them there.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getBaseContext(),
	                    "Memory Card Unmounted or Unavailable",
	                    Toast.LENGTH_SHORT).show();
	        }else {
			// Stores the even index rather than the text; readers of the favorites file must look
			// pairs up in the same array.
			String favP = Integer.toString(i);
			favSet.add(favP);
			Toast.makeText(getApplicationContext(), "Added to favorites", Toast.LENGTH_SHORT).show();
			}
		} else if(v == myFavorites){
			Intent startFav = new Intent("com.pellario.vocabularybuilder.FAVORITES");
				startActivity(startFav);		
				// This activity closes when the favorites screen opens, so returning from it needs
				// a fresh start of this screen, which restores from the last saved position.
				finish();
		} else if (v == searchButton){
			Intent intent = new Intent("com.pellario.vocabularybuilder.SEARCH");
			startActivity(intent);
		} else if (v == pro){
			// Enabling starts a speech-data check that ends in reading the current pair; the
			// speech value is persisted on the next pause.
			enableSpeech = !enableSpeech;
			if (enableSpeech == true){
				initTextToSpeech();
				pro.setImageResource(R.drawable.mic_on);
				speech = 1;
			}
			
			if (enableSpeech == false){
				pro.setImageResource(R.drawable.mic_off);
				speech = 0; //Saves as disabled.
			}
		} 
	}

	//Class that configures swipe gesture controls
	 class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		    @Override
		    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		        // A fling that drifts more than 250 pixels vertically is treated as a scroll, not
		        // a swipe.
		        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
		          return false;
		        // right to left swipe
		        if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		          // Right-to-left swipe: same step-forward and wrap rules as the next button.
		          if ((i >= 0)){
						i = i +2;
					}
					if (i == 9518) {
						i = 0;
					} 
					topic.setText(passages[i]);
					passage.setText(passages[i+1]);
					if (enableSpeech == true) {

		        		initTextToSpeech();
		        		} 
					int j = i;
				if (i == 0){
					j = 1;
					} else {
						j = j / 2;
						j = j + 1;
					}
				String iS = Integer.toString(j);
					position.setText(iS);
					soundP.play();
		        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		          if (i <= 9516){
						i = i -2;
					}
					if (i == -2){
						i = 9516;
					}
					topic.setText(passages[i]);
					passage.setText(passages[i+1]);
					if (enableSpeech == true)  {
		        		initTextToSpeech();
		        		}
					int j = i;
				if (i == 0){
					j = 1;
					} else {
						j = j / 2;
						j = j + 1;
					}
				String iS = Integer.toString(j);
					position.setText(iS);
					soundP.play();
		        }
		      // Returns false even after handling a swipe, so the event is not reported as
		      // consumed.
		      return false;
		    }

		    @Override
		    public boolean onDown(MotionEvent e) {
		      // Claiming the down event is required for GestureDetector to go on to report flings.
		      return true;
		    }
		  }
	
	 //Saves favourite passages.
	private void saveFavs() {
		BufferedWriter out = null;
		try {
			// Opened in append mode; the set is emptied once written, so the next pause appends only
			// favorites added since.
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(improveDir + File.separator + ".favorites", true)));
			
			// Each index goes on its own line after any lines from earlier pauses.
			for(String s : favSet){
			out.write(s);
			out.write("\n");
			}
			out.flush();
			favSet.clear();
		} catch (IOException e) {
			// The message is shown only when writing failed with entries still unsaved; those
			// entries stay in the set for the next attempt.
			if (!favSet.isEmpty())
				Toast.makeText(getApplicationContext(), "Favorites not saved", Toast.LENGTH_SHORT).show();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	//Saves the position of the last passage browsed.
	private void saveLastPassage(){
		BufferedWriter out = null;
		try {
			// Opens without append, so the file always holds just the latest index.
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(improveDir + File.separator + ".last")));
			String iS = Integer.toString(i);
			out.write(iS);
			
		} catch (IOException e) {

		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	//Reads and displays the last passage position browsed.
	private void readLastPassage() {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(
					improveDir + File.separator + ".last")));
			String st=in.readLine();
			// A missing file raises FileNotFoundException, an IOException, and an empty file gives
			// a null line that parseInt rejects; both leave the first pair in place.
			i = Integer.parseInt(st);
			 topic.setText(passages[i]);
			 passage.setText(passages[i+1]);
			 int jk = i;
				// Same index-to-pair-number conversion as navigation: for example, index 20 shows
				// 11.
				jk = (jk / 2) + 1;
				String iSt = Integer.toString(jk);
				position.setText(iSt);
			
		} catch (IOException e) {
		} catch (NumberFormatException e){
			
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	//Initialises Text to speech
	private void initTextToSpeech() {    
		// Asks the installed engine whether voice data is present; the answer arrives in
		// onActivityResult under TTS_DATA_CHECK.
		Intent intent = new Intent("android.speech.tts.engine.CHECK_TTS_DATA");
        startActivityForResult(intent, TTS_DATA_CHECK);
        		}
	
	//Initialises Text to speech.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TTS_DATA_CHECK) {
	        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {

	        // A new engine is created on every successful check, and the one it replaces is shut
	        // down; onInit then speaks the current passage.
	        if (tts != null)
	        	tts.shutdown();
	        // Initialisation is asynchronous; speak() does nothing until onInit has set ttsIsInit.
	        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS){
						ttsIsInit = true;
						// A non-negative result means the UK locale is supported in some form;
						// otherwise the engine keeps its default language.
						if (tts.isLanguageAvailable(Locale.UK)>=0){
							tts.setLanguage(Locale.UK);
							
						}
						// Slightly lower pitch and faster rate than normal (1.0) for every
						// read-out.
						tts.setPitch(0.8f);
						tts.setSpeechRate(1.1f);
						speak();
					}
				}});
	        } else {
	        	confirmDialog();
	        }
	    }
	}
	
	//Speaks passage
	private void speak(){
		// Reads the topic and passage as currently shown, so it always matches the visible pair.
		if (tts != null && ttsIsInit == true){
			String speakThis = topic.getText().toString() + "  " + passage.getText().toString();
			tts.speak(speakThis, TextToSpeech.QUEUE_FLUSH, null);
		}
	}
		
	/**
	 * Releases the engine's resources; onPause only silences it.
	 */
	public void onDestroy(){
		if(tts !=null){
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}
	
	//Dialogue box to prompt user to install TTS.
	private void confirmDialog(){
		// Shown when the speech-data check fails; "Yes" opens the engine's installer, "No" turns
		// speech off.
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setTitle("Install Speech Feature?");
		d.setMessage("Your device doesn't have the speech feature. Do you wish to install it?");
		d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent installVoice = new Intent("android.speech.tts.engine.INSTALL_TTS_DATA");
				startActivity(installVoice);
			}
		});
		d.setNegativeButton("No, later", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Mirrors the effect of toggling the mic off, so the disabled state is saved on
				// the next pause.
				enableSpeech = false; 
				pro.setImageResource(R.drawable.mic_off);
				speech = 0; //Saves as disabled.
			}
		});
		d.show();
	}
	
	//Reads program settings (Speech and Font size preferences).
	private void readSettings(){
		// Only warns; reading is still attempted.
		this.externalUnavailable();
		BufferedReader in = null;
		List<String> settingsSet = new ArrayList<String>();
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(
					improveDir + File.separator + ".appsettings")));
			while (true){
				String st=in.readLine();
				
				// Blank lines are skipped, so trailing empty lines don't change the count checked
				// below.
				if(st==null){
					break;
				}
				if(st.trim().length()!=0){
					settingsSet.add(st);
				}
					}
			if (settingsSet.size() > 0){
				Object[] settingsArray = settingsSet.toArray();
				// Values are applied only when exactly two non-blank lines exist; with any other
				// count the defaults set earlier stay.
				if (settingsArray.length == 2){
				speech = Integer.parseInt(settingsArray[0].toString());
				fontSize = Integer.parseInt(settingsArray[1].toString());
				}
				// Any value other than 0 or 1 leaves the speech state unchanged.
				if (speech == 0){
					enableSpeech = false;
					pro.setImageResource(R.drawable.mic_off);
				} else if (speech == 1){
					enableSpeech = true;
					pro.setImageResource(R.drawable.mic_on);
				}
				// Same size table as the spinner listener, indexed by the saved code; codes
				// outside 0..6 change nothing.
				if (fontSize == 0){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f);
				} else if (fontSize == 1){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
				} else if (fontSize == 2){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
				} else if (fontSize == 3){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
				} else if (fontSize == 4){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
				} else if (fontSize == 5){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
				} else if (fontSize == 6){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
				}
				// Moves the spinner to match, which also fires onItemSelected and reapplies the
				// same size.
				fontSizes.setSelection(fontSize);
			}
			
		} catch (IOException e) {
		} catch (NumberFormatException e){
			
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	//Warns the user that settings can't be saved.
	   private void externalUnavailable(){
			// Compares against the mounted state only; any other state, including read-only,
			// triggers the warning.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getBaseContext(),
	                    "Memory Card Unmounted or Unavailable. Options won't be saved",
	                    Toast.LENGTH_SHORT).show();
	            }
		}
		
}
