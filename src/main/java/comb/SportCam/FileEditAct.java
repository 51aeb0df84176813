/*
 * Shows a small file-action menu chosen by the intent extras "from", "to", "sub_opt", "sub_opt2"
 * and "file_mode", and reports the tapped action back to the launcher. onCreate runs in two passes
 * over the same extras: the first picks a layout and binds click listeners, and the second enables
 * and shows those buttons and stores the file path, size and install path. onClick packs the
 * chosen operation name and the stored values into a result intent with code 200 and finishes.
 * Upgrade, download and YouTube share first check isConnectedBlackVueAP and may show a blocking
 * dialog instead.
 */
package comb.SportCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

public class FileEditAct extends Activity implements View.OnClickListener
{
	/**
	 * Key of the operation name that onClick returns; its values are the FILEOPER_OPER_* strings
	 * below.
	 */
	public static final String FILEOPER_OPER_TYPE				= "oper";
	public static final String 	FILEOPER_OPER_COPY 				= "copy";
	public static final String 	FILEOPER_OPER_CUT 				= "cut";
	public static final String	FILEOPER_OPER_PASTE 			= "paste";
	public static final String 	FILEOPER_OPER_DELETE 			= "delete";
	public static final String 	FILEOPER_OPER_RENAME 			= "rename";
	public static final String 	FILEOPER_OPER_CANCEL 			= "cancel";
	public static final String	FILEOPER_OPER_BACKUP 			= "backup";
	public static final String	FILEOPER_OPER_MOVE 		      	= "move";
	public static final String	FILEOPER_OPER_UPGRADE  			= "upgrade";
	public static final String	FILEOPER_OPER_FORMAT 			= "format";
	public static final String	FILEOPER_OPER_DOWNLOAD 		= "download";
	public static final String FILEOPER_OPER_YOUTUBE_SHARE = "youtube_share";

	public static final boolean USE_YOUTUBE_VIDEO_CHANNEL = false; //for YouTube video sharing
	
	/**
	 * Key of the incoming extra that selects the whole menu; its values are the FILEOPER_FROM_*
	 * strings.
	 */
	public static final String FILEOPER_FROM_TYPE 		= "from";
	public static final String	FILEOPER_FROM_EMPTY_DIR	= "empty_dir";
	public static final String	FILEOPER_FROM_FILLED_DIR	= "filled_dir";
	public static final String	FILEOPER_FROM_FILE 		= "file";
	public static final String	FILEOPER_FROM_BUTTON 		= "button";
	
	/**
	 * Key of the incoming extra that refines the directory and file menus; its values are the
	 * FILEOPER_TO_* strings.
	 */
	public static final String FILEOPER_TO_TYPE				= "to";
	public static final String	FILEOPER_TO_DELETEALL		= "deleteall";
	public static final String	FILEOPER_TO_SD_MANAGER		= "sd_manager";
	public static final String	FILEOPER_TO_DOWNLOAD_MANAGER		= "download_manager";
	
    public static final String	FILEOPER_TO_BACKUP 		= "backup";
	/**
	 * Read only when "to" is backup in a file menu; yes_int picks the backup layout and no_int the
	 * delete layout.
	 */
	public static final String	FILEOPER_SUB_OPTION		= "sub_opt";
	public static final String	FILEOPER_OPTION_YES_INTERNAL= "yes_int";
	public static final String	FILEOPER_OPTION_NO_INTERNAL= "no_int";

	/**
	 * Read only in Wi-Fi mode to decide whether delete is offered; a missing or empty value hides
	 * the button.
	 */
	public static final String	FILEOPER_SUB_OPTION2		= "sub_opt2";
	public static final String	FILEOPER_OPTION_YES_DELETE= "no_delete";
	public static final String	FILEOPER_OPTION_NO_DELETE= "yes_delete";

	/**
	 * Key of an int extra compared with FILEOPER_WIFI_MODE; getInt returns 0 for an absent key, so
	 * a missing extra counts as non-Wi-Fi mode.
	 */
	public static final String	FILEOPER_FILE_MODE 		= "file_mode";
	public static final int		FILEOPER_WIFI_MODE 		= 1;
	
