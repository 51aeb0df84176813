/*
 * Collects a single-line name of up to 60 characters with the soft keyboard shown and returns it
 * to the calling activity through setResult. The launching intent must carry a FileManager
 * parcelable under LocalFileManager, which onClick uses to reject a name whose directory already
 * exists. An empty name or an existing one shows a toast and keeps the screen open. Cancel returns
 * an empty TEXT_RESULT with RESULT_CANCEL.
 */
package comb.SportCam;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;
import java.util.regex.Pattern;

public class TextEditAct extends Activity implements View.OnClickListener {

	private Button mOkButton = null;
	private Button mCancelButton = null;
	private EditText mEditText = null;
	/**
	 * Inside this class RESULT_OK names this value 100, hiding Activity.RESULT_OK, so the caller
	 * must compare the result code against TextEditAct.RESULT_OK.
	 */
	public final static int RESULT_OK = 100;
	public final static int RESULT_CANCEL =101;

	private int mFileManagerType;
	private FileManager mFileManager;

	public static final String TEXT_RESULT = "text_result";
  public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.texteditlayout);
		
		Intent init_intent = getIntent();
		
		// get FileManager type
		mFileManagerType = init_intent.getExtras().getInt("FileManagerType");
		// Read with getParcelable, so the caller must have put a FileManager here; onClick calls
		// it when OK is pressed.
		mFileManager = init_intent.getExtras().getParcelable("LocalFileManager");
		
		mOkButton = (Button)findViewById(R.id.ok_button);
		mCancelButton = (Button)findViewById(R.id.cancel_button);
		mEditText = (EditText)findViewById(R.id.text_edit);
		
		mEditText.setSingleLine();
		
		int maxLength = 60;
		InputFilter[] filterArray = new InputFilter[1];
		// LengthFilter truncates typed or pasted input at 60 characters instead of reporting an
		// error.
		filterArray[0] = new InputFilter.LengthFilter(maxLength);
		mEditText.setFilters(filterArray);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);  // Show Keyboard on startup
		
		// register button click listener
		mOkButton.setClickable(true);
		mOkButton.setOnClickListener(this);
		mCancelButton.setClickable(true);
		mCancelButton.setOnClickListener(this);
	}	

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	
	// set locale to English
	private void set_locale_english(){
		Locale locale = getResources().getConfiguration().locale;
		String locale_string = Locale.getDefault().getCountry();
		// Only when the default locale's country is none of US, UK and KR is the resource
		// configuration switched to English.
		if((locale_string.compareTo(LANGUAGE_US) != 0)&&(locale_string.compareTo(LANGUAGE_UK) != 0)&&(locale_string.compareTo(LANGUAGE_KR) != 0))
		{
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = Locale.ENGLISH;
			getResources().updateConfiguration(c,getResources().getDisplayMetrics());
        }

	}
	
	public void onSoftKeyboardShown(boolean is_shown){
		
	}
	
	
	public static boolean isValidFileName(String filename) {
		// The characters go inside a regex character class, where the doubled backslash stands for
		// one literal backslash; e.g. "clip1" is valid, "clip_1" fails on '_', and "   " fails
		// because it trims to empty.
		String filterStr = ":\\\\/%*?:|\"<>(){}.,|_^&@#$!~`'=";
		Pattern pattern = Pattern.compile("[" + filterStr + "]");
		
		if (filename == null || filename.trim().length() == 0) {
			return false;
		}
		
		return !pattern.matcher(filename).find();
	}
	
	
	public void onClick(View v) {
		if(v.getId() == R.id.ok_button){
			String tmp_string = mEditText.getText().toString();
			// The empty-string test is what rejects a blank name; a name of only spaces passes
			// this check.
			if(tmp_string == null || tmp_string.compareTo("") == 0){
				Toast.makeText(this, R.string.folder_name_empty_error, Toast.LENGTH_SHORT).show();
				return;
			}
			String strKeyword = tmp_string;
			strKeyword.toUpperCase() ;
			
			// Uses the untrimmed text, so the name checked is exactly the one returned in
			// TEXT_RESULT.
			boolean result = mFileManager.IsDirectoryExist(tmp_string);
			if(result == true){
				Toast.makeText(this, R.string.folder_already_exist, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent() ;
			i.putExtra(TEXT_RESULT, tmp_string) ;
			setResult(RESULT_OK, i);
		}
		else if(v.getId() == R.id.cancel_button){
			Intent i = new Intent() ;
			i.putExtra(TEXT_RESULT, "") ;
			setResult(RESULT_CANCEL, i);
		}
		// Reached after either button; both error paths above return before it, leaving the
		// activity open for another try.
		finish();
		overridePendingTransition(R.anim.leftin, R.anim.leftout);
	}
}
