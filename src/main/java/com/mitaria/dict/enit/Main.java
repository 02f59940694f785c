/*
 * Runs a two-way dictionary lookup screen that searches between an English column and a
 * second-language column. onCreate restores preferences, opens the DBAdapter, loads favorites and
 * history into the static managers and wires the buttons. Searches go through queryDb, which shows
 * favorites for empty input or runs an AsyncTask that queries the database off the UI thread and
 * rebuilds the list on it. mSpinnerPos is shared by the flags, the query direction and which text
 * is spoken. onPause saves favorites, history and direction, and onDestroy cancels the lookup,
 * closes the database and shuts down text-to-speech.
 */
package com.mitaria.dict.enit;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mitaria.dict.db.DBAdapter;
import com.mitaria.dict.db.DBConstants;
import com.mitaria.utils.ExtendedCheckBox;
import com.mitaria.utils.ExtendedCheckBoxListAdapter;
import com.mitaria.utils.FavoritesManager;
import com.mitaria.utils.FileUtil;
import com.mitaria.utils.HistoryManager;
import com.mitaria.utils.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnInitListener because the TextToSpeech created in onActivityResult reports back to
 * onInit here.
 */
public class Main extends ListActivity implements TextToSpeech.OnInitListener {
	
	private static final String TAG = "Main";
	/**
	 * Values of mSpinnerPos: position 0 searches from the English column to the other column, and
	 * position 1 searches the reverse way.
	 */
	private static final int DICT_POS_LANG_1 = 0;
	private static final int DICT_POS_LANG_2 = 1;
	
	private DBAdapter db;
    /**
     * Holds only the most recent lookup, because each queryDb call replaces it; onDestroy can
     * cancel only this one.
     */
    private AsyncTask<Void, Void, Void> mTaskDb = null;
    
	/**
	 * Replaced by showFavorites and by each finished lookup; the click and long-click handlers
	 * index into whichever adapter was set last.
	 */
	private ExtendedCheckBoxListAdapter arrayAdapter;	
	private AutoCompleteTextView searchBox;
	
	/**
	 * A preference label rather than a Locale; getLocaleFromPrefs maps it, and its "en" prefix
	 * decides which half of an item is spoken.
	 */
	private String mPrefLocale;
	/**
	 * Stays null until the TTS data check succeeds, so speak() has to test it.
	 */
	private TextToSpeech mTts;
	
	/**
	 * Set in onPreExecute and cleared in onPostExecute, so a non-null value means a lookup dialog
	 * may still be on screen.
	 */
	private ProgressDialog mProgdialog;
	
	private SharedPreferences mSharedPrefs;
	/**
	 * Read again in onResume so that a change made on the Preferences screen applies to the next
	 * lookup.
	 */
	private int mSearchType = DBConstants.QUERY_TYPE_WORD_START;
	private boolean mIsSpeechEnabled = true;
	
	private ImageView mFlagFrom, mFlagTo;
    private View mFlagsView;
	
	private Animation mFadeInAnimation;
	