	/**
	 * Keys read from the incoming intent; path and size are echoed back under path_result and
	 * file_size.
	 */
	public static final String	FILEOPER_FILE_PATH 		= "file_path";
	public static final String	FILEOPER_FILE_SIZE 		= "file_size";
	public static final String 	FILEOPER_PATH_RESULT 	= "path_result";
    public static final String FILEOPER_INSTALL_PATH = "install_path";
    public static final String FILEOPER_MICRO_SD_PATH = "micro_sd_path";
    public static final String FILEOPER_TEXT_RESULT	= "text_result";

	/**
	 * setResult is called with FILEOPER_RESULT_OK for every action here, cancel included, so the
	 * oper extra is what tells the actions apart.
	 */
	public static final int		FILEOPER_RESULT_OK 		= 200;
	public static final int		FILEOPER_RESULT_CANCEL 	= 201;
		
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_US = "US";
	
	/**
	 * Each button stays null unless the layout branch taken in onCreate binds it, so later code
	 * that touches a button relies on the same extras taking the same branch.
	 */
	private TextView	mTitleText;
	private Button 		mCutButton;
	private Button 		mPasteButton;
	private Button 		mCopyButton;
	private Button 		mDeleteButton;
	private Button 		mRenameButton;
	private Button 		mCancelButton;
	private Button 		mBackupButton;
	private Button 		mMoveButton;
	private Button 		mFormatButton; 
	private Button 		mUpgradeButton; 
    private Button      mDownloadButton;
		
	/**
	 * Filled in the second pass of onCreate and sent back by onClick; they keep null and 0 in
	 * menus that never read them, such as the paste menu.
	 */
	private String	 	mFilePath = null;
	private long		mFileSize = 0;

    /**
     * Set only for the sd_manager directory menus; it is the path the upgrade button returns
     * instead of mFilePath.
     */
    private String      mInstallPath = null;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Cleared because only the sd_manager branches below assign it.
        mInstallPath = null;
        
    	Locale locale = getResources().getConfiguration().locale;
    	Locale.getDefault().getCountry();
    	
    	// getExtras is dereferenced directly throughout, so the launching intent must carry an
    	// extras bundle or onCreate throws NullPointerException.
    	Intent recv_intent = getIntent();
    	
    	//화면 전환에 따른 분기..
    	int file_mode  = recv_intent.getExtras().getInt(FILEOPER_FILE_MODE);
    	
