/*
 * A screen with one text box and one button; a click on the button sends the box's text, which may
 * be empty, by an implicit intent, so the manifest decides which activity receives it.
 */
package com.pellario.vocabularybuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

/**
 * Takes a search term and hands it to SearchResults under the "searched" extra.
 */
public class Search extends Activity implements OnClickListener {
	EditText searchText;
	Button searchButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, which is why the
		// no-title and fullscreen flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		searchText = (EditText)findViewById(R.id.searchText);
		searchButton = (Button)findViewById(R.id.searchButton);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == searchButton){
			Intent inst = new Intent("com.pellario.vocabularybuilder.SEARCHRESULTS");
			inst.putExtra("searched", searchText.getText().toString());
			startActivity(inst);
		}
	}
}
