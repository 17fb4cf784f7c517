/*
 * Runs a vocabulary quiz screen: a passage is shown, and the player picks which of three buttons
 * holds its matching topic, gaining or losing 5 points. shuffleAnswers drives each question by
 * restarting the looping background track and the progress-bar updater. When speech is on, it also
 * starts a text-to-speech data check; onActivityResult answers that check by building an engine
 * that reads the passage aloud. Score lives in default SharedPreferences. Speech and font
 * settings, favorites and the last question index are written as small files in improveDir on each
 * onPause, and settings and music state are read back in onCreate. onConfigurationChanged repeats
 * the setup on a fresh layout but keeps the current question.
 */
package com.pellario.vocabularybuilder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Registers itself as the click listener for all six buttons and as the interstitial's AdListener,
 * so onClick and onReceiveAd dispatch on the source object.
 */
public class Options extends Activity implements View.OnClickListener, AdListener {

	/**
	 * Static like score, so it points at whichever layout was inflated last; onCreate and
	 * onConfigurationChanged both reassign it.
	 */
	static TextView scoreT;
	TextView passage;
	TextView topic;
	Button favorite;
	Button firstP;
	Button secondP;
	Button thirdP;
	ImageButton next;
	ImageButton pro;
	/**
	 * Static, so its lifetime follows onCreate, onConfigurationChanged and onDestroy rather than
	 * one view tree.
	 */
	static SoundPool soundPool;
	
	/**
	 * Read from the first line of .mState. When false the track still plays at volume 0, and the
	 * win and lose effects are skipped.
	 */
	static boolean playMusic = true;

	/**
	 * Never goes below 0, because wrong answers subtract only when it is positive: from 5 it goes
	 * to 0, and at 0 it stays 0.
	 */
	static int score = 0;
	/**
	 * Request code that ties the check started in initTextToSpeech to its result in
	 * onActivityResult.
	 */
	private static int TTS_DATA_CHECK = 1;
	/**
	 * Index of the current topic in passages, kept even, with the passage text at i + 1; saved to
	 * .last and added to favorites as its decimal string.
	 */
	private int i = 0;

	/**
	 * Stays -1 until the effect loads; the play calls test for -1, so a failed load plays nothing.
	 */
	static int loseId= -1;
	int winId = -1;
	
	/**
	 * Flat array of topic and text pairs; shuffleAnswers indexes up to 9517, so it needs at least
	 * 9518 entries.
	 */
	private String[] passages;
	private TextToSpeech tts = null;
	private boolean enableSpeech = true;
	/**
	 * Set only once an engine reports SUCCESS; speak and onPause leave tts alone until then.
	 */
	private boolean ttsIsInit = false;

	private SeekBar songProgressBar;

	Random pRand = new Random();

	private SoundPlayer soundP;
	private Utilities utils;
	/**
	 * Set by onPause when speech was live, so onResume reads the passage again and then clears it.
	 */
	boolean paused;
	Music music;

	private Handler mHandler = new Handler();

	String externalStoragePath;
	File improveDir;
	/**
	 * Question indices marked since the last save; the HashSet drops repeats of one index within
	 * that span.
	 */
	Set<String> favSet = new HashSet<String>();
	
	/**
	 * 1 or 0 mirror of enableSpeech, kept as an int for the first line of .appsettings.
	 */
	private int speech = 1;
	/**
	 * Index 0 to 6 into the sizes readSettings applies, 32 dp down to 10 dp, in the same order as
	 * fontSizeList; 3 maps to 22 dp.
	 */
	private int fontSize = 3;
	String[] fontSizeList = {"XXL", "XL", "L", "M", "S", "XS", "XXS"};

	private InterstitialAd interstitial;
	/**
	 * Latched true once the launch counter reaches its threshold; onReceiveAd shows the
	 * interstitial only while it is set.
	 */
	private boolean loadInterAd;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so the window
		// setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// A SoundPool of up to 20 streams for the short win and lose effects. Load ids are only
		// valid for this pool, so winId and loseId are reloaded whenever it is recreated.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

		try{
			AssetManager assetManager = getAssets();
			AssetFileDescriptor descriptor = assetManager.openFd("victory.ogg");
			// If either openFd throws, the catch leaves the id not yet loaded at -1 and that
			// effect is silently skipped.
			winId = soundPool.load(descriptor, 1);
			descriptor.close();
			AssetFileDescriptor descriptor2 = assetManager.openFd("birdsinging.ogg");
			loseId = soundPool.load(descriptor2, 1);
			descriptor2.close();
		} catch(IOException e){
			
		}

