/*
 * Shows a list of files and a list of names as Android list rows, and runs a background toggle
 * that selects or clears every selectable file. The activity keeps path and integer type-code
 * lists that share the same index. WIFIFileViewAdapter picks each row's icon, text colour and
 * typeface from its type code, its position, mHighlightIndex and, in multi mode, whether its path
 * is in mMultiSelectPathArray. SelectAllAsyncTask rebuilds mMultiSelectPathArray and then posts a
 * "SelectAllSuccess" message to uiHandler. SensorViewAdapter draws plain grey name rows of fixed
 * height.
 */
package comb.SportCam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import comb.amba.AmbaDataExternalChangeListener;
import comb.android.common.MutableBoolean;
import java.util.ArrayList;

public class SC300WIFIListViewerAct extends WIFIViewerActivity implements View.OnClickListener,
		AmbaDataExternalChangeListener 
{
	
	/**
	 * Paired by index with mFileTypeArray: select-all reads both lists at the same x, so they must
	 * have the same length and order.
	 */
	private ArrayList<String> mFilePathArray = null;
	private ArrayList<Integer> mFileTypeArray = null;
    /**
     * When true, the file adapter's selection colouring replaces the type colour on every row.
     */
    private boolean mMultiMode = false;	
    /**
     * Each run of SelectAllAsyncTask flips this flag; going from false to true fills the
     * selection, and going from true to false leaves it empty.
     */
    private boolean mSelectAllMode = false;	
	/**
	 * Row position drawn in bold; an int field starts at 0, so the first row is bold until this is
	 * set.
	 */
	private int mHighlightIndex;
	/**
	 * Starts as null and is created only by SelectAllAsyncTask; the file adapter calls contains on
	 * it whenever mMultiMode is true, so it must exist by then.
	 */
	private ArrayList<String> mMultiSelectPathArray = null;


    /**
     * Shows a progress dialog the user cannot dismiss, rebuilds the selection off the UI thread,
     * then reports through uiHandler.
     */
    private class SelectAllAsyncTask extends AsyncTask<Void, String, Void> 
    {
    	private ProgressDialog dialog;
    	private MutableBoolean cancel_oper = new MutableBoolean( false );

    	private String mFilePathStr;
    	private boolean mMultiFlag;
    	/**
    	 * Marks the task as cancelled and closes the dialog; any exception from dismissing is
    	 * swallowed.
    	 */
    	protected void onCancelled() 
		{
			cancel_oper.setBoolean( true );
			try
			{
				if( dialog != null )
				{
					dialog.dismiss();
	        		dialog = null;
				}
			}
			catch(Exception e)
			{}
		}
    	/**
    	 * Closes the dialog only if doInBackground did not already close it and set it to null.
    	 */
    	protected void onPostExecute(Void result) 
		{
			try
			{
				if( dialog != null )
				{
					dialog.dismiss();
	        		dialog = null;
				}
			}
			catch(Exception e)
			{}
			
			super.onPostExecute(result);
		}
    	/**
    	 * The dialog is not cancelable, so the user has to wait for the rebuild to finish.
    	 */
    	protected void onPreExecute() 
		{   		
    		dialog = new ProgressDialog( SC300WIFIListViewerAct.this );
        	dialog.setMessage( getString( R.string.please_wait ) );            
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
		}
	
    	/**
    	 * Always starts from a new empty list, so the toggle-off branch ends with nothing
    	 * selected.
    	 */
    	protected Void doInBackground( Void ... str  ) 
		{		
			if( mMultiSelectPathArray != null )
				mMultiSelectPathArray.clear();
			mMultiSelectPathArray = null;
			mMultiSelectPathArray = new ArrayList<String>();
			
    		// Example: types [0, 8, 12] with paths [a, b, c] select a and c; code 8, drawn as a
    		// folder, is skipped.
    		if( mSelectAllMode == false )
			{
    			mSelectAllMode = true;
    			int x;
    			int total_size = mFileTypeArray.size();
    			
    			// select every file whose type is a selectable record or cut file
    			for(  x = 0; x < total_size ; x++ )
    			{   		
    				// Accepted codes are 0–3, 9, 11–14 and 20; the folder-drawn codes 8, 10 and 19
    				// are never selected.
    				if( mFileTypeArray.get(x).intValue() == 0 ||
    				mFileTypeArray.get(x).intValue() == 1 ||
    				mFileTypeArray.get(x).intValue() == 2 ||
    				mFileTypeArray.get(x).intValue() == 3 ||
    				mFileTypeArray.get(x).intValue() == 9 ||
    				mFileTypeArray.get(x).intValue() == 11 ||
    				mFileTypeArray.get(x).intValue() == 12 ||
    				mFileTypeArray.get(x).intValue() == 13 ||
    				mFileTypeArray.get(x).intValue() == 14 ||
    				mFileTypeArray.get(x).intValue() == 20 )
    				{   		
    					String tmp_path_str = (String)mFilePathArray.get(x);
    					mMultiSelectPathArray.add( tmp_path_str );
    				}
    			}
			}
			
			else
				mSelectAllMode = false;

			// Sent in both branches, so the receiver sees the same message for selecting and
			// clearing.
			Message msg = uiHandler.obtainMessage();
        	Bundle b = new Bundle();
        	b.putString("type", "SelectAllSuccess");
        	msg.setData(b);
        	uiHandler.sendMessage(msg);
       
			// Setting dialog to null here leaves nothing for onPostExecute to dismiss.
			try
			{
				if( dialog != null )
				{
					dialog.dismiss();
	        		dialog = null;
				}
			}
			catch(Exception e)
			{}
			
			return null;
		}
    };
	

	/**
	 * Stored in the row's tag, so a recycled row reuses its child views without another
	 * findViewById lookup.
	 */
	static class ViewHolder {
		TextView label;
		ImageView icon;
		} 	
	
	/**
	 * Reads the name, type and path lists by the same position; the row count comes from the name
	 * list passed to super.
	 */
	public class WIFIFileViewAdapter extends ArrayAdapter 
	{
        ArrayList<String> mStringNameList;
        ArrayList<Integer> mStringTypeList;
        ArrayList<String> mStringPathList;
        ArrayList<String> mStringThumbPathList;
        Context context;

        public WIFIFileViewAdapter(Context context, ArrayList<String> name_array, ArrayList<Integer> type_array, ArrayList<String> path_array) 
        {
            super(context, R.xml.row, name_array);
            this.context = context;
            mStringNameList = name_array;
            mStringTypeList = type_array;
            mStringPathList = path_array;
        }
 
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	ViewHolder holder =null;
        	int tmp_orient = getResources().getConfiguration().orientation;
			View row;
			
			if (convertView == null) 
            { 
            	LayoutInflater inflater = ((Activity) context).getLayoutInflater();           	
				// Even positions get sellist and odd positions get selllistpair, e.g. position 3
				// gets selllistpair.
				if( position % 2 == 0 )
				{
					row = inflater.inflate(R.xml.row, null);
            		row.setBackgroundResource(R.xml.sellist);
				}
				else
				{
					row = inflater.inflate(R.xml.row, null);
            		row.setBackgroundResource(R.xml.selllistpair);
				}
            	
            	
	            holder = new ViewHolder();
	            holder.label = (TextView) row.findViewById(R.id.label);
	            holder.icon = (ImageView) row.findViewById(R.id.icon);
	            
	            convertView = row;
	            convertView.setTag(holder);            
            }
			
			else
			{
				holder = (ViewHolder) convertView.getTag();
				// A recycled view may come from a row of the other parity, so its background is
				// set again here.
				if( position % 2 == 0 )
            		convertView.setBackgroundResource(R.xml.sellist);
				else
            		convertView.setBackgroundResource(R.xml.selllistpair);
			}
			
            {
              	holder.label.setText(mStringNameList.get(position));
				// Both branches set black; only the typeface marks the highlight, and the type
				// checks below may replace the colour.
				if( mHighlightIndex == position )
				{
					holder.label.setTextColor( Color.BLACK );
					holder.label.setTypeface(null, Typeface.BOLD );
				}
				else
				{
					holder.label.setTextColor( Color.BLACK );
					holder.label.setTypeface(null, Typeface.NORMAL);
				}
            	// Each code sets an icon, and most also set a colour; codes 3, 8 and 9 keep the
            	// black set above. A code not listed keeps whatever icon the recycled view last
            	// had.
            	if( mStringTypeList.get(position).intValue() == 0 )
            	{            		
                    try {            			
						holder.icon.setBackgroundResource(0);	
                        holder.icon.setImageResource(R.drawable.videon);                        
			    	}catch (Exception e) {
			    	   e.printStackTrace();
			    	   holder.icon.setBackgroundResource(0);
                       holder.icon.setImageResource( R.drawable.videon);
			    	}
					
					// Colours are ARGB; this one and those for codes 1 and 2 are fully opaque.
					holder.label.setTextColor( 0xff00a000 );
            	}
            	else if( mStringTypeList.get(position).intValue() == 1 )
            	{
            		try {
            			holder.icon.setBackgroundResource(0);
						holder.icon.setImageResource(R.drawable.videoe);
			    	}catch (Exception e) {
			    	   e.printStackTrace();
			    	   holder.icon.setBackgroundResource(0);
                       holder.icon.setImageResource( R.drawable.videoe);
			    	}
					holder.label.setTextColor( 0xffea6062 );
            	}
            	else if( mStringTypeList.get(position).intValue() == 2 )
            	{
            		try {
            			holder.icon.setBackgroundResource(0);
						holder.icon.setImageResource(R.drawable.videop);
			    	}catch (Exception e) {
			    	   e.printStackTrace();
			    	   holder.icon.setBackgroundResource(0);
                       holder.icon.setImageResource( R.drawable.videop);
			    	}
					holder.label.setTextColor( 0xff1010ff );
            	}
            	else if( mStringTypeList.get(position).intValue() == 3 )
            	{
            		try {
            			holder.icon.setBackgroundResource(0);
 						holder.icon.setImageResource(R.drawable.videoetc);
			    	}catch (Exception e) {
			    	   e.printStackTrace();
			    	   holder.icon.setBackgroundResource(0);
                       holder.icon.setImageResource( R.drawable.videoetc);
			    	} 
            	}
            	else if( mStringTypeList.get(position).intValue() == 11 )
            	{            		
                   holder.icon.setBackgroundResource(0);
                   holder.icon.setImageResource(R.drawable.cutvideon);
					
					// The cut codes 11–14, 19, 20 and 10 use alpha 0x70, so their grey text is
					// partly transparent.
					holder.label.setTextColor( 0x70afafaf );
            	}
            	else if( mStringTypeList.get(position).intValue() == 12 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.cutvideoe);
					holder.label.setTextColor( 0x70afafaf );
            	}
            	else if( mStringTypeList.get(position).intValue() == 13 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.cutvideop);
					holder.label.setTextColor( 0x70afafaf );
            	}
            	else if( mStringTypeList.get(position).intValue() == 14 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.cutvideoetc);
					holder.label.setTextColor( 0x70afafaf );
            	}
            	else if( mStringTypeList.get(position).intValue() == 9 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.etc);
            	}
            	else if( mStringTypeList.get(position).intValue() == 8 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.folder);
            	}
            	else if( mStringTypeList.get(position).intValue() == 19 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.cutfolder);
					holder.label.setTextColor( 0x70afafaf );
            	}
            	else if( mStringTypeList.get(position).intValue() == 20 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.etc);
					holder.label.setTextColor( 0x70afafaf );
            	}
            	else if( mStringTypeList.get(position).intValue() == 10 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.folder);
					holder.label.setTextColor( 0x70afafaf );
            	}

				// Multi mode overrides the type colour: selected paths become bold and partly
				// transparent red, and all others revert to black normal text.
				if( mMultiMode )
				{
					String path_str = (String)mStringPathList.get(position);

					// Matching is by exact path string, so the path list must hold the same
					// strings that select-all copied from mFilePathArray.
					if( mMultiSelectPathArray.contains(path_str) )
					{
						holder.label.setTextColor( 0x70ff2f2f );
						holder.label.setTypeface(null, Typeface.BOLD );
					}
					else
					{
						holder.label.setTextColor( Color.BLACK );
						holder.label.setTypeface(null, Typeface.NORMAL);
					}
				}
            }
            
            return convertView;
        }
	}

	/**
	 * Draws only the name list; every row has the same background, grey colour and height.
	 */
	public class SensorViewAdapter extends ArrayAdapter 
	{
        ArrayList<String> mStringNameList;
        Context context;

        public SensorViewAdapter(Context context, ArrayList<String> name_array) 
        {
            super(context, R.xml.sensorrow, name_array);
            this.context = context;
            mStringNameList = name_array;
        }
 
        public View getView(int position, View convertView, ViewGroup parent) 
        {        
        	SensorViewHolder holder =null;
        	int tmp_orient = getResources().getConfiguration().orientation;
			
			if (convertView == null) 
            { 
            	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            	View row = inflater.inflate(R.xml.sensorrow, null);
            	row.setBackgroundResource(R.xml.selsensorlist);
            	
	            holder = new SensorViewHolder();
	            holder.label = (TextView) row.findViewById(R.id.label);
	            
	            convertView = row;
	            convertView.setTag(holder);            
            }        
			else
			{
				holder = (SensorViewHolder) convertView.getTag();
            	// Resets the background on reuse so every row matches a freshly inflated one.
            	convertView.setBackgroundResource(R.xml.selsensorlist);
			}
			
            {				
				// Converts 30 dp to pixels using the display density, e.g. density 2.0 gives 60
				// px, and uses the result as the label height.
				int padding_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());  // convert dp to pixels
				holder.label.setGravity(  Gravity.CENTER_VERTICAL | Gravity.LEFT  );
				holder.label.setHeight(padding_px);
				
              	holder.label.setText(mStringNameList.get(position));
				holder.label.setTextColor( 0xffbdbdbd );
				holder.label.setTypeface(null, Typeface.NORMAL);

            }
            
            return convertView;
        }
	}

	/**
	 * Cached in the sensor row's tag so the label lookup happens only once per inflated row.
	 */
	static class SensorViewHolder {
		TextView label;
		} 	

}
