/*
 * Edits an ID or SSID together with a password in a dialog, checks them against rules that depend
 * on the mode, and reports the accepted pair as one string. onBindDialogView fills the fields from
 * values passed to setAuthInfo, labels them according to setAuthMode, and wires the layout's own
 * Yes/No buttons. The Yes handler checks byte lengths and allowed characters, and shows an alert
 * for the first rule that fails. Otherwise it sets mSaveBoolean and dismisses the dialog, and
 * onDialogClosed then sends "id####password" to the stored listener and keeps it for getSSIDPW.
 * setAuthInfo and setAuthMode should be called before the dialog opens, because binding reads
 * both.
 */
package comb.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import comb.SportCam.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AuthConfigurationPreference extends DialogPreference implements CompoundButton.OnCheckedChangeListener {

	/**
	 * These views are looked up in onBindDialogView, so they stay null until the dialog has been
	 * shown once; onDialogClosed and onCheckedChanged use them without checking.
	 */
	private EditText id_edit, password_edit;
	/**
	 * The override below keeps the listener here instead of handing it to the base class, and
	 * onDialogClosed calls it directly without a null check, so it must be set before a save
	 * succeeds.
	 */
	OnPreferenceChangeListener preferenceListener;
	private Button mConfCancelButton, mConfOkButton;
	private TextView id_text,title_text;
	/**
	 * mIdStr and mPasswordStr are the values shown each time the dialog opens, and Cancel leaves
	 * them unchanged.
	 */
	private String mIdStr, mPasswordStr,mMacStr;
	private String mModelStr;
	private Context mContext;
	/**
	 * Holds one of the three mode constants below; any other value keeps the layout's default
	 * labels, and Yes then does nothing.
	 */
	private int mAuthMode;
	public static final int WEB_MODE = 0;
	public static final int AP_MODE = 1;
	public static final int STA_MODE = 2;
	private String preferenceValue = "";
	/**
	 * The last pair accepted, in "id####password" form; it is null until the first successful
	 * save.
	 */
	private String mSSIDPW;
	/**
	 * Only a Yes that passes validation sets this, and onDialogClosed clears it after sending, so
	 * closing the dialog any other way sends nothing.
	 */
	private boolean mSaveBoolean = false;
	private CheckBox mShowPasswordCheckBox;

	public AuthConfigurationPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setDialogLayoutResource(R.layout.custom_auth_dialog_preference);
	}

	public AuthConfigurationPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setDialogLayoutResource(R.layout.custom_auth_dialog_preference);
	}

	public void setAuthInfo(String newIdStr, String newPasswordStr) {

		mIdStr = newIdStr;
		mPasswordStr = newPasswordStr;
	}

	public void setAuthMode(int newMode) {

		mAuthMode = newMode;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray typedArray, int index) {
		return typedArray.getString(index);
	}

	@Override
	protected void onPrepareDialogBuilder(android.app.AlertDialog.Builder builder) {
		// The layout supplies its own buttons
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void setOnPreferenceChangeListener (OnPreferenceChangeListener onPreferenceChangeListener) {
		preferenceListener = onPreferenceChangeListener;
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When restoring, the stored string is read, and the current field value "" is the
		// fallback if nothing is stored; otherwise the XML default is stored.
		if (restoreValue) {
			preferenceValue = getPersistedString(preferenceValue);
		}
		else {
			// The default comes from onGetDefaultValue, so it is a String read from XML, or null.
			preferenceValue = (String)defaultValue;
			persistString(preferenceValue);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		// The text is read before the flag is checked; the edits exist because the dialog was
		// bound before it could close.
		String id_str = id_edit.getText().toString();
		String password_str = password_edit.getText().toString();

		// The pair is joined with "####", so ID "cam01" and password "secret12" become
		// "cam01####secret12". The listener's return value is ignored, and the combined string is
		// kept in mSSIDPW in every case.
		if(mSaveBoolean){
			
			preferenceListener.onPreferenceChange(this,id_str+"####"+password_str);
			
			mSSIDPW = id_str+"####"+password_str;
			mSaveBoolean = false;
		}

		super.onDialogClosed(positiveResult);
	}

	public void onBindDialogView(View view) {

		title_text = (TextView) view.findViewById(R.id.wifi_login_title_text);
		id_edit = (EditText) view.findViewById(R.id.wifi_login_editId);
		password_edit = (EditText) view.findViewById(R.id.wifi_login_editPassword);
		id_text = (TextView) view.findViewById(R.id.wifi_login_id_text);
		mShowPasswordCheckBox = (CheckBox) view.findViewById(R.id.wifi_show_password_checkbox);
		// A null value shows an empty field, and surrounding whitespace in stored values is
		// trimmed before display.
		if (mIdStr == null)
			id_edit.setText("");
		else
			id_edit.setText(mIdStr.trim());

		if (mPasswordStr == null)
			password_edit.setText("");
		else
			password_edit.setText(mPasswordStr.trim());

		// Only AP_MODE also replaces the dialog title with a string resource; the other modes
		// change just the ID label.
		if (mAuthMode == WEB_MODE) {
			id_text.setText("ID");
		} else if (mAuthMode == AP_MODE) {
			String wifi_auth_type_str = mContext.getString(R.string.wifi_auth_type);
			title_text.setText(wifi_auth_type_str);
			id_text.setText("SSID");
		}
		else if(mAuthMode == STA_MODE){
			id_text.setText("SSID");
		}

		// Cancel clears the save flag before dismissing, so onDialogClosed skips the listener; any
		// edits are lost because the next bind refills the fields from mIdStr and mPasswordStr.
		mConfCancelButton = (Button) view.findViewById(R.id.conf_cencel_button);
		String no_str = mContext.getString(R.string.str_no);
		mConfCancelButton.setText(no_str);
		mConfCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setAuthInfo(mIdStr, mPasswordStr);
				mSaveBoolean = false;
				getDialog().dismiss();
			}
		});

		mConfOkButton = (Button) view.findViewById(R.id.conf_ok_button);
		String yes_str = mContext.getString(R.string.str_yes);
		mConfOkButton.setText(yes_str);
		mConfOkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Lengths are counted in bytes from the default charset, so a non-ASCII character
				// can count as more than one.
				String id_str = id_edit.getText().toString();
				String passwd_str = password_edit.getText().toString();
				byte tmpIDData[], tmpPWData[];

				tmpIDData = id_str.getBytes();
				tmpPWData = passwd_str.getBytes();
				// In web mode the ID and the password each need 5 to 32 bytes made of letters,
				// digits, '-' or '_'. For example, "user1"/"pass1" passes, while "user" is too
				// short; only the first failing check is reported.
				if (mAuthMode == WEB_MODE) {

					if (tmpIDData == null)
						alert_ok_dialog(mContext.getString(R.string.id_is_empty));
					else {
						if (tmpIDData.length < 5)
							alert_ok_dialog(mContext.getString(R.string.id_is_too_short));
						else if (tmpIDData.length > 32)
							alert_ok_dialog(mContext.getString(R.string.id_is_too_long));
						else {
							if (tmpPWData == null)
								alert_ok_dialog(mContext.getString(R.string.pw_is_empty));
							else {
								if (tmpPWData.length < 5)
									alert_ok_dialog(mContext.getString(R.string.pw_is_too_short));
								else if (tmpPWData.length > 32)
									alert_ok_dialog(mContext.getString(R.string.pw_is_too_long));
								else {
									if (!check_valid_auth_string(id_str))
										alert_ok_dialog(mContext.getString(R.string.id_character_is_invalid));
									else {
										if (!check_valid_auth_string(passwd_str))
											alert_ok_dialog(mContext.getString(R.string.pw_character_is_invalid));
										else {
											// The flag must be set before dismiss, because
											// dismissing triggers onDialogClosed, which reads it.
											mSaveBoolean = true;
											getDialog().dismiss();
										}
									}
								}
							}
						}
					}
				} else if (mAuthMode == AP_MODE) {

					// In AP mode the SSID needs 5 to 12 bytes of letters, digits, '-' or '_', and
					// the password needs 8 to 12 bytes of letters and digits only. For example,
					// "cam-01"/"abc12345" passes, but "abc_12345" is rejected as a wrong password.
					if (tmpIDData == null)

						alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
					else {
						if (tmpIDData.length > 12)

							alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
						else {
							if (tmpIDData.length < 5 && tmpIDData.length >= 0) {

								alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
							} else {
								if (tmpPWData == null)

									alert_ok_dialog(mContext.getString(R.string.pw_is_wrong));
								else {
									if (tmpPWData.length > 12)
										alert_ok_dialog(mContext.getString(R.string.pw_is_wrong));
									else {
										if (tmpPWData.length < 8 && tmpIDData.length >= 0) {
											alert_ok_dialog(mContext.getString(R.string.pw_is_wrong));
										} else {

											if (tmpIDData.length != 0 && !check_valid_auth_ssid(id_str)) {
												alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
											} else if (!check_valid_auth_pw(passwd_str)) {
												alert_ok_dialog(mContext.getString(R.string.pw_is_wrong));
											} else {
												mSaveBoolean = true;
												getDialog().dismiss();

											}

										}
									}
								}
							}
						}

					}
				}
				else if(mAuthMode == STA_MODE){
					
					// In STA mode the SSID needs 5 to 32 bytes and the password 8 to 32 bytes,
					// both made of letters, digits, '-' or '_'.
					if (tmpIDData == null)

						alert_ok_dialog(mContext.getString(R.string.ssid_is_empty));
					else {
						if (tmpIDData.length < 5)

							alert_ok_dialog(mContext.getString(R.string.ssid_is_5_limit));
						else if (tmpIDData.length > 32){
						
							alert_ok_dialog(mContext.getString(R.string.ssid_is_too_long));
							
						}	else {
							if (tmpPWData == null)

								alert_ok_dialog(mContext.getString(R.string.pw_is_empty));
							else {
								if (tmpPWData.length < 8){
									alert_ok_dialog(mContext.getString(R.string.pw_is_too_short));
								}
								else if (tmpPWData.length > 32){
									alert_ok_dialog(mContext.getString(R.string.pw_is_too_long));
								}	else {

									if (tmpIDData.length == 0) {
									} else {
										if (!check_valid_auth_string(id_str))
											alert_ok_dialog(mContext.getString(R.string.id_character_is_invalid));
										else{

											if (!check_valid_auth_string(passwd_str)){
												alert_ok_dialog(mContext.getString(R.string.pw_character_is_invalid));
											}
											else {
												mSaveBoolean = true;
												getDialog().dismiss();
											}

										}

									}
								}

							}

						}
					}
				}

			}
		});
		// The class itself handles the checkbox, switching password masking in onCheckedChanged.
		mShowPasswordCheckBox.setOnCheckedChangeListener(this);
		super.onBindDialogView(view);

	}

	private String getString(int wifiAuthType) {
		return null;
	}

	public String getSSIDPW(){
		return mSSIDPW;
	}
	/**
	 * The pattern matches any text that holds a character other than an ASCII letter, a digit, '-'
	 * or '_', so finding a match means the text is invalid. An empty string has no such character
	 * and passes. The check runs on the upper-cased text.
	 */
	private boolean check_valid_auth_string(String auth_str) {
		Pattern p;
		Matcher m;
		boolean tmpBool = false;

		String strKeyword = auth_str;
		String strKeywordU = strKeyword.toUpperCase();

		p = Pattern.compile(".*[^-_a-zA-Z0-9].*");
		m = p.matcher(strKeywordU);

		tmpBool = m.find();

		if (tmpBool)
			return false;
		else
			return true;
	}
	/**
	 * Applies the same character rule as check_valid_auth_string; it is used for the AP-mode SSID.
	 */
	private boolean check_valid_auth_ssid(String auth_str) {
		Pattern p;
		Matcher m;
		boolean tmpBool = false;

		String strKeyword = auth_str;
		String strKeywordU = strKeyword.toUpperCase();

		p = Pattern.compile(".*[^-_a-zA-Z0-9].*");
		m = p.matcher(strKeywordU);

		tmpBool = m.find();

		if (tmpBool)
			return false;
		else
			return true;
	}	
	/**
	 * Stricter than the other two checks: only ASCII letters and digits pass, so '-' and '_' are
	 * rejected.
	 */
	private boolean check_valid_auth_pw(String auth_str) {
		Pattern p;
		Matcher m;
		boolean tmpBool = false;

		String strKeyword = auth_str;
		String strKeywordU = strKeyword.toUpperCase();

		p = Pattern.compile(".*[^a-zA-Z0-9].*");
		m = p.matcher(strKeywordU);

		tmpBool = m.find();

		if (tmpBool)
			return false;
		else
			return true;
	}
	public void alert_ok_dialog(String title) { // alert dialog with a single OK button

		final String title_string = title;
		// The alert opens over the authentication dialog, which stays open so the user can correct
		// the input. Both OK and cancel just close the alert.
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this.getContext());

		alt_bld.setMessage(title_string).setCancelable(true)
		.setPositiveButton(mContext.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setOnCancelListener(new AlertDialog.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the password as plain text; unchecked restores the masked password
		// variation.
		if(isChecked){
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT);	
		}
		else{
			password_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);	
		}

	}
}