		topic = (TextView) findViewById(R.id.topic);
		scoreT = (TextView) findViewById(R.id.score);
		passage = (TextView) findViewById(R.id.passage);
		passages = getResources().getStringArray(R.array.passages);

		firstP = (Button) findViewById(R.id.firstP);
		secondP = (Button) findViewById(R.id.secondP);
		thirdP = (Button) findViewById(R.id.thirdP);

		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);

		passages = getResources().getStringArray(R.array.passages);

		favorite = (Button) findViewById(R.id.favorite);

		next = (ImageButton) findViewById(R.id.next);
		pro = (ImageButton) findViewById(R.id.pro);
		// Starts with the off icon; readSettings switches it on only when the settings file gives
		// speech as 1.
		pro.setImageResource(R.drawable.mic_off);

		utils = new Utilities();

		AdView adView = (AdView)this.findViewById(R.id.ad);
		adView.loadAd(new AdRequest());

		songProgressBar.setEnabled(false);

		// Listeners
		firstP.setOnClickListener(this);
		secondP.setOnClickListener(this);
		thirdP.setOnClickListener(this);
		next.setOnClickListener(this);
		favorite.setOnClickListener(this);
		pro.setOnClickListener(this);

		// Get SDCard Path
		externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		
		// From KitKat on, the files go under the app's own Android/data folder on external
		// storage.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			  improveDir = new File(externalStoragePath + "/Android/data/" + getPackageName() + "/.Vocabulary Builder");
		else
			  improveDir = new File(externalStoragePath + "/.Vocabulary Builder");

		// If not exists, create dir.
		if (!improveDir.exists()) {
			// The result is not checked; if the folder cannot be made, later reads and writes fail
			// inside their own IOException handlers and keep defaults.
			improveDir.mkdirs();
		}
		
		// improveDir must be set before this and readSettings. playMusic must also be known before
		// shuffleAnswers starts the track, so a muted track starts muted.
		readMusicState();

		soundP = new SoundPlayer(getAssets());

		readSettings();
		// readSettings runs first so enableSpeech is known when shuffleAnswers decides whether to
		// start the speech check for the first question.
		shuffleAnswers();
		
		// Interstitial Ad load counter
				interLoadAdChecker();
				// Prepare the Interstitial Ad
				interstitial = new InterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				// Create ad request
				AdRequest interstitialAdRequest = new AdRequest();
				// Begin loading your interstitial
				interstitial.loadAd(interstitialAdRequest);
				interstitial.setAdListener(this);
				
				// Prevent screen from sleeping.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		
	}
	
	@Override
	   public void onReceiveAd(Ad ad) {
		// Used for Interstitial Ad
	       	if(interstitial!=null)
	        {		        	
			   // A received ad is shown only after the launch threshold; before that it is loaded
			   // but left unshown.
			   if(loadInterAd == true)
				   if(interstitial.isReady())
					   interstitial.show();	
	        }
	}
	
	/**
	 * Counts launches in prefCounter and latches prefLoadInterAdFour. From a fresh install,
	 * launches one to five move the counter from 0 to 5, the sixth sees 5 and sets the flag, and
	 * after that only the flag is read.
	 */
	private void interLoadAdChecker(){ // Counter for loading the Interstitial Ads
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		this.loadInterAd = prefs.getBoolean("prefLoadInterAdFour", false);
		
		if(this.loadInterAd == false){
			int counter = prefs.getInt("prefCounter", 0);
			if (counter >= 5) {
				this.loadInterAd = true;
				
				SharedPreferences.Editor eT =
						PreferenceManager.getDefaultSharedPreferences(this).edit();
				eT.putBoolean("prefLoadInterAdFour", true);
				eT.commit();
				
			}
			else{	SharedPreferences.Editor eT =
					PreferenceManager.getDefaultSharedPreferences(this).edit();
			counter++;			
			eT.putInt("prefCounter", counter);
			eT.commit();
			}
		}	
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		try{
			if(music!=null && music.mediaPlayer != null) {
				// Every resume calls play; a track that is not playing is set to volume 0 first
				// when music is off, so it resumes silently.
				if (!music.isPlaying() && !playMusic)
				{
					music.setVolume(0, 0);
				}
				music.play();
			}
		}catch(Exception e){
			
		}

		if (paused) {
			speak(); // talking again.
			paused = !paused;
		}

	}

	@Override
	public void onPause() {
		// After this, onReceiveAd and the Back key find no interstitial until
		// onConfigurationChanged creates a new one.
		if(interstitial!=null){
			interstitial.stopLoading();
	        interstitial=null;
		}
		super.onPause();
		// All three writes run on every pause. Favorites are appended to, and favSet is emptied
		// once written, so each pause adds only the favorites collected since the last one.
		saveSettings();
		saveFavs();
		saveLastPassage();
		try{
				// Pausing keeps the track position for onResume; the player is stopped and
				// released only when the activity is finishing.
				if (music.mediaPlayer != null) {
				if (music.isPlaying()) {
					music.pause();
				}
				if(isFinishing()){
					music.stop();
					music.mediaPlayer.release();
				}
			}

		}catch(IllegalStateException e){
			
		}		

		if (tts != null && ttsIsInit) {
			// Speaking an empty string with QUEUE_FLUSH drops whatever is being read, and paused
			// tells onResume to read the passage again.
			tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
			paused = true;
		}

	}

	public void onClick(View v) {
		// Next loads a new question, requests speech again when enabled, and plays soundP.
		if (v == next) {
			shuffleAnswers();

			if (enableSpeech) {
				initTextToSpeech();
			}
			soundP.play();

		} else if (v == favorite) {
			
			// Favorites are taken only while external storage is mounted, since saveFavs writes
			// them under improveDir.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Toast.makeText(getBaseContext(),"Memory Card Unmounted or Unavailable", Toast.LENGTH_SHORT).show();
			}
			else {
			String favP = Integer.toString(i);
			favSet.add(favP);
			Toast.makeText(getApplicationContext(),"Added to favorites", Toast.LENGTH_SHORT).show();
			}
			
		}
		else if (v == pro) {
			// Turning speech on starts a fresh data check that reads the passage once an engine is
			// ready. Turning it off only changes the icon and the saved value, so reading in
			// progress is not interrupted.
			enableSpeech = !enableSpeech;
			if (enableSpeech) {
				initTextToSpeech();
				pro.setImageResource(R.drawable.mic_on);
				speech = 1;
			}
			if (!enableSpeech) {
				pro.setImageResource(R.drawable.mic_off);
				speech = 0;
			}
		}
		else if (v == firstP) {
			// A choice counts as right when its text equals the topic text, so the match is by
			// wording, not by which button was given passages[i].
			if (firstP.getText().toString().equals(topic.getText().toString())) {
				score += 5;
				scoreT.setText("Score:" + score);
		        
				// The non-short-circuit & evaluates both sides; the effect plays only when music
				// is on and the sound loaded.
				if(playMusic & winId != -1) soundPool.play(winId, 1, 1, 0, 0, 1); 
				
				// The updater is removed and the track stopped before shuffleAnswers builds the
				// next track and posts a new updater.
				mHandler.removeCallbacks(mUpdateTimeTask);
				songProgressBar.setProgress(0);
				try{
					music.stop();
				}catch(IllegalStateException e){
					
				}
				
				shuffleAnswers();
			}
			
			else {
								
				if (score > 0) {
					score -= 5;
					scoreT.setText("Score:" + score);
					if(playMusic & loseId != -1) soundPool.play(loseId, 1, 1, 0, 0, 1);
				}
								
				// A wrong answer reveals the topic and Next and locks the choices, leaving Next as
				// the way on. The lock runs after music.stop inside the try, so an
				// IllegalStateException from stop skips it.
				next.setVisibility(View.VISIBLE);
				topic.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(mUpdateTimeTask);
				songProgressBar.setProgress(0);
					try{
					music.stop();
					
					firstP.setEnabled(false);
					secondP.setEnabled(false);
					thirdP.setEnabled(false);
					}catch(IllegalStateException e){
						
					}
			
				
			}
		} else if (v == secondP) {
			// Same handling as the first button, for the second.
			if (secondP.getText().toString().equals(topic.getText().toString())) {
				score += 5;
				scoreT.setText("Score:" + score);
		        
				if(playMusic & winId != -1) soundPool.play(winId, 1, 1, 0, 0, 1); 
				
				mHandler.removeCallbacks(mUpdateTimeTask);
				songProgressBar.setProgress(0);
				try{
					music.stop();
				}catch(IllegalStateException e){
					
				}
				
				shuffleAnswers();
			}
			
			else {
								
				if (score > 0) {
					score -= 5;
					scoreT.setText("Score:" + score);
					if(playMusic & loseId != -1) soundPool.play(loseId, 1, 1, 0, 0, 1);
				}
								
				next.setVisibility(View.VISIBLE);
				topic.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(mUpdateTimeTask);
				songProgressBar.setProgress(0);
					try{
					music.stop();
					
					firstP.setEnabled(false);
					secondP.setEnabled(false);
					thirdP.setEnabled(false);
					}catch(IllegalStateException e){
						
					}
			
				
			}
			

		} else if (v == thirdP) {
			// Same handling as the first button, for the third.
			if (thirdP.getText().toString().equals(topic.getText().toString())) {
				score += 5;
				scoreT.setText("Score:" + score);
		        
				if(playMusic & winId != -1) soundPool.play(winId, 1, 1, 0, 0, 1); 
				
				mHandler.removeCallbacks(mUpdateTimeTask);
				songProgressBar.setProgress(0);
				try{
					music.stop();
				}catch(IllegalStateException e){
					
				}
				
				shuffleAnswers();
			}
			
			else {
								
				if (score > 0) {
					score -= 5;
					scoreT.setText("Score:" + score);
					if(playMusic & loseId != -1) soundPool.play(loseId, 1, 1, 0, 0, 1);
				}
								
				next.setVisibility(View.VISIBLE);
				topic.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(mUpdateTimeTask);
				songProgressBar.setProgress(0);
					try{
					music.stop();
					
					firstP.setEnabled(false);
					secondP.setEnabled(false);
					thirdP.setEnabled(false);
					}catch(IllegalStateException e){
						
					}
			
				
			}
		}

	}

	/**
	 * Appends each pending index on its own line to .favorites, so the file can hold one index
	 * from several sessions. On an IO failure favSet is kept, and the toast appears only if
	 * something was pending; the next onPause writes those entries again.
	 */
	private void saveFavs() {

		BufferedWriter out = null;

		try {

			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(improveDir + File.separator + ".favorites", true)));

			Iterator<String> itr1 = favSet.iterator();
			/* Loop and write set elements */
			while (itr1.hasNext()) {

				String converted = itr1.next();
				out.write(converted);
				out.write("\n");
			}
			out.flush();
			favSet.clear();

		} catch (IOException e) {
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

	/**
	 * Overwrites .last with the current index as text; failures are ignored.
	 */
	private void saveLastPassage() {

		BufferedWriter out = null;

		try {

			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(improveDir + File.separator + ".last")));

			
			String lastPassage = Integer.toString(i);
			out.write(lastPassage);

		} catch (IOException e2) {

		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {

				}
			}

		}
	}

	/**
	 * commit writes the score synchronously. .appsettings is then rewritten with speech on the
	 * first line and fontSize on the second, the two-line format readSettings accepts.
	 */
	private void saveSettings() {
		
		SharedPreferences.Editor eT =
				PreferenceManager.getDefaultSharedPreferences(this).edit();
		eT.putInt("score", score);
		eT.commit();

		BufferedWriter out = null;

		try {

			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(improveDir + File.separator + ".appsettings", false))); // true to append


				out.write(Integer.toString(speech));
				out.write("\n");
				out.write(Integer.toString(fontSize));
						
		} catch (IOException e2) {

		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {

				}
			}

		}
	}

	/**
	 * Checks whether speech data is installed. The result arrives in onActivityResult under
	 * TTS_DATA_CHECK. This runs on every new question while speech is on, so each question creates
	 * a new TextToSpeech instance, and the one it replaces is shut down.
	 */
	private void initTextToSpeech() {
		Intent checkTTSIntent = new Intent();
		checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkTTSIntent, TTS_DATA_CHECK);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only voice data that passes the check replaces the old engine; any other result offers
		// to install it.
		if (requestCode == TTS_DATA_CHECK) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				if (tts != null)
					tts.shutdown();
				tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
					public void onInit(int status) {

						if (status == TextToSpeech.SUCCESS) {
							ttsIsInit = true;
							// UK English is used when isLanguageAvailable returns a non-negative
							// code; otherwise the engine default stays.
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
				confirmDialog();
			}
		}
	}

	/**
	 * QUEUE_FLUSH cuts off earlier reading, so only the current passage is heard.
	 */
	private void speak() {

		if (tts != null && ttsIsInit) {
			tts.speak(passage.getText().toString(), TextToSpeech.QUEUE_FLUSH,
					null);
		}
	}

	@Override
	public void onDestroy() {

		// Because soundPool is static, releasing it here means the next onCreate must build a new
		// pool.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		soundPool.release();

		super.onDestroy();

	}

	/**
	 * Yes opens the system voice-data installer and leaves speech on, so the next question checks
	 * again. No turns speech off and stores 0 at the next saveSettings.
	 */
	private void confirmDialog() {
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setTitle("Install Speech Feature?");
		d.setMessage("Your device doesn't have the speech feature. Do you wish to install it?");
		d.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent installVoice = new Intent(
						TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installVoice);
			}
		});
		d.setNegativeButton("No, later", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				enableSpeech = false;
				pro.setImageResource(R.drawable.mic_off);
				speech = 0;
			}
		});

		d.show();

	}

	/**
	 * Score is read first, so it shows even without a settings file. Only exactly two non-blank
	 * lines set speech and fontSize; a file of another length re-applies the current values. A
	 * missing file applies nothing.
	 */
	private void readSettings() {

		score = PreferenceManager.getDefaultSharedPreferences(this).getInt("score", 0);
		scoreT.setText("Score:" + score);
		
		externalUnavailable();

		BufferedReader in = null;

		List<String> settingsSet = new ArrayList<String>();

		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(
					improveDir + File.separator + ".appsettings")));
			String s = null;

			while ((s = in.readLine()) != null) {
				if (s.trim().length() != 0)
					settingsSet.add(s);
			}
			// A non-numeric line jumps to the NumberFormatException catch, so nothing after the
			// failing parse is applied.
			if (settingsSet.size() > 0) {
				Object[] settingsArray = settingsSet.toArray();
				if(settingsArray.length == 2){
					speech = Integer.parseInt(settingsArray[0].toString());
					fontSize = Integer.parseInt(settingsArray[1].toString());
				}
				
				// Values other than 0 and 1 leave enableSpeech and the icon as they were.
				if (speech == 0) {
					enableSpeech = false;
					pro.setImageResource(R.drawable.mic_off);
				}
				
				else if (speech == 1) {
					enableSpeech = true;
					pro.setImageResource(R.drawable.mic_on);
				}
				
				// Values outside 0 to 6 leave the layout's own text sizes.
				if (fontSize == 0) {
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				} 
				
				else if (fontSize == 1) {
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
				}
				
				else if (fontSize == 2) {
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				}
				
				else if (fontSize == 3) {
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				}
				
				else if (fontSize == 4) {
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				}
				
				else if (fontSize == 5) {
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				}
				
				else if (fontSize == 6) {
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				}
				
			}
			

		} catch (IOException e) {

		} catch (NumberFormatException nfe) {

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Only warns; callers still read and write and rely on their IOException handlers.
	 */
	private void externalUnavailable() {

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(getBaseContext(),"Memory Card Unmounted or Unavailable. Options won't be saved", Toast.LENGTH_SHORT).show();
		}
	
	}

	/**
	 * Re-enables the choices a wrong answer locked and hides the topic and Next again before
	 * picking the question.
	 */
	private void shuffleAnswers() {
		
			firstP.setEnabled(true);
			secondP.setEnabled(true);
			thirdP.setEnabled(true);
	
		try {
			// If the track cannot be opened, the old Music object is kept unreleased and the
			// question is still shown.
			AssetFileDescriptor descriptor = getAssets().openFd("resurrection.mp3");

			// A new Music object is made on every question, and the previous player is released.
			if (music != null)
				music.mediaPlayer.release();
			music = new Music(descriptor);

				if(!music.isPlaying()){
					
				   music.setLooping(true);					   
				   music.play();				   
				}

				// With music off the track still runs at volume 0, so the progress bar keeps
				// moving.
				if(!playMusic)
				{
					music.setVolume(0, 0);
				}
			 		
		} catch (IOException e) {

		}

		topic.setVisibility(View.GONE);
		next.setVisibility(View.GONE);
				
		Random shuf = new Random();
		// nextInt gives 0 to 9517. Odd values move up by one, and only 9517 then reaches 9518,
		// which is moved back to 9516. The last pair used is therefore 9516 and 9517.
		i = shuf.nextInt(9518);
	
		// Passages are stored as topic/text pairs, so start on an even index.
		if (i % 2 != 0 )
			i += 1;
		if (i == 9518)
			i -= 2;

		// The check is asynchronous: the engine reads only after onActivityResult and onInit, by
		// which time passage holds the new text.
		if (enableSpeech) {
			initTextToSpeech();						
		}		
		
		topic.setText(passages[i]);
		passage.setText(passages[i+1]);

		// Picks which button holds the right topic, each of the three equally likely; the other
		// two take the fixed wrong offsets.
		int p = pRand.nextInt(3);

		if (p == 0) {

			firstP.setText(passages[i]);
			
			// Wrong answers are topics 64 and 128 pairs further on, so they stay on even indices.
			// Near the end they wrap round to the start; with i = 9400, i+128 = 9528 gives 10 and
			// i+256 = 9656 gives 138, so no two choices come from the same entry.
			secondP.setText(passages[(i+128) % 9518]);
			
			thirdP.setText(passages[(i+256) % 9518]);

		} else if (p == 1) {

			secondP.setText(passages[i]);
			
			firstP.setText(passages[(i+128) % 9518]);
			
			thirdP.setText(passages[(i+256) % 9518]);

		}

		else if (p == 2) {

			thirdP.setText(passages[i]);

			firstP.setText(passages[(i+128) % 9518]);
			
			secondP.setText(passages[(i+256) % 9518]);

		}

		songProgressBar.setProgress(0);
		songProgressBar.setMax(100);

		// Updating progress bar
		updateProgressBar();
	}

	/**
	 * Update timer on seekbar
	 */
	public void updateProgressBar() {
		// First tick after 100 ms; the runnable then reposts itself until removeCallbacks or an
		// exception stops it.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Runnable that refreshes the progress bar
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			try{
				// An exception, such as one from a released player, skips the repost below, so the
				// loop ends quietly until shuffleAnswers posts it again.
				long totalDuration = music.mediaPlayer.getDuration();
				long currentDuration = music.mediaPlayer.getCurrentPosition();
	
				// Updating progress bar
				int progress = utils.getProgressPercentage(currentDuration, totalDuration);
				songProgressBar.setProgress(progress);
	
				// Running this again after 100 milliseconds
				mHandler.postDelayed(this, 100);
			}catch(Exception e){
				
			}
		}
	};

	/**
	 * Works in whole seconds: 45,500 ms of 180,000 ms is 45 of 180 seconds, giving 25. Under one
	 * second of total gives 0 total seconds, and 0/0 yields NaN, which intValue turns into 0.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) 0;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage = (((double) currentSeconds) / totalSeconds) * 100;

		// return percentage
		return percentage.intValue();
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back stops the updater and pauses the track. It then shows any ready interstitial
		// regardless of the launch counter, before the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			mHandler.removeCallbacks(mUpdateTimeTask); 

			try {
				if (music.mediaPlayer != null) 
				 { 
					music.pause(); 			
					if (isFinishing()) {
						music.stop();
						music.mediaPlayer.release();
					} 
				 }
			} catch (IllegalStateException e) {

			}
			if(interstitial!=null)

			   if(interstitial.isReady())
			   {
				   interstitial.show();			  
			   }
			   
		}

		return super.onKeyDown(keyCode, event);
	}

	// AdListener callbacks
	@Override
	public void onDismissScreen(Ad arg0) {
	}

	@Override
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
    }

	@Override
    public void onLeaveApplication(Ad arg0) {
    }

    @Override
    public void onPresentScreen(Ad arg0) {
    }
    	
    /**
     * parseBoolean is true only for the text true in any letter case, so an empty file or any
     * other first line turns music off; a missing file leaves playMusic as it was.
     */
    private void readMusicState() {
		
		BufferedReader in = null;

		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(
			improveDir + File.separator + ".mState")));

			playMusic = Boolean.parseBoolean(in.readLine());

		} catch (IOException e) {

		} catch (NumberFormatException nfe) {

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	
       // The activity is kept rather than recreated, so i, score and music survive. Every view
       // reference is looked up again and listeners reattached on the new layout.
       super.onConfigurationChanged(newConfig); 
       setContentView(R.layout.options);
       
       // Set the volume control of the music.
   	   setVolumeControlStream(AudioManager.STREAM_MUSIC);
   	   // The effects are reloaded, because ids from the released pool mean nothing to the new one.
   	   soundPool.release();
   	   soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		
		try{			
			AssetManager assetManager = getAssets();
			AssetFileDescriptor descriptor = assetManager.openFd("victory.ogg");
			winId = soundPool.load(descriptor, 1);
			descriptor.close();
			AssetFileDescriptor descriptor2 = assetManager.openFd("birdsinging.ogg");
			loseId = soundPool.load(descriptor2, 1);
			descriptor2.close();
		} catch(IOException e){
			
		}
		
		topic = (TextView) findViewById(R.id.topic);
		scoreT = (TextView) findViewById(R.id.score);
		passage = (TextView) findViewById(R.id.passage);
		passages = getResources().getStringArray(R.array.passages);

		firstP = (Button) findViewById(R.id.firstP);
		secondP = (Button) findViewById(R.id.secondP);
		thirdP = (Button) findViewById(R.id.thirdP);

		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);

		passages = getResources().getStringArray(R.array.passages);

		favorite = (Button) findViewById(R.id.favorite);

		next = (ImageButton) findViewById(R.id.next);
		pro = (ImageButton) findViewById(R.id.pro);
		pro.setImageResource(R.drawable.mic_off);

		utils = new Utilities();
		
		AdView adView = (AdView)this.findViewById(R.id.ad);
		adView.loadAd(new AdRequest());

		songProgressBar.setEnabled(false);

		// Listeners
		firstP.setOnClickListener(this);
		secondP.setOnClickListener(this);
		thirdP.setOnClickListener(this);
		next.setOnClickListener(this);
		favorite.setOnClickListener(this);
		pro.setOnClickListener(this);		

		// Get SDCard Path
		externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			  improveDir = new File(externalStoragePath + "/Android/data/" + getPackageName() + "/.Vocabulary Builder");
		else
			  improveDir = new File(externalStoragePath + "/.Vocabulary Builder");

		// If not exists, create dir.
		if (!improveDir.exists()) {
			improveDir.mkdirs();
		}
		
		readMusicState();

		// Shows the same index on the new views; readSettings runs after so its font sizes land on
		// the new text views.
		restoreAnswersUponConfigChange();
		
		soundP = new SoundPlayer(getAssets());	

		readSettings();
		
		// Prepare the Interstitial Ad
				interstitial = new InterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				// Create ad request
				AdRequest interstitialAdRequest = new AdRequest();
				// Begin loading your interstitial
				interstitial.loadAd(interstitialAdRequest);
				// The new interstitial uses the existing loadInterAd value; interLoadAdChecker is
				// not called, so a configuration change does not count as a launch.
				interstitial.setAdListener(this);
		
		}

    /**
     * Keeps i but draws a new position for the right answer and resets the answer state. A
     * question answered wrongly becomes answerable again with the topic hidden, while the track
     * and score are left alone.
     */
    private void restoreAnswersUponConfigChange() {

		// Setting
		firstP.setEnabled(true);
		secondP.setEnabled(true);
		thirdP.setEnabled(true);
		
		topic.setVisibility(View.GONE);
		next.setVisibility(View.GONE);
				
		topic.setText(passages[i]);
		passage.setText(passages[i+1]);

		int p = pRand.nextInt(3);

		if (p == 0) {

			firstP.setText(passages[i]);
			
			secondP.setText(passages[(i+128) % 9518]);
			
			thirdP.setText(passages[(i+256) % 9518]);

		} else if (p == 1) {

			secondP.setText(passages[i]);
			
			firstP.setText(passages[(i+128) % 9518]);
			
			thirdP.setText(passages[(i+256) % 9518]);

		}

		else if (p == 2) {

			thirdP.setText(passages[i]);

			firstP.setText(passages[(i+128) % 9518]);
			
			secondP.setText(passages[(i+256) % 9518]);

		}
		
	}    
	
}
