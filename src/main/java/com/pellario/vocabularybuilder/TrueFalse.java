/*
 * Runs a true/false vocabulary quiz: each round shows a passage from a string array together with
 * either its own word or a word from further along the array, and the player says whether they
 * match. shuffleAnswers starts a round, restarting the looping background music, the progress loop
 * driven by mHandler, and optionally text-to-speech. Speech is started through an activity-result
 * check. onClick scores the answer, then either starts a new round or reveals the matching word
 * and waits for next. Score lives in static fields and default shared preferences, while speech,
 * font size, favorites, the last index and the music switch live as small files in a directory on
 * external storage. Lifecycle callbacks save that state on pause and read it again on create and
 * on a configuration change, which rebuilds the views without drawing a new round.
 */
package com.pellario.vocabularybuilder;

import android.annotation.TargetApi;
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
import android.os.Build;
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
 * Serves as click listener for all five buttons and as ad listener for the interstitial, so
 * onClick dispatches on which view was tapped.
 */
public class TrueFalse extends Activity implements View.OnClickListener, AdListener {
	Button trueButton, falseButton, favorite;
	ImageButton pro, next;
	/**
	 * Static, so the music switch, score, score view, sound pool and lose id are shared across
	 * instances of the activity; playMusic stays true unless .mState says otherwise.
	 */
	static boolean playMusic = true;
	static int score = 0;
	static TextView scoreT;
	TextView topic, passage;
	/**
	 * Index of the current word in passages; even once a round starts, with its passage at i + 1.
	 */
	private int i = 0;

	/**
	 * Indices, as decimal strings, marked favorite since the last save; being a set, tapping
	 * favorite twice on one round queues it once.
	 */
	Set<String> favSet = new HashSet<String>();

	private String[] passages;
	/**
	 * Which word the round shows: 0 the matching word, 1 the word at wrong1, 2 the word at wrong2;
	 * kept so a configuration change can redraw the same round.
	 */
	private int p;
	//TextToSpeech related variables below
	private static final int TTS_DATA_CHECK = 1;
	private TextToSpeech tts = null;
	private boolean enableSpeech = true;
	/**
	 * Set by the engine's init callback; speak and onPause check it so a not yet ready engine is
	 * left alone.
	 */
	private boolean ttsIsInit = false;
	/**
	 * Set when onPause cuts speech, so onResume knows to read the round again.
	 */
	boolean paused;


	Random pRand = new Random();
	Music music;
	static SoundPool soundPool;
	private SoundPlayer soundP;
	private Handler mHandler = new Handler();
	private Utilities utils;
	private SeekBar songProgressBar;
	/**
	 * Decoy indices for p of 1 and 2, kept for restoreAnswersUponConfigChange.
	 */
	private int wrong1, wrong2;

	String externalStoragePath;
	private int speech = 1; // 1 is on // 0 is off
	File improveDir;
	/**
	 * Index into fontSizeList; readSettings turns it into a size from 32 down to 10 dp.
	 */
	private int fontSize = 3; // 0 is max // 6 is min
	String[] fontSizeList = {"XXL", "XL", "L", "M", "S", "XS", "XXS"};
	/**
	 * Sound ids returned by soundPool.load; -1 until a load succeeds, and each play call is
	 * guarded on that.
	 */
	int winId = -1;
	static int loseId = -1;

