/*
 * Shows the user's favorite passages, stored as lines in a ".favorites" file on external storage,
 * where each line is an index into the passages string array: the entry at that index is the topic
 * and the next entry is the passage text. readFavs loads the lines into favSet and snapshots them
 * into favs, whose order sets the positions shown. Buttons, horizontal swipes, shuffle and a typed
 * position all move the shared index and redraw. Deleting rewrites the file and reloads it through
 * refreshFavs. Speech runs through a data-check activity and an engine that speaks once it has
 * started. A ".appsettings" file sets speech and font size.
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
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
 * Acts as the click listener for all its buttons and as the listener for the interstitial ad.
 */
public class Favorites extends Activity implements View.OnClickListener, AdListener {
	/**
	 * Fling limits, in pixels and pixels per second: a swipe counts only if it moves more than 120
	 * horizontally, faster than 200, and drifts no more than 250 vertically.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private GestureDetector gestureDetector;

	TextView topic,passage;
	EditText position;
	ImageButton previous,next,shuffle, searchButton,pro;
	Button favorite, share;
	TextView vocabs,total;

	/**
	 * Alternating topic and passage strings; a favorite's stored number n uses entries n and n +
	 * 1.
	 */
	private String[] passages;

	/**
	 * Zero-based position in favs; the position box shows index + 1.
	 */
	private int index = 0;

	File improveDir;

	/**
	 * Raw file lines, without duplicates; its iteration order, not the file's line order, decides
	 * favs order.
	 */
	Set<String> favSet = new HashSet<String>();
	/**
	 * Snapshot of favSet that the UI indexes; null means nothing is loaded, and every navigation
	 * branch checks this before touching it.
	 */
	Object[] favs = null;

	/**
	 * 1 turns speech on and 0 turns it off; it is read only from the settings file.
	 */
	private int speech = 1;
	/**
	 * Font size step from 0 (32dp) to 6 (10dp); 3 gives 22dp.
	 */
	private int fontSize = 3;

	private TextToSpeech tts = null;
	private boolean enableSpeech = true;
	private boolean ttsIsInit = false;
	/**
	 * Set when onPause stops speech, so onResume can speak the current favorite again.
	 */
	boolean paused;
	/**
	 * Request code that matches the speech data check result in onActivityResult.
	 */
	private static int TTS_DATA_CHECK = 1;

	private SoundPlayer soundP;