    	//기본적으로 전체화면을 먼저 구성함..이후 화면제어
        String from_type = recv_intent.getExtras().getString(FILEOPER_FROM_TYPE);
        // First pass: choose the layout and attach listeners. A null or empty "from" skips both
        // passes, leaving the activity with no content view.
        if(from_type !=null && from_type.compareTo("") != 0)
        {
	        // Paste menu: only paste and cancel are bound, and no file path is read, so paste
	        // returns a null path.
	        if(from_type.compareTo(FILEOPER_FROM_BUTTON)== 0)
	        {
	            setContentView(R.layout.pastelayout);
	            String tmp_string = getString(R.string.title_file_paste);
	            mTitleText = (TextView)findViewById(R.id.text_message);
	            mTitleText.setText(tmp_string);
	            
	    	    mPasteButton = (Button)findViewById(R.id.paste_button);
	    	    mPasteButton.setClickable(true);
	    	    mPasteButton.setOnClickListener(this);
	    	    
	    	    mCancelButton = (Button)findViewById(R.id.cancel_button);
	    	    mCancelButton.setClickable(true);
	    	    mCancelButton.setOnClickListener(this);
	        }
	        else if((from_type.compareTo(FILEOPER_FROM_EMPTY_DIR)== 0) || 
	        		(from_type.compareTo(FILEOPER_FROM_FILLED_DIR) == 0))
	        {
	        	// Directory menus: the "to" value picks one of four layouts, with no "to" giving
	        	// the folder layout; any other non-empty value sets no layout.
	        	String title_string = null;
	            String to_type = recv_intent.getExtras().getString(FILEOPER_TO_TYPE);
	        	if(to_type!=null && to_type.compareTo("") != 0)
	        	{
		            if(to_type.compareTo(FILEOPER_TO_BACKUP) == 0)
		            {
		            	title_string = getString(R.string.title_folder_delete);
		            	setContentView(R.layout.filedeletelayout);
		            }
		            else if(to_type.compareTo(FILEOPER_TO_DELETEALL) == 0)
		            {
		            	title_string = getString(R.string.title_storage_delete);
		            	setContentView(R.layout.storagedeletelayout);
		            }
		            else if(to_type.compareTo(FILEOPER_TO_SD_MANAGER) == 0)
		            {
		            	title_string = getString(R.string.title_storage_manager);
		            	setContentView(R.layout.sd_manager_layout);
		            }
                    else if (to_type.compareTo(FILEOPER_TO_DOWNLOAD_MANAGER) == 0) {
                        title_string = getString(R.string.title_storage_manager);
                        setContentView(R.layout.firmware_download_layout);
                    }
	        	}
	        	else
	        	{
	            	title_string = getString(R.string.title_folder_delete);
	            	setContentView(R.layout.folderdeletelayout);
	        	}
	    	    // Title and cancel are looked up for every directory menu, so each of those
	    	    // layouts must contain text_message and cancel_button.
	    	    mTitleText = (TextView)findViewById(R.id.text_message);
	    	    mTitleText.setText(title_string);

	    	    //블랙박스 리스트 화면영역에 분기하여 다른 버튼 이벤트를 구성..
	        	if(to_type!=null && to_type.compareTo("") != 0)
	        	{
		            if(to_type.compareTo(FILEOPER_TO_SD_MANAGER) == 0)
		            {
						mUpgradeButton = (Button)findViewById(R.id.upgrade_button);
						mUpgradeButton.setClickable(true);
						mUpgradeButton.setOnClickListener(this);
		            } else if (to_type.compareTo(FILEOPER_TO_DOWNLOAD_MANAGER) == 0) {
                        mDownloadButton = (Button) findViewById(R.id.download_button);
                        mDownloadButton.setClickable(true);
                        mDownloadButton.setOnClickListener(this);
                    } else {
                        mDeleteButton = (Button) findViewById(R.id.delete_button);
                        mDeleteButton.setClickable(true);
                        mDeleteButton.setOnClickListener(this);
                    }
	            } else {
                    mDeleteButton = (Button) findViewById(R.id.delete_button);
                    mDeleteButton.setClickable(true);
                    mDeleteButton.setOnClickListener(this);

                    mRenameButton = (Button) findViewById(R.id.rename_button);
                    mRenameButton.setClickable(true);
                    mRenameButton.setOnClickListener(this);
                }
	    	    
	    	    mCancelButton = (Button)findViewById(R.id.cancel_button);
	    	    mCancelButton.setClickable(true);
	    	    mCancelButton.setOnClickListener(this);
	        }
	        else 
	        {
	            // Every other non-empty "from" value, including file, builds a file menu here.
	            String to_type = recv_intent.getExtras().getString(FILEOPER_TO_TYPE);
	        	if(to_type!=null && to_type.compareTo("") != 0)
	        	{
		            // Only backup is handled when "to" is set; yes_int gives backup and move,
		            // no_int the delete layout, and any other value sets no layout.
		            if(to_type.compareTo(FILEOPER_TO_BACKUP) == 0)
		            {
		            	String sub_opt = recv_intent.getExtras().getString(FILEOPER_SUB_OPTION);
		            	if(sub_opt!=null && sub_opt.compareTo("") != 0)
		            	{
		            		if(sub_opt.compareTo(FILEOPER_OPTION_YES_INTERNAL) == 0)
		            		{
    					        setContentView(R.layout.filebackuplayout);
    					        
                                mBackupButton = (Button) findViewById(R.id.backup_button);
                                mBackupButton.setClickable(true);
                                mBackupButton.setOnClickListener(this);
                                
                                // Move is bound only outside Wi-Fi mode; in Wi-Fi mode it is
                                // looked up just to hide it.
                                if (file_mode != FILEOPER_WIFI_MODE) {
                                    mMoveButton = (Button) findViewById(R.id.move_button);
                                    mMoveButton.setClickable(true);
                                    mMoveButton.setOnClickListener(this);
                                } else {
                                    mMoveButton = (Button) findViewById(R.id.move_button);
                                    mMoveButton.setVisibility(View.GONE);
                                }
		            		}
		            		else if(sub_opt.compareTo(FILEOPER_OPTION_NO_INTERNAL) == 0)
		            		{
    			            	setContentView(R.layout.filedeletelayout);
		            		}
		            	}
	            	}
	        	}
	        	else
	        	{//블랙박스 복사 및 확장자 rename
            		// No "to" value: the plain file menu with copy, cut and rename.
            		setContentView(R.layout.fileeditlayout); 
			        
	        	    mCopyButton = (Button)findViewById(R.id.copy_button);
				    mCopyButton.setClickable(true);
				    mCopyButton.setOnClickListener(this);
				    
				    mCutButton = (Button)findViewById(R.id.cut_button);
				    mCutButton.setClickable(true);
				    mCutButton.setOnClickListener(this);
    	    	    
                    mRenameButton = (Button)findViewById(R.id.rename_button);
				    mRenameButton.setClickable(true);
				    mRenameButton.setOnClickListener(this);
	        	}

		        // Title, delete and cancel are looked up for every file menu, so each file layout
		        // must contain text_message, delete_button and cancel_button.
		        String tmp_string = getString(R.string.title_file_edit);
		    	mTitleText = (TextView)findViewById(R.id.text_message);
		    	mTitleText.setText(tmp_string);

                //네트워크가 해지 상태에서의 화면
        		if(file_mode !=FILEOPER_WIFI_MODE)
        		{
					// Outside Wi-Fi mode delete is always offered.
					mDeleteButton = (Button)findViewById(R.id.delete_button);
					mDeleteButton.setClickable(true);
					mDeleteButton.setOnClickListener(this);
        		}
				else
				{ //Module에서 설정하여 동적으로 결정하게 함.
					// In Wi-Fi mode delete is shown and clickable only when sub_opt2 equals
					// FILEOPER_OPTION_YES_DELETE; any other value, or none, hides it.
					mDeleteButton = (Button)findViewById(R.id.delete_button);
        			String sub_opt = recv_intent.getExtras().getString(FILEOPER_SUB_OPTION2);
        			if(sub_opt!=null && sub_opt.compareTo("") != 0)
        			{
                        if(sub_opt.compareTo(FILEOPER_OPTION_YES_DELETE) == 0)
                        {
							mDeleteButton.setClickable(true);
							mDeleteButton.setOnClickListener(this);
							mDeleteButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                        	mDeleteButton.setVisibility(View.GONE);
                        }
        			}
        			else
        			{
                		mDeleteButton.setVisibility(View.GONE);
        			}
				}
                mCancelButton = (Button)findViewById(R.id.cancel_button);
        	    mCancelButton.setClickable(true);
        	    mCancelButton.setOnClickListener(this);
	        }
        }

