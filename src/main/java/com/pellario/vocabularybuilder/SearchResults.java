/*
 * Finds every passage in a string-array resource that contains a search term passed in the
 * launching intent, and lets the user page through the matches. The array alternates topic and
 * body, so each match is stored as the even index of its topic, and resultsArray holds these
 * indices in the set's iteration order, not passage order. The field index is the shared cursor:
 * the buttons, swipes and the position field each move it, then rewrite topic, passage and
 * position from it. When speech is on, each move starts a voice-data check whose result builds a
 * text-to-speech engine that reads the current pair aloud. Favorites gather in favSet and are
 * appended to a hidden file on pause, while the speech and font-size codes come from a settings
 * file in the same directory.
 */
package com.pellario.vocabularybuilder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.Engine;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Acts as click listener for its own buttons and as ad listener for the interstitial's callbacks.
 */
public class SearchResults extends Activity implements OnClickListener, AdListener{
	/**
	 * Fling limits in pixels: a page turn needs more than 120 px of horizontal travel, at most 250
	 * px of vertical drift and a horizontal speed above 200 px per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;
	
	/**
	 * Passage indices, as strings, marked favorite since the last save; a set, so repeated taps on
	 * one result keep a single entry.
	 */
	Set<String> favSet = new HashSet<String>();
	File improveDir;
	/**
	 * Position within resultsArray, not within passages; the number shown to the user is index +
	 * 1.
	 */
	private int index = 0;
	/**
	 * Stays null when nothing matched, and every navigation path checks for that before touching
	 * index.
	 */
	Object [] resultsArray = null;
	/**
	 * Even topic indices only, so a topic and its body that both match collapse into one result.
	 */
	Set <Integer> resultsSet = new HashSet<Integer>();
	TextView resultsInfo;
	private String[] passages;
	ImageButton shuffle, previous, next, pro;
	Button favorite, share;
	TextView topic;
	TextView passage, total;
	EditText position;
	private InterstitialAd interstitial;
	private boolean loadInterAd;//load ad once 5 activities have been opened
	boolean paused;
	private SoundPlayer soundP;
	/**
	 * Codes from the settings file; they keep these values when the file does not hold exactly two
	 * non-blank lines.
	 */
	private int speech =1;
	private int fontSize = 3;
	/**
	 * Request code that onActivityResult matches to recognise the voice-data check.
	 */
	private static int TTS_DATA_CHECK = 1;
	private TextToSpeech tts = null;
	private boolean enableSpeech = true;
	/**
	 * Set only by the engine's init callback; speak does nothing until then.
	 */
	private boolean ttsIsInit = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchresults);
        
        topic = (TextView) findViewById(R.id.topic);
        passage = (TextView) findViewById(R.id.passage);
        position = (EditText) findViewById(R.id.position);
        passages = getResources().getStringArray(R.array.passages);
        resultsInfo = (TextView) findViewById(R.id.resultsMsg);
        favorite = (Button) findViewById(R.id.favorite);
        share = (Button) findViewById(R.id.share);
        previous = (ImageButton) findViewById(R.id.previous);
        next = (ImageButton) findViewById(R.id.next);
        shuffle = (ImageButton) findViewById(R.id.shuffle);
        pro = (ImageButton) findViewById(R.id.pro);
        total = (TextView) findViewById(R.id.total);
        
        AdView adView1 = (AdView)this.findViewById(R.id.ad);
        AdRequest request1 = new AdRequest();
        adView1.loadAd(request1);
        
        gestureDetector = new GestureDetector(new MyGestureDetector());
		ScrollView mainview = (ScrollView) findViewById(R.id.ScrollView);
		mainview.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's result is ignored and both branches return false, so the
				// ScrollView still scrolls while flings are detected.
				if (gestureDetector.onTouchEvent(event)) {
					return false;
				}
				return false;
			}
		});
		
		shuffle.setOnClickListener(this);
		favorite.setOnClickListener(this);
		share.setOnClickListener(this);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		pro.setOnClickListener(this);
		
		position.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
			    if ((keyCode == KeyEvent.KEYCODE_ENTER) ) {
			    	if(resultsArray !=null){
			    		try{
			    			int valueEntered = Integer.parseInt(position.getText().toString());
					    	// Accepts 1 to the result count; with 7 results, entering 3 sets index
					    	// to 2. Text that is not a number is dropped by the empty catch.
					    	if(valueEntered <1 || valueEntered > resultsArray.length){
					    		Toast.makeText(getApplicationContext(), "Number must be between number of results", 
					    				   Toast.LENGTH_SHORT).show();
					    	}
					    	else{
					    		index = valueEntered-1; // jump to the result number the user entered
					    		topic.setText(passages[Integer.parseInt(resultsArray[index].toString())]);
				    			passage.setText(passages[Integer.parseInt(resultsArray[index].toString())+1]);
				    			String iS = Integer.toString(index+1);
				    			position.setText(iS);
					    	}
			    		}
			    		catch (Exception e){}
			    	}
			    }
			    // Returning false lets the EditText handle the key as usual.
			    return false;
			}
		});
		
		String ext = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator;
		// On KitKat and later the folder sits under the app's own Android/data directory; older
		// versions put it at the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    improveDir = new File(ext + "/Android/data/"+getPackageName()+"/.Vocabulary Builder");
		}
		else{
			improveDir = new File(ext + "/.Vocabulary Builder");
		}
		if(!improveDir.exists()){
			improveDir.mkdirs();
		}
        // Order matters here. getSearchResults needs passages and the views already bound, and
        // readSettings needs improveDir and the pro, topic and passage views.
        getSearchResults();
        // Built here because every move after creation plays its click through it.
        soundP = new SoundPlayer(getAssets());
        readSettings();
        interLoadAdChecker();
        loadInterAd = true;
        interstitial = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest2 = new AdRequest();
        interstitial.loadAd(adRequest2);
		interstitial.setAdListener(this);
        // Keeps the screen on while the user reads.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
	@Override
	public void onReceiveAd(Ad ad) {
		// Fires when the interstitial finishes loading; once onPause has nulled it, a late
		// callback does nothing.
		if (interstitial != null && loadInterAd && interstitial.isReady()) {
			interstitial.show();
		}
	}
	/**
	 * While the stored flag is false, each call raises prefCounter by one; the first call that
	 * reads 5 stores the flag instead. Launches 1 to 5 store 1 through 5, and launch 6 sets the
	 * flag.
	 */
	private void interLoadAdChecker(){
		SharedPreferences activitiesPref = PreferenceManager.getDefaultSharedPreferences(this);
		loadInterAd = activitiesPref.getBoolean("prefLoadInterAdFive", false);
		
		if(!loadInterAd){ //if ad shld not be displayed
			int rateCounter = activitiesPref.getInt("prefCounter", 0);
			if(rateCounter >= 5){ //once the counter reaches 5, set prefLoadInterAdFive to true
				loadInterAd = true;
				activitiesPref.edit().putBoolean("prefLoadInterAdFive", true).commit();
			}
			else{
				activitiesPref.edit().putInt("prefCounter", ++rateCounter).commit();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// paused is set only when the engine was ready, so reading restarts with the current pair
		// and the flag is cleared.
		if (paused) {
			speak();
			paused = !paused;
	    }
	}
	@Override
	public void onPause(){
		// The interstitial is created only in onCreate, so after the first pause neither
		// onReceiveAd nor the back key can show it.
		if (interstitial != null) {
			interstitial.stopLoading();
			interstitial = null;
		}
		super.onPause();
		saveFavs();
		if (tts != null && ttsIsInit) {
			// Speaking an empty string with QUEUE_FLUSH cuts off whatever is being read.
			tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
			paused = true;
	    }
	}
	
	@Override
	public void onClick(View v) {
		// Buttons are identified by reference to the views bound in onCreate.
		if(v == previous &&resultsArray !=null){
	    			// index stays within 0 to length - 1, so this steps back; from the first
	    			// result it reaches -1 and wraps, e.g. with 4 results 0 goes to 3.
	    			if(index<resultsArray.length){
	    				index = index-1;
	    			}
	    			if (index==-1){
	    				index = resultsArray.length-1;
	    			}
	    			topic.setText(passages[Integer.parseInt(resultsArray[index].toString())]);
	    			passage.setText(passages[Integer.parseInt(resultsArray[index].toString())+1]);
	    			// Each move reruns the voice-data check, and its result creates a fresh engine
	    			// that reads the new pair.
	    			if(enableSpeech){
	    				initTextToSpeech();
	
	    			}
	    			String iS = Integer.toString(index+1);
	    			position.setText(iS);
	    			soundP.play();
	    	}
	    	else if(v == next && resultsArray !=null){
	    			if(index>=0){
	    				index = index + 1;
	    			}
	    			// Wraps forward: with 4 results, stepping from 3 gives 4, which resets to 0.
	    			if (index==resultsArray.length ){
	    				index = 0;
	    			}
	    			topic.setText(passages[Integer.parseInt(resultsArray[index].toString())]);
	    			passage.setText(passages[Integer.parseInt(resultsArray[index].toString())+1]);
	    			if(enableSpeech){
	    				initTextToSpeech();

	    			}
	    			String iS = Integer.toString(index+1);
	    			position.setText(iS);
	    			soundP.play();
	    	}
	    	else if(v == shuffle&& resultsArray !=null){
		    	Random shuf = new Random();
		    	// Picks any result from 0 to length - 1, possibly the one already shown.
		    	index = shuf.nextInt(resultsArray.length);
		    	topic.setText(passages[Integer.parseInt(resultsArray[index].toString())]);
	    		passage.setText(passages[Integer.parseInt(resultsArray[index].toString()) + 1]);
	    		if(enableSpeech){
	    			initTextToSpeech();

	    		}
				String iS = Integer.toString(index+1);
				position.setText(iS);
				soundP.play();
		    }
	    	else if(v == share&& resultsArray !=null){
		    	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		    	shareIntent.setType("text/plain");
		    	String sharePassage = passages[Integer.parseInt(resultsArray[index].toString())] + " " + passages[Integer.parseInt(resultsArray[index].toString())+1] + " "
		    						+"~ Vocabulary Builder. A Free android app, http://play.google.com/store/apps/details?id=com.pellario.vocabularybuilder";
		    	shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,sharePassage);
		    	//start sharing chooser
		    	startActivity(Intent.createChooser(shareIntent, "Share via"));
		    	
		    }
	    	else if(v == favorite && resultsArray !=null){
		    	
		    	// Stores the passage index rather than the result number, so saved entries point
		    	// into passages.
		    	String favP = resultsArray[index].toString();
		    	favSet.add(favP);
		    	
		    	// The entry joins favSet whichever message appears; writing happens in saveFavs on
		    	// pause.
		    	if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ //if it's not possible to write
					Toast.makeText(getBaseContext(), "Memory Card Unmounted or Unavailable", 
 						   Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(getApplicationContext(), "Added to favorites", 
	    			   Toast.LENGTH_SHORT).show();
		    	}
		    }
	    	else if(v == pro){
	    		enableSpeech = !enableSpeech;
	    		if(enableSpeech){
					initTextToSpeech();
        			pro.setImageResource(R.drawable.mic_on);
				}
				if(!enableSpeech){
					pro.setImageResource(R.drawable.mic_off);
				}
	    	}
	}
	private void getSearchResults(){
		Intent	results = getIntent();
		String searched = results.getStringExtra("searched");
		for (int i=0; i<passages.length; i++) {
			// Both sides are lowercased, so matching ignores case.
			if(passages[i].toLowerCase().contains(searched.toLowerCase())
					|| passages[i].contains(searched.toUpperCase())){
				int j = i;
				// An odd index is a body, so it maps to its topic just before; a match at 7 is
				// stored as 6, and matches at 6 and 7 yield one entry.
				if(j%2 !=0){
					j= j-1;
				}
				resultsSet.add(j);
			}
		}
		if(resultsSet.size()>0){	
			
			// toArray yields Integer objects, which the rest of the class turns back into ints
			// through toString and parseInt.
			resultsArray = resultsSet.toArray();
			if(resultsArray.length>0){
				resultsInfo.setText("Showing results for \"" + searched +"\"");
				topic.setText(passages[Integer.parseInt(resultsArray[0].toString())]);
    			passage.setText(passages[Integer.parseInt(resultsArray[0].toString())+1]);
    			position.setText("1");
    			total.setText(" of " + resultsArray.length);
			}
		}
		else if (resultsSet.size() == 0){
			// resultsArray stays null here, so the navigation handlers ignore any input.
			position.setVisibility(View.INVISIBLE);
			shuffle.setVisibility(View.INVISIBLE);
			favorite.setVisibility(View.INVISIBLE);
			share.setVisibility(View.INVISIBLE);
			previous.setVisibility(View.INVISIBLE);
			next.setVisibility(View.INVISIBLE);
			passage.setText("No results found for " + searched);
			pro.setVisibility(View.GONE);
		}
		
	}
	private void saveFavs(){
		BufferedWriter  out = null;
		try{
			// The file is opened in append mode and takes one index per line. The set is emptied
			// once written, so the next pause appends only favorites added since.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(improveDir + File.separator + ".favorites", true)));
		    Iterator<String> iterator = favSet.iterator();
		    while (iterator.hasNext()) {
		      String s = iterator.next(); out.write(s);
		      out.write("\n");
		    }
		    out.flush();
		    favSet.clear();
		}catch (IOException e) {
			// The warning appears only if entries were still unsaved when writing failed.
			if (!favSet.isEmpty())
				Toast.makeText(getApplicationContext(), "Favorites not saved", Toast.LENGTH_SHORT).show();
		}
		finally{
			// Closed in finally so the stream is released whether writing succeeded or not.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Shows the interstitial on back if it is still held and ready; super then handles
			// back as usual.
			if (interstitial != null && interstitial.isReady() && loadInterAd) {
				interstitial.show();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private void initTextToSpeech(){
		// The result of this check arrives in onActivityResult under TTS_DATA_CHECK.
		Intent intent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(intent, TTS_DATA_CHECK);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TTS_DATA_CHECK) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// The engine this one replaces is shut down.
				if (tts != null)
					tts.shutdown();
				tts = new TextToSpeech(this, new OnInitListener() {
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							ttsIsInit = true;
	                        // isLanguageAvailable returns zero or more when the locale is usable
	                        // and a negative code otherwise, so UK English is set only when
	                        // present.
	                        if (tts.isLanguageAvailable(Locale.UK) >= 0) {
	                        	tts.setLanguage(Locale.UK);
	                        }
	                        tts.setPitch(0.8f);
	                        tts.setSpeechRate(1.1f);
	                        speak();
						}
					}
				});
			} else {
				// Any other check result offers to install voice data.
				confirmInstall();
			}
		}
	}
	private void speak() {
		if (tts != null && ttsIsInit) {
	        // The period and spaces make the engine pause between topic and body; QUEUE_FLUSH
	        // drops earlier speech.
	        tts.speak(topic.getText().toString() + ".    " + passage.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
	    }
	}
	@Override
	public void onDestroy() {
		if (tts != null) {
            // Stopping then shutting down releases the engine's resources when the activity ends.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
	}
	private void confirmInstall() {
		AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setTitle("Install Speech Feature?");
        d.setMessage("Your device doesn't have the speech feature. Do you wish to install it?");
        d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
	        	Intent installVoice = new Intent(Engine.ACTION_INSTALL_TTS_DATA);
	        	startActivity(installVoice);
	            }
	        });
	        // Declining turns speech off for this activity and shows the mic-off icon; the
	        // settings file is left as it was.
	        d.setNegativeButton("No, later", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int arg1) {
		        	enableSpeech = false;
	        		pro.setImageResource(R.drawable.mic_off);
	            }
	        });
		 d.show();
	}
	/**
	 * Turns horizontal flings on the scroll view into the same next and previous steps as the
	 * buttons.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
		    // Returning true on down is what lets the detector go on to report a fling.
		    return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, 
								float velocityX, float velocityY) {
			// A mostly vertical fling is a scroll, not a page turn.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
				// right to left swipe
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE 
									&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY ) {
				// A leftward swipe advances and wraps from the last result to the first, like the
				// next button.
				if(resultsArray !=null){
					if(index>=0){
	    				index = index + 1;
	    			}
	    			if (index==resultsArray.length ){
	    				index = 0;
	    			}
	    			topic.setText(passages[Integer.parseInt(resultsArray[index].toString())]);
	    			passage.setText(passages[Integer.parseInt(resultsArray[index].toString())+1]);
	    			if(enableSpeech){
	    				initTextToSpeech();

	    			}
	    			String iS = Integer.toString(index+1);
	    			position.setText(iS);
	    			soundP.play();
				}
			}
			else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE 
									&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY ){
				// A rightward swipe steps back and wraps from the first result to the last, like
				// the previous button.
				if(resultsArray!=null){
					if(index<resultsArray.length){
	    				index = index-1;
	    			}
	    			if (index==-1){
	    				index = resultsArray.length-1;
	    			}
	    			topic.setText(passages[Integer.parseInt(resultsArray[index].toString())]);
	    			passage.setText(passages[Integer.parseInt(resultsArray[index].toString())+1]);
	    			if(enableSpeech){
	    				initTextToSpeech();
	    			}
	    			String iS = Integer.toString(index+1);
	    			position.setText(iS);
	    			soundP.play();
				}
			}
			return false;
		}
	}
	@Override
	public void onDismissScreen(Ad d) {
	}
	@Override
	public void onFailedToReceiveAd(Ad d, ErrorCode e) {
	}
	@Override
	public void onLeaveApplication(Ad d) {
	}
	@Override
	public void onPresentScreen(Ad d) {
	}
	private void readSettings(){
		// Only warns; the settings are still read.
		externalUnavailable();
		BufferedReader in = null;
		String line;
		List <String> settingsSet = new ArrayList<String>();
		try{
			in = new BufferedReader(new InputStreamReader(new FileInputStream(improveDir + File.separator + ".appsettings")));
			while ((line = in.readLine()) != null) {
				if(line.trim().length() == 0){
					continue;
				}
				settingsSet.add(line);
			}
			if(settingsSet.size()>0){
				Object[] settingsArray = settingsSet.toArray();
				// Line one is the speech code and line two the font code; a failed parse ends
				// reading, applying neither.
				if (settingsArray.length == 2){
					speech = Integer.parseInt(settingsArray[0].toString());
					fontSize = Integer.parseInt(settingsArray[1].toString());
				}
				
				if(speech == 0){
					enableSpeech = false;
					pro.setImageResource(R.drawable.mic_off);
				}
				else if(speech == 1){
					enableSpeech = true;
					pro.setImageResource(R.drawable.mic_on);
				}
				// Codes 0 to 6 map to 32, 28, 24, 22, 18, 14 and 10 dip; other codes leave the
				// size alone. Lines "0" and "5" give speech off and 14 dip text.
				if(fontSize == 0){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				}
				else if(fontSize == 1){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
				}
				else if(fontSize == 2){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				}
				else if(fontSize == 3){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				}
				else if(fontSize == 4){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				}
				else if(fontSize == 5){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				}
				else if(fontSize == 6){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				}
			}	
		} 
		catch (IOException e){
			
		}
		catch (NumberFormatException e) {
			
		}
		finally{
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Warns with a toast when external storage is not mounted, nothing more.
	 */
	private void externalUnavailable(){
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ //if it's not possible to write
			Toast.makeText(getBaseContext(), "Memory Card Unmounted or Unavailable. Options won't be saved", 
						   Toast.LENGTH_SHORT).show();
		}
	}
}