	/**
	 * Always 0 or 1; it is saved in onPause under PREF_SPINNER_POS and read back in onCreate.
	 */
	private int mSpinnerPos;
	/**
	 * Launch counter kept in preferences under "num_execs".
	 */
	private int mNumExecs = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.search);
	    
	    mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        
        // If first execution, show welcome message
        mNumExecs = mSharedPrefs.getInt("num_execs", 0);
        // The stored count is 0 only before the first commit below, so the welcome shows on the
        // first launch; that run then stores 1.
        if (mNumExecs == 0) {
            Util.showInfoDialog(this, R.string.welcome);
        }
        
        // keep track of num of executions
        editor.putInt("num_execs", ++mNumExecs);
        editor.commit();
        
	    db = new DBAdapter(this);
	    // Opened here and closed only in onDestroy, because background lookups use it for the
	    // whole life of the activity.
	    db.open();
	    	    
	    mIsSpeechEnabled = mSharedPrefs.getBoolean(Constants.PREF_ENABLE_TTS, true);
	    mPrefLocale = mSharedPrefs.getString(Constants.PREF_TTS_LOCALE, null);
	    // With no stored choice, a device set to English gets the other-language voice, and any
	    // other device language gets the UK English voice.
	    if (mPrefLocale == null) {
	    	if (Locale.getDefault().getLanguage().equals("en")) {
	    		mPrefLocale = Constants.LOCALE_NAME_OTHER;
	    	} else {
	    		mPrefLocale = Constants.LOCALE_NAME_EN_UK;
	    	}
	    }

	    // Check to see if TTS files exist. 
	    Intent checkIntent = new Intent();
	    checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	    // The request code is matched in onActivityResult. Until the check passes, mTts stays null
	    // and speak() does nothing.
	    startActivityForResult(checkIntent, Constants.TTS_DATA_CHECK_CODE);
	    
	    mSearchType = getSearchType(mSharedPrefs.getString(Constants.PREF_SEARCH_TYPE, Constants.SEARCH_TYPE_DEFAULT));
	    
	    // The favorites must be loaded into the static FavoritesManager before showFavorites
	    // builds the initial list from them.
	    FavoritesManager.setFavoritesFromSting(mSharedPrefs.getString(Constants.PREF_FAVORITES, null));
	    showFavorites();
	    
	    // History is loaded before setHistoryArrayAdapter below copies it into the autocomplete
	    // box.
	    HistoryManager.setHistoryFromSting(mSharedPrefs.getString(Constants.PREF_HISTORY, null));
	    
	    searchBox = findViewById(R.id.edit_text_search);
	    setHistoryArrayAdapter();

	    ImageButton btnSearch = findViewById(R.id.btn_search);
	    btnSearch.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            String query = searchBox.getText().toString();	
			    // The lookup uses lower case while history keeps the text as typed. Unlike the
			    // Enter handler, this path has no empty check: an empty box reaches queryDb, which
			    // shows favorites, and is also passed to addToHistory.
			    queryDb(query.toLowerCase());			    
			    HistoryManager.addToHistory(query);
			    // Rebuilt after every addition because the autocomplete adapter holds a copy of
			    // the history array.
			    setHistoryArrayAdapter();
	        }
	    });
	    
	    ImageButton btnClear = findViewById(R.id.btn_clear);
	    btnClear.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Clears only non-empty text; queryDb("") then swaps the results for the favorites
	        	// list.
	        	if (searchBox.getText().toString().length() > 0) {
					searchBox.setText("");
					queryDb("");
				}
	        }
	    });
	    
        mFlagFrom = findViewById(R.id.flag_from);
        mFlagTo = findViewById(R.id.flag_to);
        mFlagsView = findViewById(R.id.flags_layout);
        
        // Direction is restored before updateUI so the flags match the saved position on start.
        mSpinnerPos = mSharedPrefs.getInt(Constants.PREF_SPINNER_POS, DICT_POS_LANG_1);
        mFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        updateUI();
        
        mFlagsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeDictionaryDirection();
            }      
        });

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        	public boolean onItemLongClick(AdapterView<?> o, View v, int i, long l){
        		// A long press shares both halves of the pressed row and consumes the event, so no
        		// short click follows.
        		ExtendedCheckBox item = (ExtendedCheckBox)arrayAdapter.getItem(i);
        		Util.share(Main.this, item.getText(), item.getText2());
        		return true;
        	 }
        });
	    
        searchBox.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter is handled. It is consumed even when the box is
				// empty, so an empty Enter does nothing.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					String query = searchBox.getText().toString();
					if (query.length() > 0) {
						queryDb(query.toLowerCase());						
						HistoryManager.addToHistory(query);
					    setHistoryArrayAdapter();
					}
					return true;
				}
				return false;
			}
		});
        
        // if not first inflation, reset view to previous state
        if (savedInstanceState != null) {
			// Restores view state such as the search box text. The list was reset to favorites by
			// showFavorites above, so a non-empty text is looked up again to bring the results
			// back.
			super.onRestoreInstanceState(savedInstanceState);
			// refresh current search
			String text = searchBox.getText().toString();
			if (text.length() > 0) {
				queryDb(text.toLowerCase());
			}
        } else {
        
		    // Parse incoming intent 
		    Intent startingIntent = getIntent();
		    String action = startingIntent.getAction();
		    String type = startingIntent.getType();
		    
		    // The custom search action is handled only with a plain-text type and a non-null query
		    // extra.
		    if (action.equals(Constants.INTENT_ACTION_SEARCH)) {
		    	if ("text/plain".equals(type)) {
				    String query = startingIntent.getStringExtra(Constants.INTENT_EXTRA_QUERY);
				    if (query != null) {
				    	searchBox.setText(query);
				    	
				    	String language = startingIntent.getStringExtra(Constants.INTENT_EXTRA_LANGUAGE);
				    	
				    	if (language != null) {
				    		// The comparison ignores case: "EN" or "en" selects position 0, and
				    		// any other non-null language, such as "it", selects position 1.
				    		if (language.equalsIgnoreCase("en")) {
				    			mSpinnerPos = DICT_POS_LANG_1;
				    		} else {
				    			mSpinnerPos = DICT_POS_LANG_2;
				    		}
				    		// The flags show the position just set. Without a language extra the
				    		// query is put in the box but no lookup runs.
				    		updateUI();
				    		
				    		queryDb(query.toLowerCase());
				    	}
				    }
		    	}
		    }
        }
	}
	
	private void changeDictionaryDirection() {
		// Toggles between the two positions: 0 becomes 1 and 1 becomes 0.
		mSpinnerPos = (mSpinnerPos + 1) % 2;
	    updateUI();
	}
	
	private void updateUI() {
		
	    // Position 0 shows flag1 as the source and flag2 as the target, and position 1 swaps them;
	    // both flags replay the fade on each change.
	    if (mSpinnerPos == DICT_POS_LANG_1) {			
			mFlagFrom.setImageResource(R.drawable.flag1);
	    	mFlagTo.setImageResource(R.drawable.flag2);
        } else {
        	mFlagFrom.setImageResource(R.drawable.flag2);
        	mFlagTo.setImageResource(R.drawable.flag1);
        }
	    mFlagTo.startAnimation(mFadeInAnimation);
		mFlagFrom.startAnimation(mFadeInAnimation);
	}
	
	private void setHistoryArrayAdapter() {
	    int size = HistoryManager.HISTORY.size();
	    // Takes a snapshot of HISTORY at this moment, so later changes to the history need another
	    // call.
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, HistoryManager.HISTORY.toArray(new String[size]));
	    searchBox.setAdapter(adapter);
	}
		
	@Override
	protected void onNewIntent(Intent intent) {
	    
	    // Parse incoming intent 
	    String action = intent.getAction();
	    String type = intent.getType();
	    
	    // A system search always runs the lookup in the current direction, while the custom action
	    // below changes the direction and searches only when a language extra is present.
	    if (action.equals(Intent.ACTION_SEARCH)) {
	    	String query = intent.getStringExtra(SearchManager.QUERY);
	    	if (query != null) {
		    	searchBox.setText(query);
		    	queryDb(query.toLowerCase());
	    	}
	    }
	    else if (action.equals(Constants.INTENT_ACTION_SEARCH)) {
	    	if ("text/plain".equals(type)) {
			    String query = intent.getStringExtra(Constants.INTENT_EXTRA_QUERY);
			    if (query != null) {
			    	searchBox.setText(query);
			    	
			    	String language = intent.getStringExtra(Constants.INTENT_EXTRA_LANGUAGE);
			    	
			    	if (language != null) {
			    		if (language.equalsIgnoreCase("en")) {
			    			mSpinnerPos = DICT_POS_LANG_1;
			    		} else {
			    			mSpinnerPos = DICT_POS_LANG_2;
			    		}
			    		// The flags show the position just set. No lookup runs when the language
			    		// extra is absent.
			    		updateUI();
			    		
			    		queryDb(query.toLowerCase());
			    	}
			    }
		    }
	    }
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {	    
        if (v != null) {
        	if (mIsSpeechEnabled) {
	        	// In position 0 the row holds (English, other) and in position 1 it holds (other,
	        	// English). The English half is spoken when the locale label starts with "en": in
	        	// position 0 that is getText, and in position 1 it is getText2.
	        	ExtendedCheckBox item = (ExtendedCheckBox) arrayAdapter.getItem(position);        	
	        	if (mSpinnerPos == DICT_POS_LANG_1) {
	        		// Dictionary order: en-it
	        		// so if the TTS locale is English we speak out the first part of the item,
	        		// otherwise the second part
	        		if (mPrefLocale.startsWith("en")) {
	        			speak(item.getText());
	        		} else {
		        		speak(item.getText2());
	        		}
	        	} else {
	        		if (mPrefLocale.startsWith("en")) {
	        			speak(item.getText2());
	        		} else {
		        		speak(item.getText());
	        		}
	        	}
        	}
        }
    }

	@Override
	public void onResume() {		
		// Picks up changes made on the Preferences screen. mPrefLocale is not read again here, so
		// a changed TTS locale takes effect only in a new onCreate.
		mIsSpeechEnabled = mSharedPrefs.getBoolean(Constants.PREF_ENABLE_TTS, true);
		mSearchType = getSearchType(mSharedPrefs.getString(Constants.PREF_SEARCH_TYPE, Constants.SEARCH_TYPE_DEFAULT));
		
		// refresh the favorites list
		showFavorites();
		
		super.onResume();
    }
	
	@Override
	public void onPause() {
        if (mSharedPrefs != null) {
	        // Saves everything the next onCreate reads back; commit writes synchronously, before
	        // the activity can be stopped.
	        SharedPreferences.Editor editor = mSharedPrefs.edit();
	        editor.putString(Constants.PREF_FAVORITES, FavoritesManager.favoritesToSting());
	        editor.putString(Constants.PREF_HISTORY, HistoryManager.historyToSting());
	        editor.putInt(Constants.PREF_SPINNER_POS, mSpinnerPos);
	        editor.commit();
        }
		super.onPause();
    }
	
	@Override
	public void onDestroy() {
		// Dismissed here so that no dialog outlives the activity's window.
		if (mProgdialog != null && mProgdialog.isShowing()) {
			mProgdialog.dismiss();
		}
	    // Cancelled before the database closes. Cancelling also stops onPostExecute from touching
	    // the destroyed activity.
	    if (mTaskDb != null && mTaskDb.getStatus() != AsyncTask.Status.FINISHED) {
	    	mTaskDb.cancel(true);
	    }
	    // Closed only after the cancel above, so a cancelled lookup is the only one that could
	    // still be using it.
	    db.close();
	    
	    if (mTts != null) {
	    	// Stops any utterance in progress and releases the engine.
	    	mTts.stop();
	    	mTts.shutdown();
	    }
	    super.onDestroy();
    }
	
	private void showFavorites() {
	    // A fresh adapter filled in the order FAVORITES.values() yields; it replaces any search
	    // results.
	    arrayAdapter = new ExtendedCheckBoxListAdapter(this);
	    List<ExtendedCheckBox> items = new ArrayList<ExtendedCheckBox>(FavoritesManager.FAVORITES.values());
	    
	    for (ExtendedCheckBox item : items) {
	    	arrayAdapter.addItem(item);
	    }        
	    setListAdapter(arrayAdapter);
	}
	
	private void queryDb(final String text) {
		try {
		    // Hides the keyboard before showing results. Any failure is only printed, so the
		    // lookup still runs.
		    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(searchBox.getApplicationWindowToken(), 0);
		} catch(Exception e) {
		    e.printStackTrace();
		}
		
		// The empty check comes before trimming, so "  " passes it and a lookup runs with the
		// trimmed text "".
		if (text == null || text.length() == 0) {
			showFavorites();			
			return;
		}
		// otherwise perform dictionary lookup
        mTaskDb = getDbTask(text.trim());
        // Each call starts a new task; an earlier task that is still running is not cancelled and
        // can finish later.
        mTaskDb.execute();
	}
	
	private AsyncTask<Void, Void, Void> getDbTask(final String text) {
		return new AsyncTask<Void, Void, Void>() {

            // Filled on the background thread and read in onPostExecute on the UI thread, after
            // doInBackground has returned.
            private List<ExtendedCheckBox> elems = new LinkedList<ExtendedCheckBox>();

            @Override
            protected void onPreExecute() {
            	// Indeterminate and not cancelable, so input is blocked until onPostExecute
            	// dismisses it.
            	mProgdialog = ProgressDialog.show(Main.this, null, getString(R.string.loading_wait), true, false);
            }
            
			@Override
			protected Void doInBackground(Void... arg0) {
				// Direction and mSearchType are read when the task runs, not when it was created.
				boolean leftToRightSearch = mSpinnerPos == DICT_POS_LANG_1;
				String normalizedText = Util.normalizeString(text);
				
				// The normalized text is what gets matched, together with the search type and the
				// direction.
				Cursor cursor = db.query(normalizedText, mSearchType, leftToRightSearch);
				try {
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
				    		String it = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_OTHER));		    		
				    		String en = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_EN));
				    		
				    		// Favorite state is looked up by the en/it pair
				    		boolean isFavorite = FavoritesManager.isFavorite(FavoritesManager.getFavoriteKey(en, it));			    		
				    		// The source language comes first: with leftToRightSearch true the row
				    		// is (en, it), otherwise (it, en).
				    		ExtendedCheckBox item = leftToRightSearch ? new ExtendedCheckBox(en, it, isFavorite) : new ExtendedCheckBox(it, en, isFavorite);
				    		elems.add(item);
				    		
				    		cursor.moveToNext();
				        }
					}
				} finally {
					// Closed in finally so the cursor is released even if reading a row throws.
					cursor.close();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
			    // Create ArrayAdapter using the results.
			    arrayAdapter = new ExtendedCheckBoxListAdapter(Main.this);			    
			    for (ExtendedCheckBox next : elems) {
			        arrayAdapter.addItem(next);
			    }			        
			    setListAdapter(arrayAdapter);
			    
			    // All done.  Clean up.			    
			    mProgdialog.dismiss();
			    // Cleared so that onDestroy does not try to dismiss a dialog that is already gone.
			    mProgdialog = null;
			}

		};
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
	    switch (item.getItemId()) {
	    	case R.id.favorites:
	    		CharSequence[] items;
	    		
	    		// backup/restore only when external storage is mounted
	    		boolean isSdPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    		CharSequence[] itemsWithoutSd = {getString(R.string.export_favorites), getString(R.string.clear_favorites)};
	    		
	    		if (isSdPresent) {
		    		items = new CharSequence[]{getString(R.string.export_favorites), getString(R.string.clear_favorites), getString(R.string.backup_favorites), getString(R.string.restore_favorites)};
		    	} else {
		    		items = itemsWithoutSd;
		    	}
	    		
	    		AlertDialog.Builder builderFavs = new AlertDialog.Builder(this);
	    		builderFavs.setTitle(getString(R.string.favorites));
	    		builderFavs.setItems(items, new DialogInterface.OnClickListener() {
	    	        public void onClick(DialogInterface dialog, int which) {
	    	        	switch (which) {
	    	        		// export
	    	        		case 0:
	    	        			Intent i = new Intent(Intent.ACTION_SEND);
	    	        			i.setType("text/plain");
	    	        			// Shares the text from exportFavorites through the system chooser.
	    	        			i.putExtra(Intent.EXTRA_TEXT, FavoritesManager.exportFavorites());
	    	        			startActivity(Intent.createChooser(i, getString(R.string.export_favorites)));
	    	        			break;
	    	        		// clear favorites
	    	        		case 1:
	    	        			AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
	    	        			builder.setMessage(getString(R.string.clear_favorites_prompt))
				    	               .setCancelable(true)
				    	               .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				    	                   public void onClick(DialogInterface dialog, int id) {
				    	                	   FavoritesManager.setFavoritesFromSting("");
				    	                	   // Rebuilt right away so the list matches the
				    	                	   // favorites just replaced in FavoritesManager.
				    	                	   showFavorites();
				    	                   }
				    	               })
				    	               .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				    	                   public void onClick(DialogInterface dialog, int id) {
				    	                        dialog.cancel();
				    	                   }
				    	               });
				    	        AlertDialog alert = builder.create();
				    	        alert.show();
	    	        			break;
	    	        		// backup favorites
	    	        		case 2:
	    	        			AlertDialog.Builder builderBackup = new AlertDialog.Builder(Main.this);
	    	        			builderBackup.setMessage(getString(R.string.backup_favorites_prompt))
				    	               .setCancelable(true)
				    	               .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				    	                   public void onClick(DialogInterface dialog, int id) {
				    	                	   // Writes the same serialized format that onPause
				    	                	   // stores, so restore can read it back with
				    	                	   // setFavoritesFromSting.
				    	                	   boolean isSuccess = FileUtil.writeInSdCard(Constants.BACKUP_FILE_NAME, FavoritesManager.favoritesToSting());
				    	                	   if (isSuccess) {
				    	                		   Toast.makeText(getApplicationContext(), R.string.backup_favorites_success, Toast.LENGTH_SHORT).show();
				    	                	   } else {
				    	                		   Toast.makeText(getApplicationContext(), R.string.backup_favorites_error, Toast.LENGTH_SHORT).show();
				    	                	   }
				    	                   }
				    	               })
				    	               .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				    	                   public void onClick(DialogInterface dialog, int id) {
				    	                        dialog.cancel();
				    	                   }
				    	               });
				    	        AlertDialog alertBackup = builderBackup.create();
				    	        alertBackup.show();
	    	        			break;
	    	        		// restore favorites
	    	        		case 3:
	    	        			AlertDialog.Builder builderRestore = new AlertDialog.Builder(Main.this);
	    	        			builderRestore.setMessage(getString(R.string.restore_favorites_prompt))
				    	               .setCancelable(true)
				    	               .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				    	                   public void onClick(DialogInterface dialog, int id) {
				    	                	   String fileContent = FileUtil.readFromSdCard(Constants.BACKUP_FILE_NAME);
				    	                	   // A null result means the file could not be read,
				    	                	   // and the current favorites are kept.
				    	                	   if (fileContent != null) {
				    	                		   // The content is trimmed before parsing.
				    	                		   FavoritesManager.setFavoritesFromSting(fileContent.trim());
				    	                		   showFavorites();
				    	                		   Toast.makeText(getApplicationContext(), R.string.restore_favorites_success, Toast.LENGTH_SHORT).show();
				    	                	   } else {
				    	                		   Toast.makeText(getApplicationContext(), R.string.restore_favorites_error, Toast.LENGTH_SHORT).show();
				    	                	   }
				    	                   }
				    	               })
				    	               .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				    	                   public void onClick(DialogInterface dialog, int id) {
				    	                        dialog.cancel();
				    	                   }
				    	               });
				    	        AlertDialog alertRestore = builderRestore.create();
				    	        alertRestore.show();
	    	        			break;
	    	        	  	default:
	    	        		break;
	    	        	}
	    	        }
	    		});
	    		AlertDialog alertFavs = builderFavs.create();
	    		alertFavs.show();
	    		return true;
	        case R.id.settings:
	            intent = new Intent(this, Preferences.class);
	            startActivity(intent);
	            return true;
	        case R.id.clear_history:
	        	// Clears the in-memory history; the empty history is saved by the next onPause.
	        	HistoryManager.HISTORY.clear();
	        	setHistoryArrayAdapter();
	        	return true;
	        case R.id.share:
	            intent = new Intent(Intent.ACTION_SEND);
	            intent.setType("text/plain");
	            // Shares the app's store link text through the chooser.
	            intent.putExtra(Intent.EXTRA_TEXT, getText(R.string.android_market_share_link).toString());
	            startActivity(Intent.createChooser(intent, getString(R.string.share)));
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }	
	}
	
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == Constants.TTS_DATA_CHECK_CODE) 
		{
			// A passing check creates the engine with this activity as listener; the language is
			// set later in onInit.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) 
			{
				// This means the TTS engine can be started.
				mTts = new TextToSpeech(this, this);
			} 
			else if (mIsSpeechEnabled) 
			{
				// If check TTS data failed, then prompt user to install the data.	
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.tts_prompt))
					   .setCancelable(false)
                	   .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
               		   public void onClick(DialogInterface dialog, int id) {
               			   // After an install, mTts stays null in this instance because it is
               			   // created only in the passing branch above.
               			   Intent installIntent = new Intent();
               			   installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
               			   startActivity(installIntent);
               		   }
                   })
                   .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	    SharedPreferences.Editor editor = mSharedPrefs.edit();
               	        	editor.putBoolean(Constants.PREF_ENABLE_TTS, false);
               	        	editor.commit();
                            dialog.cancel();
                       }
                   });
            	AlertDialog alert = builder.create();
            	alert.show();
			}
		}
	}

    
    /**
     * Called when the TTS engine is initialized.  Used to set the spoken
     * language.
     */
	public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The language comes from mPrefLocale. A missing or unsupported language is only
            // logged, and the engine is kept.
            int result = mTts.setLanguage(getLocaleFromPrefs());
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // If the language is not good, there's nothing we can do.
                Log.e(TAG, "Language is not available.");
            }
        } else {
            // Initialization failed.
            Log.e(TAG, "Could not initialize TextToSpeech.");
        }
    }

    /**
     * Speak the given string.
     */
    protected final void speak(String text) {
        if (mTts != null) {
        	// QUEUE_FLUSH drops any utterance in progress, so tapping another row cuts off the
        	// previous word.
        	mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
        
	private Locale getLocaleFromPrefs() {
        // Maps the three known labels to locales; any other label falls back to DEFAULT_LOCALE.
        if (mPrefLocale.equals(Constants.LOCALE_NAME_OTHER)) {
			return Constants.OTHER_LOCALE;
        } else if (mPrefLocale.equals(Constants.LOCALE_NAME_EN_US)) {
            return Constants.US_LOCALE;
        } else if (mPrefLocale.equals(Constants.LOCALE_NAME_EN_UK)) {
            return Constants.UK_LOCALE;
        } else {
        	return Constants.DEFAULT_LOCALE;
        }
	}
	
	/**
	 * Maps the preference label to the type passed to db.query. "Word start" and any unknown label
	 * give QUERY_TYPE_WORD_START.
	 */
	private int getSearchType(String pref) {
		if (pref.equals(Constants.SEARCH_TYPE_EXACT_MATCH)) {
			return DBConstants.QUERY_TYPE_EXACT_MATCH;
        } else if (pref.equals(Constants.SEARCH_TYPE_ANY_SUBSTRING)) {
        	return DBConstants.QUERY_TYPE_ANY_SUBSTRING;
		} else {
        	return DBConstants.QUERY_TYPE_WORD_START;
		}
	}
}