	private InterstitialAd interstitial;
	/**
	 * Decides whether a received or ready interstitial may be shown.
	 */
	private boolean loadInterAd;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);

		topic = (TextView) findViewById(R.id.topic);
		passage = (TextView) findViewById(R.id.passage);
		position = (EditText) findViewById(R.id.position);
		// Loaded before readFavs, because readFavs looks up topic and passage text here.
		passages = getResources().getStringArray(R.array.passages);
		vocabs = (TextView) findViewById(R.id.vocabs);
		favorite = (Button) findViewById(R.id.favorite);
		share = (Button) findViewById(R.id.share);
		previous = (ImageButton) findViewById(R.id.previous);
		next = (ImageButton) findViewById(R.id.next);
		shuffle = (ImageButton) findViewById(R.id.shuffle);
		searchButton = (ImageButton) findViewById(R.id.search);
		total = (TextView) findViewById(R.id.total);
		pro = (ImageButton) findViewById(R.id.pro);

		AdView adView = (AdView) this.findViewById(R.id.ad);
		adView.loadAd(new AdRequest());

		// The listener returns false, so the ScrollView still scrolls while the detector watches
		// the same touches for flings.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		ScrollView mainview = (ScrollView)findViewById(R.id.ScrollView);
		mainview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
				}
				return false;
			}
		});
		
		shuffle.setOnClickListener(this);
		favorite.setOnClickListener(this);	
		share.setOnClickListener(this);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		vocabs.setOnClickListener(this);	
		searchButton.setOnClickListener(this);
		pro.setOnClickListener(this);

		position.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View view, int keyCode, KeyEvent event) {

				// Acts only on Enter and only when favorites are loaded; a non-numeric entry
				// throws and is ignored, so the view stays as it was.
				if (keyCode == KeyEvent.KEYCODE_ENTER && favs != null) {
					try {
						int valueEntered = Integer.parseInt(position.getText().toString());

						// The box is one-based: typing 3 with 5 favorites sets index 2 and shows
						// favs[2].
						if (valueEntered >= 1 && valueEntered <= favs.length) {
							index = valueEntered - 1;
							topic.setText(passages[Integer.parseInt(favs[index].toString())]);
							passage.setText(passages[Integer.parseInt(favs[index].toString())+ 1]);
							String iS = Integer.toString(index+1);
							position.setText(iS);
						} else {
							Toast.makeText(getApplicationContext(),"Number must be between number of favorites",Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
				}
				return false;
			}
		});	

		// From API 19 the folder is an app-specific directory under Android/data; older devices
		// use a hidden folder at the storage root. The folder is created if it is missing.
		final String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

		if(Build.VERSION.SDK_INT >= 19){
			improveDir = new File(root + "/Android/data/" + getPackageName() + "/.Vocabulary Builder");
		}else{
			improveDir = new File(root + "/.Vocabulary Builder");
		}

		if (!improveDir.exists()) {
			improveDir.mkdirs();
		}

		// Must run after improveDir and the views are set, because it reads the file and writes
		// into the views.
		readFavs();

		soundP = new SoundPlayer(getAssets());

		// Runs after the views exist, because it changes the mic icon and the text sizes.
		readSettings();

		// Updates the stored launch counter before the interstitial is created.
		interLoadAdChecker();

		loadInterAd = true;

		// Create and load an ad.
		interstitial = new InterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Create ad request.
		AdRequest adRequest = new AdRequest();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(this);

		// Keep the screen on while this activity is visible
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}


	/**
	 * Called when the interstitial finishes loading; the ad is shown at once unless loadInterAd is
	 * false or onPause has cleared it.
	 */
	public void onReceiveAd(final Ad interAd) {
		// Show the interstitial as soon as it is ready, if allowed.
		if (interstitial != null && loadInterAd) {
			if (interstitial.isReady()) {
				interstitial.show();
			}
		}
	}

	/**
	 * Counts launches in default preferences. While the stored counter is below 5 it is raised by
	 * one; once it reaches 5 the one-time flag is saved as true, and every later call reads the
	 * flag and skips the counter. Example: counters 0 to 4 over five launches, then the sixth
	 * launch sets the flag.
	 */
	private void interLoadAdChecker(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		loadInterAd = prefs.getBoolean("prefLoadInterAdOne", false);
		if(!loadInterAd){
			int counter = prefs.getInt("prefCounter", 0);
			if(counter >= 5){
				loadInterAd = true;
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prefLoadInterAdOne", true).commit();
			}else{
				counter++;
				PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("prefCounter", counter).commit();
			}
		}
	}

	@Override
	protected void onResume(){
		super.onResume();    		
		// When brought back from sleep
		if(paused){
			speak();     
			paused = !paused;
		}
	}

	@Override
	public void onPause(){
		// Stops and drops the interstitial, so onReceiveAd and the back key no longer show it
		// after the activity is paused.
		if (interstitial != null) {
			interstitial.stopLoading();
			interstitial = null;
		}		
		super.onPause();	
		if(tts != null && ttsIsInit){
			// Speaking an empty string with QUEUE_FLUSH drops any speech that is queued or
			// playing.
			tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
			paused = true;
		}  
	}
	@Override
	public void onClick(View v) {

		if (v == previous && favs != null) {

			// Steps back and wraps: with 3 favorites, index 0 becomes -1 and then 2. Each move
			// redraws, starts the speech check if speech is on, updates the position box and plays
			// the click sound.
			if (index < favs.length) {
				index--;
			}
			if (index == -1) {
				index = favs.length - 1;
			}

			topic.setText(passages[Integer.parseInt(favs[index].toString())]);
			passage.setText(passages[Integer.parseInt(favs[index].toString())+ 1]);
			if(enableSpeech){
				initTextToSpeech();
			}
			String iS = Integer.toString(index+1);
			position.setText(iS);
			soundP.play();
		}
		else if (v == next && favs != null) {

			// Steps forward and wraps: with 3 favorites, index 2 becomes 3, which equals the
			// length, so it returns to 0.
			if (index >= 0) {
				index++;
			}
			if (index == favs.length) {
				index = 0;
			}

			topic.setText(passages[Integer.parseInt(favs[index].toString())]);
			passage.setText(passages[Integer.parseInt(favs[index].toString())+ 1]);
			if(enableSpeech){
				initTextToSpeech();
			}
			String iS = Integer.toString(index+1);
			position.setText(iS);
			soundP.play();
		}

		else if (v == shuffle && favs != null) {

			Random shuf = new Random();
			// Picks any position from 0 to favs.length - 1, and may pick the current one again.
			index = shuf.nextInt(favs.length);

			topic.setText(passages[Integer.parseInt(favs[index].toString())]);
			passage.setText(passages[Integer.parseInt(favs[index].toString())+ 1]);
			if(enableSpeech){
				initTextToSpeech();
			}
			String iS = Integer.toString(index+1);
			position.setText(iS);
			soundP.play();
		}

		else if (v == share && favs != null) {

			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");

			// Shares the topic and the passage of the current favorite, followed by a fixed line
			// about the app.
			String sharePassage = passages[Integer.parseInt(favs[index].toString())] 
					+" "+ passages[Integer.parseInt(favs[index].toString())+ 1]
							+ " ~ Vocabulary Builder. A Free android app, http://play.google.com/store/apps/details?id=com.pellario.vocabularybuilder";

			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharePassage);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));    
		}

		else if (v == favorite && favs != null) {
			// The deletion itself happens only if the user confirms in the dialog.
			confirmDialog();
		}

		else if (v == vocabs) {
			try {
				// Opens the vocabulary screen and closes this one, so Back does not return here.
				startActivity(new Intent(this, Class.forName("com.pellario.vocabularybuilder.Vocabs")));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			finish();
		}
		
		else if (v == searchButton) {
			startActivity(new Intent("com.pellario.vocabularybuilder.SEARCH"));
		}

		else if (v == pro) {
			// Turning speech on starts the data check, which ends by speaking the current
			// favorite; turning it off only swaps the icon, so speech already playing goes on.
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

	/**
	 * Reads the favorites file and shows the first entry with its position and total. It shows a
	 * message instead when storage is unmounted, the file is missing, or the file has no non-blank
	 * lines.
	 */
	private void readFavs() {

		String status = Environment.getExternalStorageState();
		// favorites can only be read from mounted external storage
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			// favs stays null here, so every navigation button and swipe does nothing.
			passage.setText("Memory Card is Unmounted or Unavailable.");		
		} else {

			BufferedReader in = null;

			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(improveDir + File.separator + ".favorites")));
				String readLine;

				while ((readLine = in.readLine()) != null) {

					// Blank lines are skipped, and duplicate lines merge in the set.
					if (readLine.trim().length() != 0) {
						favSet.add(readLine);
					}
				}

				if(favSet.size() > 0){

					favs = favSet.toArray();

					if(favs.length > 0){
						// A line that is not a number throws NumberFormatException, which is
						// caught below with no message, so the view may be left partly filled.
						topic.setText(passages[Integer.parseInt(favs[0].toString())]);
						passage.setText(passages[Integer.parseInt(favs[0].toString())+ 1]);

						position.setText("1");

						total.setText(" of " + favs.length);
					}
				}
				else if(favSet.size() == 0){
					passage.setText("You have no favorites. To add favorites, please click the yellow star button on the Vocabs page.");
				}

			} catch (IOException e) {
				// A missing file throws FileNotFoundException, a subclass of IOException, so it
				// lands here.
				passage.setText("Favorites not found on memory card. To add favorites, please click the yellow star button on the Vocabs page.");

			} catch (NumberFormatException e) {

			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}			
		}
	}

	/**
	 * Asks before removing the favorite at the current index; "No" closes the dialog with no
	 * change.
	 */
	private void confirmDialog(){

		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setTitle("Delete Favorite ?");
		d.setMessage("Are you sure you want to delete this favorite ?");
		d.setPositiveButton("Yes", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which){

				// Removes the entry from the set first, then rewrites the whole file from the set,
				// one entry per line.
				favSet.remove(favs[index]);

				BufferedWriter out = null;

				try{
					out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(improveDir + File.separator + ".favorites")));

					for (String next : favSet)
					{
						out.write(next);
						out.write("\n");

					}
				}catch(IOException e){
					// If the write fails, the entry goes back into the set and the method returns
					// before refreshFavs, so the view is unchanged.
					favSet.add((String) favs[index]);
					Toast.makeText(getApplicationContext(), "Favorite not deleted",Toast.LENGTH_SHORT).show();
					return;
				}finally{
					if (out != null) {
						try {
							out.close();
						} catch (IOException ignored) {
						}
					}
				}
				// The set already lacks the deleted entry, so reloading the file rebuilds favs
				// without it and returns to position 1.
				refreshFavs();
				Toast.makeText(getApplicationContext(), "Favorite deleted",Toast.LENGTH_SHORT).show();   
			}
		});
		d.setNegativeButton("No", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){

			}
		});		
		d.show();
	}

	/**
	 * Adds the file's lines to the existing favSet, then shows the first entry and resets index to
	 * 0, so the view always returns to position 1. With none left it clears the view and says so.
	 */
	private void refreshFavs(){	

		BufferedReader in = null;

		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(improveDir + File.separator + ".favorites")));

			String readLine;

			while ((readLine = in.readLine()) != null) {

				if (readLine.trim().length() != 0) {
					favSet.add(readLine);
				}
			}

			if(favSet.size() > 0){
				favs = favSet.toArray();

				if(favs.length > 0){
					topic.setText(passages[Integer.parseInt(favs[0].toString())]);
					passage.setText(passages[Integer.parseInt(favs[0].toString())+ 1]);

					position.setText("1");

					total.setText(" of " + favs.length);
					index = 0;
				}
			} else {
				favs = null;
				topic.setText("");
				position.setText("");
				total.setText("");
				passage.setText("You have no favorites. To add favorites, please click the yellow star button on the Vocabs page.");
			}
		} catch (IOException e) {
			passage.setText("Favorites not found on memory card. To add favorites, please click the yellow star button on the Vocabs page.");
		} catch (NumberFormatException e) {

		} finally {
			if (in != null) {      
				try {

					in.close();

				} catch (IOException ignored) {
				}
			}			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On Back, a ready interstitial is shown if allowed, and then the activity finishes.
		if(event.getKeyCode() ==  KeyEvent.KEYCODE_BACK){
			if (interstitial != null && loadInterAd) {
				if (interstitial.isReady()) {
					interstitial.show();
				}
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Turns horizontal flings on the scroll view into next and previous moves, using the same wrap
	 * rules as the buttons.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {


		@Override
		public boolean onDown(final MotionEvent e) {
			// Always return true to specify that the rest of the Gesture
			//  should be received.
			return true;    		
		}



		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// Flings that drift more than 250 pixels vertically are treated as scrolls and
			// ignored.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;

			// right to left swipe
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && favs!=null) {

				// A right-to-left fling moves to the next favorite, wrapping from the last
				// position to 0.
				if (index >= 0) {
					index++;
				}
				if (index == favs.length) {
					index = 0;
				}

				topic.setText(passages[Integer.parseInt(favs[index].toString())]);
				passage.setText(passages[Integer.parseInt(favs[index].toString())+ 1]);
				if(enableSpeech){
					initTextToSpeech();
				}
				String iS = Integer.toString(index+1);
				position.setText(iS);
				soundP.play();
			}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && favs!=null) {

				// A left-to-right fling moves to the previous favorite, wrapping from 0 to the
				// last position.
				if (index < favs.length) {
					index--;
				}
				if (index == - 1) {
					index = favs.length - 1;
				}
				topic.setText(passages[Integer.parseInt(favs[index].toString())]);
				passage.setText(passages[Integer.parseInt(favs[index].toString())+ 1]);
				if(enableSpeech){
					initTextToSpeech();
				}

				String iS = Integer.toString(index+1);
				position.setText(iS);
				soundP.play();
			}
			// Returns false even after handling a swipe.
			return false;
		}

	}

	/**
	 * Speech starts in three steps: this check activity, then onActivityResult creates the engine,
	 * then onInit sets it up and speaks.
	 */
	private void initTextToSpeech(){
		Intent checkTTSIntent = new Intent();
		checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkTTSIntent, TTS_DATA_CHECK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Any result other than a pass from the data check offers to install speech data.
		if (requestCode == TTS_DATA_CHECK) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// The engine starts asynchronously. Settings and the first speech are applied only
				// in onInit, after a successful start. The engine it replaces is shut down.
				if (tts != null)
					tts.shutdown();
				tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

					public void onInit(int status) {
						if(status == TextToSpeech.SUCCESS){

							ttsIsInit = true;

							// Uses UK English only when the engine reports it as available;
							// otherwise the engine keeps its default language.
							if (tts.isLanguageAvailable(Locale.UK)>=0) {
								tts.setLanguage(Locale.UK);							
							}
							tts.setPitch(0.8f);          
							tts.setSpeechRate(1.1f);
							speak();
						}
					}
				});
			}else {
				confirmInstall();
			}
		}  
	}
	/**
	 * Reads the topic and passage from the views, so it speaks whatever is on screen, and flushes
	 * anything that is already queued.
	 */
	private void speak(){
		if(tts != null && ttsIsInit==true){	 
			tts.speak(topic.getText().toString()+".  " + "  "+ passage.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	public void onDestroy(){
		// Stops speech and frees the engine before the activity goes away.
		if(tts !=null){
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Offers the system speech data installer. Choosing "No, later" turns speech off for this
	 * session only; the settings file is not changed.
	 */
	private void confirmInstall(){
		AlertDialog.Builder d = new AlertDialog.Builder(this);    	
		d.setTitle("Install Speech Feature?");
		d.setMessage("Your device doesn't have the speech feature. Do you wish to install it?");		
		d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent installTTSIntent = new Intent();
				installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installTTSIntent);
			}
		});
		d.setNegativeButton("No, later", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which){
				// Without this, the next navigation would run the speech check again and show this
				// dialog again.
				enableSpeech = false;
				pro.setImageResource(R.drawable.mic_off);
			}
		});	
		d.show();
	}

	/**
	 * Applies the speech flag and the font size from the settings file. When the file is missing,
	 * nothing changes and the layout sizes stay.
	 */
	private void readSettings(){

		externalUnavailable();

		BufferedReader in = null;

		List<String> settingsSet = new ArrayList<String>();

		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(improveDir + File.separator + ".appsettings")));
			String readLine;
			while ((readLine = in.readLine()) != null) {
				if (readLine.trim().length() != 0) {
					settingsSet.add(readLine);    
				}
			}					
			if(settingsSet.size() > 0)
			{						
				Object [] settingsArray = settingsSet.toArray();
				// Values are taken only when the file has exactly two non-blank lines, for example
				// "0" and "4", which give speech off and 18dp. Any other count keeps the defaults
				// of speech on and 22dp.
				if (settingsArray.length == 2) {
					speech = Integer.parseInt(settingsArray[0].toString());
					fontSize = Integer.parseInt(settingsArray[1].toString());
				}					
				// Values outside 0 and 1 for speech, or outside 0 to 6 for font size, leave the
				// icon and sizes as they are.
				if(speech == 0){
					enableSpeech = false;
					pro.setImageResource(R.drawable.mic_off);    				
				}else if(speech == 1){
					enableSpeech = true;
					pro.setImageResource(R.drawable.mic_on);        				
				}					
				if(fontSize == 0){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				}else if(fontSize == 1){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);					
				}else if(fontSize == 2){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				}else if(fontSize == 3){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				}else if(fontSize == 4){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				}else if(fontSize == 5){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				}else if(fontSize == 6){
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				}				
			}
		} catch (IOException e) {
		} catch (NumberFormatException n){} 
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {}
			}
		}					
	}
	/**
	 * Warns with a toast when external storage is not mounted; it only warns and does not stop the
	 * settings read that follows.
	 */
	private void externalUnavailable(){

		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getBaseContext(),"Memory Card Unmounted or Unavailable. Options won't be saved",Toast.LENGTH_SHORT).show();		
		}
	}

	public void onDismissScreen(Ad arg0) {		
	}

	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {			
	}

	public void onLeaveApplication(Ad arg0) {		
	}

	public void onPresentScreen(Ad arg0) {	
	}
}