        //버튼 상태 변경..분기
        {
	    	// Second pass: reads the same extras again to enable and show the buttons bound above,
	    	// so it must follow the first pass branch for branch because it dereferences those
	    	// button fields.
	    	from_type = recv_intent.getExtras().getString(FILEOPER_FROM_TYPE);
            if(from_type !=null && from_type.compareTo("") != 0)
            {
  		        if(from_type.compareTo(FILEOPER_FROM_BUTTON)== 0)
  		        {
				    // Paste menu: no path or size is stored in this case.
				    mPasteButton.setEnabled(true);   	
				    mPasteButton.setFocusable(true);  
				    mPasteButton.setVisibility(View.VISIBLE);   	    

			        mCancelButton.setEnabled(true);
			        mCancelButton.setFocusable(true);
			        mCancelButton.setVisibility(View.VISIBLE);
  		        }
  		        else if(from_type.compareTo(FILEOPER_FROM_FILE) 		== 0)
  		        {
		            // File menu: button state follows the same "to" and sub_opt split as the first
		            // pass, then path and size are stored.
		            String to_type = recv_intent.getExtras().getString(FILEOPER_TO_TYPE);

		        	if(to_type!=null && to_type.compareTo("") != 0)
		        	{
			            if(to_type.compareTo(FILEOPER_TO_BACKUP) == 0)
			            {
			            	String sub_opt = recv_intent.getExtras().getString(FILEOPER_SUB_OPTION);
			            	if(sub_opt!=null && sub_opt.compareTo("") != 0)
			            	{
			            		if(sub_opt.compareTo(FILEOPER_OPTION_YES_INTERNAL) == 0)
			            		{
								    // Only the yes_int backup menu has these buttons; for no_int
								    // only the shared delete and cancel handling below applies.
								    mBackupButton.setEnabled(true);   	
								    mBackupButton.setFocusable(true);  
								    mBackupButton.setVisibility(View.VISIBLE);   	  
								    
								    if(file_mode != FILEOPER_WIFI_MODE)
								    {
									    mMoveButton.setEnabled(true);   	
									    mMoveButton.setFocusable(true);  
									    mMoveButton.setVisibility(View.VISIBLE);   	  
								    }
								    else
								    {
								    	mMoveButton.setVisibility(View.GONE);
								    }
			            		}
			            	}
		            	}	
		            }
		            else
		            {
					    // Reached when "to" is null or empty, matching the copy/cut layout of the
					    // first pass.
					    mCopyButton.setEnabled(true);   	
					    mCopyButton.setFocusable(true);  
					    mCopyButton.setVisibility(View.VISIBLE);   	    

					    mCutButton.setEnabled(true);   	
					    mCutButton.setFocusable(true);  
					    mCutButton.setVisibility(View.VISIBLE);   
		            }
		            // Repeats the first-pass delete rule, so the delete button's visibility
		            // depends on file_mode and sub_opt2 in the same way.
		            if(file_mode != FILEOPER_WIFI_MODE)
		            {
					    mDeleteButton.setEnabled(true);   	
					    mDeleteButton.setFocusable(true);  
					    mDeleteButton.setVisibility(View.VISIBLE);   	    
		            }
		            else
		            {
		    			String sub_opt = recv_intent.getExtras().getString(FILEOPER_SUB_OPTION2);
		    			if(sub_opt!=null && sub_opt.compareTo("") != 0)
		    			{
	                        if(sub_opt.compareTo(FILEOPER_OPTION_YES_DELETE) == 0)
	                        {
								mDeleteButton.setClickable(true);
						        mDeleteButton.setOnClickListener(this);
								mDeleteButton.setVisibility(View.VISIBLE);
	                        }
	                        else
	                        {
	                        	mDeleteButton.setVisibility(View.GONE);
	                        }
		    			}
		    			else
		    			{
                    		mDeleteButton.setVisibility(View.GONE);
		    			}
		            }
		            
				        mCancelButton.setEnabled(true);   	
				        mCancelButton.setFocusable(true);  
						mCancelButton.setVisibility(View.VISIBLE);   	    

	  		        // Stored only for file menus; backup, move and YouTube share return the size,
	  		        // the other actions only the path.
	  		        mFilePath = recv_intent.getExtras().getString(FILEOPER_FILE_PATH); //파일 경로..
	  		        mFileSize = recv_intent.getExtras().getLong(FILEOPER_FILE_SIZE); //파일 크기
  		        }
  		        else if(from_type.compareTo(FILEOPER_FROM_EMPTY_DIR) == 0)
  		        {
	  		        // Empty directory: the upgrade and download listeners are bound again as in
	  		        // the first pass, and sd_manager also stores the install path for upgrade.
	  		        mFilePath = recv_intent.getExtras().getString(FILEOPER_FILE_PATH); //파일 경로..
  		        	
		            String to_type = recv_intent.getExtras().getString(FILEOPER_TO_TYPE);
                if (to_type != null && to_type.compareTo("") != 0) {
                    if (to_type.compareTo(FILEOPER_TO_SD_MANAGER) == 0) {
                        mUpgradeButton = (Button) findViewById(R.id.upgrade_button);
                        mUpgradeButton.setClickable(true);
                        mUpgradeButton.setOnClickListener(this);
                        mInstallPath = recv_intent.getExtras().getString(FILEOPER_INSTALL_PATH);
                    } else if (to_type.compareTo(FILEOPER_TO_DOWNLOAD_MANAGER) == 0) {
                        mDownloadButton = (Button) findViewById(R.id.download_button);
                        mDownloadButton.setClickable(true);
                        mDownloadButton.setOnClickListener(this);
                    } else {
                        // backup and deleteall bound delete in the first pass; with no "to",
                        // delete and rename stay bound but are not touched here.
                        mDeleteButton.setEnabled(true);
                        mDeleteButton.setFocusable(true);
                        mDeleteButton.setVisibility(View.VISIBLE);
                    }
                }
                
			    mCancelButton.setEnabled(true);   	
			    mCancelButton.setFocusable(true);  
			    mCancelButton.setVisibility(View.VISIBLE);   	    
  		        }
  		        else if(from_type.compareTo(FILEOPER_FROM_FILLED_DIR) == 0)
  		        {
			        // Filled directory: the null check is needed because the sd_manager and
			        // download_manager layouts bind upgrade or download instead of delete.
			        mFilePath = recv_intent.getExtras().getString(FILEOPER_FILE_PATH); //파일 경로..
		            String to_type = recv_intent.getExtras().getString(FILEOPER_TO_TYPE);
		            if (to_type != null && to_type.compareTo(FILEOPER_TO_SD_MANAGER) == 0) {
		                mInstallPath = recv_intent.getExtras().getString(FILEOPER_INSTALL_PATH);
		            }
  		        	
		            if (mDeleteButton != null) {
				    mDeleteButton.setEnabled(true);   	
				    mDeleteButton.setFocusable(true);  
				    mDeleteButton.setVisibility(View.VISIBLE);   	    
		            }

			        mCancelButton.setEnabled(true);
			        mCancelButton.setFocusable(true);
			        mCancelButton.setVisibility(View.VISIBLE);
  		        }
            }
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
	/**
	 * Returns true only when Wi-Fi is enabled, the connection reports both an SSID and a BSSID,
	 * and WifiAccessHelper.isBlackVueMac accepts the BSSID; any failed step leaves false.
	 */
	public boolean isConnectedBlackVueAP()
	{
	  boolean isConnected=false;
      WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE); 

		if(wifiMgr != null)
		{
            if (wifiMgr.isWifiEnabled() == true) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                String tmpSSID = wifiInfo.getSSID();
                if (tmpSSID != null) {
                    {
                        // Android's getSSID wraps a readable network name in double quotes, so
                        // they are stripped first.
                        tmpSSID = tmpSSID.replaceAll("\"", "");
                        String tmpMac = wifiInfo.getBSSID();
                        if ((tmpSSID != null) && (tmpMac != null)) {
                            if (WifiAccessHelper.isBlackVueMac(tmpMac) == true) {
                                isConnected = true;
                            }
                        }
                    }
                }
            }
		}
		
