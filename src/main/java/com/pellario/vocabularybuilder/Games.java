/*
 * Shows a full-screen games menu whose entries open other screens through action intents, and
 * shows a banner ad and an interstitial ad. On creation it advances a launch counter kept in
 * default shared preferences, then loads the interstitial. The listener callback shows the
 * interstitial as soon as it loads, and the back key shows it again if it is ready. The
 * loadInterAd flag gates both of these showings.
 */
package com.pellario.vocabularybuilder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class Games extends Activity implements OnClickListener, AdListener {
	TextView options;
	TextView trueFalse;
	TextView orals;
	private InterstitialAd interstitial;
	/**
	 * Gates every interstitial showing. onCreate sets it true after the counter check, and nothing
	 * here sets it back to false.
	 */
	private boolean loadInterAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.games);

		options = (TextView) findViewById(R.id.options);
		trueFalse = (TextView) findViewById(R.id.trueFalse);
		orals = (TextView) findViewById(R.id.orals);
		options.setOnClickListener(this);
		trueFalse.setOnClickListener(this);

		AdView adView = (AdView) this.findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		// The checker still updates the stored counter, but its result is replaced on the next
		// line, so the gate is open for this instance whatever the stored count.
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
										// the activity then this will be overid
		if (interstitial != null && loadInterAd) {
			// This callback runs once the interstitial has loaded; isReady keeps show from being
			// called on an ad that is not loaded.
			if (interstitial.isReady()) {// important
				interstitial.show();// show the ad
			}
		}

	}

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
	 * While prefLoadInterAdTwo is false, each call adds one to prefCounter, and a call that reads
	 * 5 or more sets the flag instead. From a fresh install, calls read 0 to 4 and store 1 to 5,
	 * and the sixth call turns the flag on. MainMenu increments the same prefCounter key.
	 */
	private void interLoadAdChecker() {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		loadInterAd = prefs.getBoolean("prefLoadInterAdTwo", false);
		if (!loadInterAd) {
			int aKey = prefs.getInt("prefCounter", 0);
			if (aKey >= 5) {
				loadInterAd = true;
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putBoolean("prefLoadInterAdTwo", true).commit();
			} else {
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putInt("prefCounter", aKey + 1).commit();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Back shows a ready interstitial and then still passes the key to the superclass, which
	 * handles back as usual.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && interstitial != null
				&& interstitial.isReady() && loadInterAd) {
			interstitial.show();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Identity comparison against the stored views picks the target; a click from any other
		// view starts nothing.
		if (v == options) {
			Intent inst = new Intent("com.pellario.vocabularybuilder.OPTIONS");
			startActivity(inst);
		} else if (v == trueFalse) {
			Intent inst = new Intent("com.pellario.vocabularybuilder.TRUEFALSE");
			startActivity(inst);
		}
	}

}