	//Interstitial or full-screen ad related variable below
	private InterstitialAd interstitial;
	/**
	 * Whether interstitials may be shown; read by onReceiveAd and the back key.
	 */
	private boolean loadInterAd;

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.truefalse);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Initialise SoundPool
		soundPool= new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		// A missing asset leaves winId or loseId at -1, and the matching sound never plays.
		try
		{
			AssetManager assetManager = getAssets();
			AssetFileDescriptor descriptor;
			descriptor = assetManager.openFd("victory.ogg");
			winId = soundPool.load(descriptor, 1);
			descriptor.close();
			descriptor = assetManager.openFd("birdsinging.ogg");
			loseId = soundPool.load(descriptor, 1);
			descriptor.close();
		}
		catch(IOException e){}

		topic = (TextView) findViewById(R.id.topic);
		scoreT = (TextView) findViewById(R.id.score);
		passage = (TextView) findViewById(R.id.passage);
		passages = getResources().getStringArray(R.array.passages);
		trueButton = (Button) findViewById(R.id.true_button);
		falseButton = (Button) findViewById(R.id.false_button);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		passages = getResources().getStringArray(R.array.passages);
		favorite = (Button) findViewById(R.id.favorite);
		next = (ImageButton) findViewById(R.id.next);
		pro = (ImageButton) findViewById(R.id.pro);
		pro.setImageResource(R.drawable.mic_off);
		utils = new Utilities();

		AdView adView1 = (AdView) this.findViewById(R.id.ad);
		AdRequest adRequest1 = new AdRequest();
		adView1.loadAd(adRequest1);
		// The bar only shows playback position; disabling it keeps the user from dragging it.
		songProgressBar.setEnabled(false); 
		// Set on Click listeners
		trueButton.setOnClickListener(this);
		falseButton.setOnClickListener(this);
		next.setOnClickListener(this);
		favorite.setOnClickListener(this);
		pro.setOnClickListener(this);

		externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		// From API 19 the files go under the app's own directory in external storage, earlier into
		// a hidden directory at the storage root; File collapses the doubled separator the
		// concatenation makes.
		if (Build.VERSION.SDK_INT >= 19){
			improveDir = new File(externalStoragePath + "/Android/data/" + getPackageName() + "/.Vocabulary Builder");
		}
		else {
			improveDir = new File(externalStoragePath + "/.Vocabulary Builder");
		}
		//Make the directory if it doesn't exist
		if (!improveDir.exists()){
			improveDir.mkdirs();
		}

		// Order matters: the music switch and settings are read before shuffleAnswers, which mutes
		// the new player from playMusic and starts speech from enableSpeech.
		readMusicState();
		soundP = new SoundPlayer(getAssets());

		readSettings();
		shuffleAnswers();

		//Interstitial related code below
		interLoadAdChecker();
		loadInterAd = true;
		interstitial = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");

		AdRequest adRequest2 = new AdRequest();
		interstitial.loadAd(adRequest2);
		interstitial.setAdListener(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //Keep the screen on while playing
	}

	//Interstitial or full-screen ads related code below
	@Override
	public void onDismissScreen(Ad arg0) {}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {}

	@Override
	public void onLeaveApplication(Ad arg0) {}

	@Override
	public void onPresentScreen(Ad arg0) {}

	@Override
	public void onReceiveAd(Ad ad) {
		// Shows the interstitial as soon as it loads, if the flag allows it and the field still
		// exists, since onPause sets it to null.
		if (interstitial != null && loadInterAd == true && interstitial.isReady()){
			interstitial.show();
		}
	}

	/**
	 * Counts launches in prefCounter until the flag is stored: calls one to five raise the counter
	 * from 0 to 5, and the sixth call, finding 5, stores prefLoadInterAdSix, so later calls read
	 * the flag as true and skip counting.
	 */
	private void interLoadAdChecker(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		loadInterAd = prefs.getBoolean("prefLoadInterAdSix", false);	
		if (loadInterAd == false){
			int counter = prefs.getInt("prefCounter", 0);
			if (counter < 5){
				counter++;
				PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("prefCounter", counter).commit();

			}
			else{ //Load IntAd from the sixth time on
				loadInterAd = true;
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prefLoadInterAdSix", true).commit();

			}
		}

	}

	@Override
	protected void onResume() {
		// Restarts the current player, muting it first when it is idle and music is off; player
		// errors are swallowed, so the round may stay silent.
		super.onResume();
		try {
			if (music != null) {
				if (music.mediaPlayer != null) {
					if (music.isPlaying() == false && TrueFalse.playMusic == false){
						music.setVolume(0, 0);
					}
					music.play();
				}
			}
		} catch (Exception e) {}
		// Reads the round aloud again after onPause cut speech.
		if (paused)
		{
			speak();
			paused = !paused;
		}
	}
	@Override
	public void onPause() {
		// Stops any pending interstitial load; with the field null, onReceiveAd and the back key
		// show nothing until a configuration change builds a new one.
		if (interstitial != null){
			interstitial.stopLoading();
			interstitial = null;
		}
		super.onPause();
		// Each pause saves score and settings, appends new favorites and overwrites the last
		// index.
		saveSettings();
		saveFavs();
		saveLastPassage();
		try {
			// Pauses rather than stops so onResume can continue; the player is only stopped and
			// released when the activity is finishing.
			if (music.mediaPlayer != null) {
				if (music.isPlaying()) 
					music.pause();
				if (isFinishing())
				{
					music.stop();
					music.mediaPlayer.release();
				}
			}
		} catch (IllegalStateException e) {}
		if (tts != null && ttsIsInit)
		{
			tts.speak("", TextToSpeech.QUEUE_FLUSH, null); //Attempt at silencing TTS
			paused = true;
		}
	}
	public void onClick(View v) {
		// Next starts a fresh round and plays the SoundPlayer effect.
		if (v == next) {
			shuffleAnswers();
			if (enableSpeech)
			{
				initTextToSpeech();
			}
			soundP.play();
		}else if (v == favorite) {
			// Favorites go to external storage, so they are refused while it is unmounted;
			// otherwise the current index i is queued for saveFavs.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getBaseContext(),"Memory Card Unmounted or Unavailable",  Toast.LENGTH_SHORT).show();
			}
			else {
				String favP = Integer.toString(i);
				favSet.add(favP);
				Toast.makeText(getApplicationContext(), "Added to favorites", Toast.LENGTH_SHORT).show();
			}
		}else if (v == pro) {
			// Toggles speech; speech mirrors enableSpeech as 1 or 0 for saveSettings, and turning
			// it on runs the voice data check, which then reads the round.
			enableSpeech = !enableSpeech;
			if (enableSpeech == true) {
				initTextToSpeech(); //Initialize TTS when button is on
				pro.setImageResource(R.drawable.mic_on);
				speech = 1;
			}
			if (enableSpeech == false) {
				pro.setImageResource(R.drawable.mic_off);
				speech = 0;
			} 
		} 
		else if (v == trueButton) {
			// The comparison is by text against the word at i, so True is right when p was 0 or a
			// decoy landed on i, as when i is 9516 and any offset clamps back to 9516.
			if (topic.getText().toString().equals(passages[i]))
			{
				// Right answer: add 5, play the win sound, stop the music and progress loop, and
				// start the next round at once.
				score += 5; //Another 5 points
				scoreT.setText("Score:" + score);
				if (playMusic && winId != -1)
				{
					soundPool.play(winId, 1, 1, 0, 0, 1);
				}

				//Reset the time
				mHandler.removeCallbacks(mUpdateTimeTask);
				// The progress task was removed just above, so this zero stays until the next
				// round posts the task again.
				songProgressBar.setProgress(0);
				try{
					music.stop();
				} catch(IllegalStateException e) {}
				shuffleAnswers();
			}
			else
			{
				// Wrong answer: 5 is taken only while the score is positive, so a score built in
				// steps of 5 from 0 never drops below 0; the matching word is then shown and both
				// buttons are locked until next.
				if (score > 0)
				{
					score -= 5;
					scoreT.setText("Score:" + score);
					if (playMusic && loseId != -1)
					{
						soundPool.play(loseId, 1, 1, 0, 0, 1);
					}
				}
				next.setVisibility(View.VISIBLE);
				topic.setText(passages[i]);

				//Reset the time
				mHandler.removeCallbacks(mUpdateTimeTask);
				songProgressBar.setProgress(0);
				try{
					music.stop();
					trueButton.setEnabled(false);
					falseButton.setEnabled(false);
				}catch(IllegalStateException e) {}
			}
		}
		else if (v == falseButton) {
			// False is right when the shown word differs from the word at i.
			if (!topic.getText().toString().equals(passages[i]))
			{
				score += 5;
				scoreT.setText("Score:" + score);
				if (playMusic && winId != -1)
				{
					soundPool.play(winId, 1, 1, 0, 0, 1);
				}

				//Reset the time
				mHandler.removeCallbacks(mUpdateTimeTask);
				songProgressBar.setProgress(0);
				try{
					music.stop();
				} catch(IllegalStateException e) {}
				shuffleAnswers();
			}
			else
			{
				// Same penalty as a wrong True; the topic text is left as it was while next is
				// revealed and the buttons are locked.
				if (score > 0)
				{
					score -= 5;
					scoreT.setText("Score:" + score);
					if (playMusic && loseId != -1)
					{
						soundPool.play(loseId, 1, 1, 0, 0, 1);
					}
				}
				next.setVisibility(View.VISIBLE);
				topic.setVisibility(View.VISIBLE);

				//Reset the time
				mHandler.removeCallbacks(mUpdateTimeTask);
				songProgressBar.setProgress(0);
				try{
					music.stop();
					trueButton.setEnabled(false);
					falseButton.setEnabled(false);
				} catch(IllegalStateException e) {}
			}
		}
	}
	/**
	 * Writes each queued index on its own line to .favorites. On an I/O failure the set is not
	 * cleared, so the same entries are tried again on the next pause, and the toast appears only
	 * when something was pending.
	 */
	private void saveFavs() {
		BufferedWriter favWriter = null;
		try {
			// Opened in append mode; the set is emptied once written, so the next pause appends only
			// favorites added since.
			favWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(improveDir + File.separator + ".favorites", true)));
			
			Iterator<String> favIterator = favSet.iterator();
			while(favIterator.hasNext()) {
				String fav = favIterator.next();
				favWriter.write(fav);
				favWriter.write("\n");
			}
			favWriter.flush();
			favSet.clear();
		} catch (IOException e) {
			if (!favSet.isEmpty())
				Toast.makeText(getApplicationContext(), "Favorites not saved", Toast.LENGTH_SHORT).show();
		} finally {
			if (favWriter != null) {
				try {
					favWriter.close();
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * Overwrites .last with the current index as one decimal number with no newline; failures are
	 * ignored.
	 */
	private void saveLastPassage() {
		BufferedWriter lastWriter = null;
		try {
			lastWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(improveDir + File.separator + ".last")));
			String lastUS;

			lastUS = Integer.toString(i);
			lastWriter.write(lastUS);
		} catch (IOException e) {
		} finally {
			if (lastWriter != null) {
				try {
					lastWriter.close();
				} catch (IOException e) {}
			}
		}
	}
	/**
	 * Score goes to default shared preferences, while speech and fontSize go to .appsettings as
	 * two lines, speech first, the layout readSettings expects.
	 */
	private void saveSettings() {
		SharedPreferences eT = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor eT2 = eT.edit(); //TO be used for score
		eT2.putInt("score", score);
		eT2.commit();

		BufferedWriter settingsWriter = null;
		try {
			settingsWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(improveDir + File.separator + ".appsettings", false)));
			settingsWriter.write(Integer.toString(speech));
			settingsWriter.write("\n");
			settingsWriter.write(Integer.toString(fontSize));
		} catch (IOException e) {
		} finally {
			if (settingsWriter != null) {
				try {
					settingsWriter.close();
				} catch (IOException e) {}
			}
		}
	}
	/**
	 * Only starts the platform check for voice data; the engine itself is built in
	 * onActivityResult when the check passes.
	 */
	private void initTextToSpeech() {
		Intent checkTTSIntent = new Intent();
		checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkTTSIntent, TTS_DATA_CHECK);
	}

	/**
	 * Handles only the voice data check: a pass builds an engine whose init callback reads the
	 * round, any other result asks whether to install voice data.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TTS_DATA_CHECK) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// A new engine is built for every check, and the last one is shut down.
				if (tts != null)
					tts.shutdown();
				tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
					public void onInit(int status)  {
						if (status == TextToSpeech.SUCCESS) {
							ttsIsInit = true;                      
							// isLanguageAvailable returns a negative code for a missing or
							// unsupported language, in which case the engine keeps its default.
							if (tts.isLanguageAvailable(Locale.UK) >= 0)
								tts.setLanguage(Locale.UK);
							tts.setPitch(0.8f);                     
							tts.setSpeechRate(1.1f);
							speak();
						} 
					}
				});
			} else {
				//missing data, install it
				confirmDialog();
			}
		}
	}
	/**
	 * Reads the shown word and then the passage, joined by a full stop so the engine pauses
	 * between them; QUEUE_FLUSH drops anything still being spoken.
	 */
	private void speak() {
		if (tts != null && ttsIsInit)
		{
			tts.speak(topic.getText().toString() + "." + passage.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
		}
	}
	@Override
	public void onDestroy() {
		// The static soundPool is released here, and a later instance builds a new one in
		// onCreate.
		if (tts != null){
			tts.stop();
			tts.shutdown();
		}
		soundPool.release();
		super.onDestroy();
	}
	/**
	 * Yes opens the platform installer for voice data; No, later turns speech off and sets speech
	 * to 0, so the next save keeps it off.
	 */
	private void confirmDialog() {
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setTitle("Install Speech Feature?"); 
		d.setMessage("Your device doesn't have the speech feature. Do you wish to install it?");
		d.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent installVoice = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installVoice);
			}
		});
		//Turn speech off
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
	 * Loads the score and applies .appsettings. Blank lines are dropped, and values are parsed
	 * only when exactly two remain; with another count the current speech and fontSize are applied
	 * unchanged. A missing file leaves the views as they are, and a bad second number after a good
	 * first sets speech without updating its icon.
	 */
	private void readSettings() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		score = sp.getInt("score", 0);
		scoreT.setText("Score:" + score);
		externalUnavailable();
		BufferedReader settingsReader = null;
		List<String> settingsSet = new ArrayList<String>();

		try {
			settingsReader = new BufferedReader(new InputStreamReader(new FileInputStream(improveDir + File.separator + ".appsettings")));
			String line;
			while ((line = settingsReader.readLine()) != null) {
				if (line.trim().length() != 0)
					settingsSet.add(line);
			}
			if (settingsSet.size() > 0)
			{
				Object[] settingsArray = settingsSet.toArray();
				if(settingsArray.length == 2){
					speech = Integer.parseInt(settingsArray[0].toString());
					fontSize = Integer.parseInt(settingsArray[1].toString());
				}
				//Update the game with retrieved settings
				if (speech == 0)
				{
					enableSpeech = false;
					pro.setImageResource(R.drawable.mic_off);//Show mic
				}
				else if (speech == 1)
				{
					enableSpeech = true;
					pro.setImageResource(R.drawable.mic_on);//Show mic
				}
				// fontSize 0 to 6 gives 32, 28, 24, 22, 18, 14 and 10 dp for both views; any other
				// value leaves the sizes unchanged.
				if (fontSize == 0)
				{
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f);
				}
				else if (fontSize == 1)
				{
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
				}
				else if (fontSize == 2)
				{
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
				}
				else if (fontSize == 3)
				{
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
				}
				else if (fontSize == 4)
				{
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
				}
				else if (fontSize == 5)
				{
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
				}
				else if (fontSize == 6)
				{
					topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
					passage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
				}
			}
		} catch (IOException e) {
		} catch (NumberFormatException e){
		} finally {
			if (settingsReader != null) {
				try {
					settingsReader.close();
				} catch (IOException e) {}
			}
		}
	}
	/**
	 * Only warns; the file reads and writes that follow still run and fail quietly.
	 */
	private void externalUnavailable(){
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getBaseContext(),"Memory Card Unmounted or Unavailable. Options won't be saved",  Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Starts a round: re-enables answering, rebuilds the looping player, hides next, picks an
	 * index and a decoy choice, sets both texts, starts speech and restarts the progress loop.
	 */
	private void shuffleAnswers() {
		trueButton.setEnabled(true);
		falseButton.setEnabled(true);

		//Do this first before anything else
		// MediaPlayer Initialize
		try {
			AssetManager assetManager = getAssets();
			// The asset is opened before the old player is released, so a missing file throws
			// first and the previous player is left as it was.
			AssetFileDescriptor descriptor = assetManager.openFd("resurrection.mp3");
			// The player of the last question is released.
			if (music != null)
				music.mediaPlayer.release();
			music = new Music(descriptor);

			// A new player is idle, so it is set to loop and started; when music is off it is
			// muted rather than left stopped, which keeps the progress bar moving.
			if (music.isPlaying() == false){
				music.setLooping(true); 
				//Set player to loop
				music.play(); 
			}
			if (TrueFalse.playMusic == false){
				music.setVolume(0, 0);
			}
		}
		catch(IOException e){}

		next.setVisibility(View.GONE);
		Random shuf = new Random();
		i = shuf.nextInt(9518); //Generates numbers from 0 to 9517
		//Words sit at even indices, each followed by its passage
		if (i % 2 != 0){
			// Odd draws round up: 37 becomes 38, and 9517 becomes 9518, which the next check pulls
			// back to 9516, the last even index whose passage at i + 1 lies within the 9518
			// entries this needs.
			i = i + 1;
		}
		if (i == 9518){
			i = 9516;
		}

		// The check result comes back through onActivityResult after this method has set both
		// texts, so speech reads the new round.
		if (enableSpeech)
		{
			initTextToSpeech();
		}

		passage.setText(passages[i+1]); // The second passage up


		// Two chances in three show a decoy.
		p = pRand.nextInt(3); // 0 shows the matching word, 1 and 2 a wrong one
		if (p == 0){
			topic.setText(passages[i]);
		}
		else if (p==1){
			int wrongRan = pRand.nextInt(2);
			if (wrongRan == 0){
				// Decoys lie 64, 128 or 256 entries ahead, all even, so they are words too; past
				// the end they clamp, so i = 9400 with 128 gives 9528, shown as the word at 9516.
				wrong1 = i + 128;
				if (wrong1 >= 9518){
					wrong1 = 9516;

				}
				topic.setText(passages[wrong1]);
			}
			else
			{
				wrong1 = i + 256;
				if (wrong1 >= 9518){
					wrong1 = 9516;

				}
				topic.setText(passages[wrong1]);
			}
		}
		else if (p==2){
			int wrongRan = pRand.nextInt(2);
			if (wrongRan == 0){
				wrong2 = i + 64;
				if (wrong2 >= 9518){
					wrong2 = 9516;

				}
				topic.setText(passages[wrong2]);
			}
			else
			{
				wrong2 = i + 128;
				if (wrong2 >= 9518){
					wrong2 = 9516;

				}
				topic.setText(passages[wrong2]);
			}
		}
		// Update progress bar
		songProgressBar.setProgress(0);
		// A maximum of 100 matches the percentage the progress task sets.
		songProgressBar.setMax(100);
		updateProgressBar(); 
	}
	/**
	 * The task reposts itself, so a pending run must be removed first, as onClick does, or two
	 * loops would run.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);        
	}	
	/**
	 * Runs on the main thread through mHandler; any exception, such as from a released player,
	 * ends the loop because the repost sits inside the try.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() { 
			try{
				long totalDuration = music.mediaPlayer.getDuration();
				long currentDuration = music.mediaPlayer.getCurrentPosition();

				// Updating progress bar
				int progress = utils.getProgressPercentage(currentDuration, totalDuration);
				songProgressBar.setProgress(progress);
				// Running this thread after 100 milliseconds
				mHandler.postDelayed(this, 100);
			}
			catch(Exception e){}
		}
	};

	/**
	 * Function to get Progress percentage
	 * @param currentDuration
	 * @param totalDuration
	 * */
	public int getProgressPercentage(long currentDuration, long totalDuration){
		// Both times are truncated to whole seconds before dividing: 45500 of 180000 ms gives 45
		// of 180 s, 25 percent. A total under one second divides by zero in double arithmetic: 0
		// over 0 is NaN, which intValue turns into 0, and a positive position gives
		// Integer.MAX_VALUE.
		Double percentage = (double) 0;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage =(((double)currentSeconds)/totalSeconds) * 100;

		// return percentage
		return percentage.intValue();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the progress loop and pauses the music, then may show the interstitial,
		// before the default handling closes the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			// Terminate music if it's playing if user presses back to go back to main menu
			try {
				if (music.mediaPlayer != null) {
					music.pause();
					if (isFinishing())
					{
						music.stop();
						music.mediaPlayer.release();
					}

				}
			} catch(IllegalStateException e) {}

			//Same condition as in onReceiveAd
			if (interstitial != null && interstitial.isReady() && loadInterAd == true){
				interstitial.show();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any case, so other text or an empty file
	 * turns music off, while a missing file keeps the current static value.
	 */
	private void readMusicState() {
		BufferedReader musicReader = null;

		try {
			musicReader = new BufferedReader(new InputStreamReader(new FileInputStream(improveDir + File.separator + ".mState")));
			String line;
			line = musicReader.readLine();
			playMusic = Boolean.parseBoolean(line); //Set volume according to this setting

		} catch (IOException e) {
		} catch (NumberFormatException e){
		} finally {
			if (musicReader != null) {
				try {
					musicReader.close();
				} catch (IOException e) {}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		// The layout is inflated again, so each view field is rebound and its listener reattached,
		// and the same round is redrawn; the music player and speech engine are kept while the
		// SoundPool is rebuilt.
		super.onConfigurationChanged(conf);
		setContentView(R.layout.truefalse);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Initialise SoundPool
		soundPool.release();
		soundPool= new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		try
		{
			AssetManager assetManager = getAssets();
			AssetFileDescriptor descriptor;
			descriptor = assetManager.openFd("victory.ogg");
			winId = soundPool.load(descriptor, 1);
			descriptor.close();
			descriptor = assetManager.openFd("birdsinging.ogg");
			loseId = soundPool.load(descriptor, 1);
			descriptor.close();
		}
		catch(IOException e){}

		topic = (TextView) findViewById(R.id.topic);
		scoreT = (TextView) findViewById(R.id.score);
		passage = (TextView) findViewById(R.id.passage);
		passages = getResources().getStringArray(R.array.passages);
		trueButton = (Button) findViewById(R.id.true_button);
		falseButton = (Button) findViewById(R.id.false_button);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		passages = getResources().getStringArray(R.array.passages);
		favorite = (Button) findViewById(R.id.favorite);
		next = (ImageButton) findViewById(R.id.next);
		pro = (ImageButton) findViewById(R.id.pro);
		pro.setImageResource(R.drawable.mic_off);
		utils = new Utilities();

		AdView adView1 = (AdView) this.findViewById(R.id.ad);
		AdRequest adRequest1 = new AdRequest();
		adView1.loadAd(adRequest1);
		songProgressBar.setEnabled(false); 
		// Set on Click listeners
		trueButton.setOnClickListener(this);
		falseButton.setOnClickListener(this);
		next.setOnClickListener(this);
		favorite.setOnClickListener(this);
		pro.setOnClickListener(this);

		externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		if (Build.VERSION.SDK_INT >= 19){
			improveDir = new File(externalStoragePath + "/Android/data/" + getPackageName() + "/.Vocabulary Builder");
		}
		else {
			improveDir = new File(externalStoragePath + "/.Vocabulary Builder");
		}
		//Make the directory if it doesn't exist
		if (!improveDir.exists()){
			improveDir.mkdirs();
		}

		readMusicState();
		// Must follow the view lookups, since it writes into the new views; readSettings then
		// restores the score text, mic icon and font size on them.
		restoreAnswersUponConfigChange();
		soundP = new SoundPlayer(getAssets());
		readSettings();

		//Interstitial related code below
		interstitial = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");

		AdRequest adRequest2 = new AdRequest();
		interstitial.loadAd(adRequest2);
		interstitial.setAdListener(this);
	}
	/**
	 * Redraws the current round from i, p and the stored decoy index without drawing new ones; the
	 * buttons come back enabled and next hidden even if the round had been answered wrongly.
	 */
	private void restoreAnswersUponConfigChange(){
		trueButton.setEnabled(true);
		falseButton.setEnabled(true);
		next.setVisibility(View.GONE);
		passage.setText(passages[i+1]); // The second passage up
		if (p == 0){
			topic.setText(passages[i]);
		}
		else if (p==1){
			topic.setText(passages[wrong1]);
		}
		else if (p==2){
			topic.setText(passages[wrong2]);
		}
	}
}