		return isConnected;
	}
	
	
    /**
     * Shows a cancelable message dialog; its yes button relies on the dialog's default dismissal,
     * and Back cancels and dismisses it.
     */
    public void alert_ok_dialog(String title)
    {
        String title_string = title;
        // Create an alert builder
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(title_string)
        .setCancelable(true)
        .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int id) 
            {
            }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() 
        {
            public void onCancel(DialogInterface dialog) 
            {
            	dialog.dismiss();
            }
        });
        AlertDialog alert = alt_bld.create();
        // Icon for AlertDialog
        alert.setIcon(R.drawable.dinfo);
        alert.show();
    }

    /**
     * Each action builds a result intent with its operation name and, where relevant, the stored
     * path and size; the finish call at the end runs for every click that does not return early,
     * so one tap closes the menu.
     */
    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.copy_button)
        {
        	Intent i = new Intent();
        	i.putExtra(FILEOPER_OPER_TYPE,FILEOPER_OPER_COPY);
        	i.putExtra(FILEOPER_PATH_RESULT,mFilePath);
        	
            setResult(FILEOPER_RESULT_OK,i);
        }        
        else if(v.getId() == R.id.cut_button)
        {
        	Intent i = new Intent();
        	i.putExtra(FILEOPER_OPER_TYPE,FILEOPER_OPER_CUT);
        	i.putExtra(FILEOPER_PATH_RESULT,mFilePath);
        	
            setResult(FILEOPER_RESULT_OK,i);
        }
        else if (v.getId() == R.id.paste_button)
        {
        	Intent i = new Intent();
        	i.putExtra(FILEOPER_OPER_TYPE,FILEOPER_OPER_PASTE);
        	i.putExtra(FILEOPER_PATH_RESULT,mFilePath);
        	
            setResult(FILEOPER_RESULT_OK,i);
        }        
        else if(v.getId() == R.id.delete_button)
        {
        	Intent i = new Intent();
        	i.putExtra(FILEOPER_OPER_TYPE,FILEOPER_OPER_DELETE);
        	i.putExtra(FILEOPER_PATH_RESULT, mFilePath);
        	
            setResult(FILEOPER_RESULT_OK,i);
        }
        else if(v.getId() == R.id.rename_button)
        {
        	Intent i = new Intent();
        	i.putExtra(FILEOPER_OPER_TYPE,FILEOPER_OPER_RENAME);
        	i.putExtra(FILEOPER_PATH_RESULT,mFilePath);
        	
            setResult(FILEOPER_RESULT_OK,i);
        }
        else if(v.getId() == R.id.cancel_button)
        {
        	// Cancel carries only the oper extra, with no path.
        	Intent i = new Intent();
        	i.putExtra(FILEOPER_OPER_TYPE,FILEOPER_OPER_CANCEL);

            setResult(FILEOPER_RESULT_OK,i);
        }
        else if(v.getId() == R.id.backup_button)
        {
        	Intent i = new Intent();
        	i.putExtra(FILEOPER_OPER_TYPE,FILEOPER_OPER_BACKUP);
        	i.putExtra(FILEOPER_PATH_RESULT,mFilePath);
        	i.putExtra(FILEOPER_FILE_SIZE ,mFileSize);
        	
            setResult(FILEOPER_RESULT_OK,i);
        }
        else if(v.getId() == R.id.move_button)
        {
        	Intent i = new Intent();
        	i.putExtra(FILEOPER_OPER_TYPE,FILEOPER_OPER_MOVE);
        	i.putExtra(FILEOPER_PATH_RESULT,mFilePath);
        	i.putExtra(FILEOPER_FILE_SIZE ,mFileSize);
        	
            setResult(FILEOPER_RESULT_OK,i);
        }
        else if(v.getId() == R.id.upgrade_button)
        {

			// When isConnectedBlackVueAP is true, a non-cancelable dialog is shown and the early
			// return skips both setResult and the final finish; its yes button then finishes with
			// no result set, so the launcher gets the default canceled result.
			boolean tmpConnected = isConnectedBlackVueAP();
			if(tmpConnected == true)
			{
	            String internet_error = getString(R.string.only_no_wifi_function);


	            String title_string = internet_error;
	            // Create an alert builder
	            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	            alt_bld.setMessage(title_string)
	            .setCancelable(false)
	            .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
	            {
	                public void onClick(DialogInterface dialog, int id) 
	                {
	                    finish();
	                    overridePendingTransition(R.anim.leftin, R.anim.leftout);
	                }
	            });

	            AlertDialog alert = alt_bld.create();
	            
	            // Icon for AlertDialog
	            alert.setIcon(R.drawable.dinfo);
	            alert.show();
				return; 
			}	      
			
        	Intent i = new Intent();
        	i.putExtra(FILEOPER_OPER_TYPE,FILEOPER_OPER_UPGRADE);
        	// Upgrade returns the install path, which is null unless an sd_manager directory menu
        	// set it.
        	i.putExtra(FILEOPER_PATH_RESULT,mInstallPath);
			setResult(FILEOPER_RESULT_OK,i);
        } 
        else if(v.getId() == R.id.download_button) {
            // Same connection check as upgrade; download returns only the operation name.
            boolean tmpConnected = isConnectedBlackVueAP();
            if (tmpConnected == true) {
                String internet_error = getString(R.string.only_no_wifi_function);

                String title_string = internet_error;
                // Create an alert builder
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
                alt_bld.setMessage(title_string)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                overridePendingTransition(R.anim.leftin, R.anim.leftout);
                            }
                        });

                AlertDialog alert = alt_bld.create();

                // Icon for AlertDialog
                alert.setIcon(R.drawable.dinfo);
                alert.show();
                return;
            }

            Intent i = new Intent();
            i.putExtra(FILEOPER_OPER_TYPE, FILEOPER_OPER_DOWNLOAD);
            setResult(FILEOPER_RESULT_OK, i);
        }        
        else if(v.getId() == R.id.youtube_share_button)
        {
			// Same connection check, then the stored size and path are returned with the share
			// operation.
			boolean tmpConnected = isConnectedBlackVueAP();
			if(tmpConnected == true)
			{
	            String internet_error = getString(R.string.only_no_wifi_function);


	            String title_string = internet_error;
	            // Create an alert builder
	            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	            alt_bld.setMessage(title_string)
	            .setCancelable(false)
	            .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
	            {
	                public void onClick(DialogInterface dialog, int id) 
	                {
	                    finish();
	                    overridePendingTransition(R.anim.leftin, R.anim.leftout);
	                }
	            });

	            AlertDialog alert = alt_bld.create();
	            
	            // Icon for AlertDialog
	            alert.setIcon(R.drawable.dinfo);
	            alert.show();
				return; 
			}
			
        	Intent i = new Intent();
        	i.putExtra(FILEOPER_OPER_TYPE,FILEOPER_OPER_YOUTUBE_SHARE);
        	i.putExtra(FILEOPER_FILE_SIZE ,mFileSize);
        	i.putExtra(FILEOPER_PATH_RESULT,mFilePath);
			setResult(FILEOPER_RESULT_OK,i);

        }
    	// The leftin/leftout transition is the same one the connection dialogs use when they
    	// finish the activity.
    	finish();
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }
}
