/*
 * Builds one list row per path in CaptureActivity.vec_path, showing the row number, the clip's
 * duration and a start time taken from temp.slist at the same index. Each getView call inflates a
 * new row, opens a database helper, and briefly prepares a MediaPlayer on the file only to read
 * its duration. The player is then released.
 */
package comb.SportCam.golf;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import comb.SportCam.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

class EfficientAdapther extends BaseAdapter {
	ArrayList<Integer> list01=new ArrayList<Integer>();
	database sdb;
	Context con;
	public EfficientAdapther(Context context) {
		this.con=context;
	}
	@Override
	public int getCount() {
		Log.i("size",""+CaptureActivity.vec_path.size());
		// The row count follows vec_path directly, so temp.slist must hold at least as many
		// entries for every row to get a start time.
		return CaptureActivity.vec_path.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		// A new database helper is opened on every row build.
		sdb=new database(con);
		sdb.open();
		LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated every time; the recycled view argument is ignored.
		View rowView = inflater.inflate(R.layout.list,null);
		Log.i("...............", "========================ni hua");
		LinearLayout.LayoutParams noparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lengthparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams starttimeparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView length = (TextView)rowView.findViewById(R.id.length);
		TextView no = (TextView)rowView.findViewById(R.id.no);
		no.setLayoutParams(noparam);
		TextView timee = (TextView)rowView.findViewById(R.id.starttime);
		timee.setLayoutParams(starttimeparam);
		length.setLayoutParams(lengthparam);
		length.setTextColor(Color.YELLOW);
		no.setTextColor(Color.YELLOW);
		timee.setTextSize((temp.height*9)/480);
		timee.setTextColor(Color.YELLOW);
		// Text sizes scale with temp.height using integer division: a height of 854 gives 14, and
		// 427 gives 7. This overrides the size set from the 9/480 ratio two lines earlier.
		length.setTextSize((temp.height*14)/854);
		timee.setTextSize((temp.height*14)/854);
		no.setTextSize((temp.height*14)/854);
		MediaPlayer mPlayer = new MediaPlayer();
		File mFile = new File(CaptureActivity.vec_path.elementAt(i));
		Log.i("...name..."+mFile.length(), ""+mFile.getName());
		FileInputStream fileInputStream = null;
		try{
		// The player takes the file descriptor of the stream. The stream is closed in finally
		// after prepare, and any failure is only logged, so the row still gets built.
		fileInputStream = new FileInputStream(mFile);
		mPlayer.reset();
		mPlayer.setDataSource(fileInputStream.getFD());
		mPlayer.prepare();
		}catch(FileNotFoundException e){
			e.printStackTrace();
			Log.i("dfdf", e+"");

		}catch(IllegalArgumentException e1){
			e1.printStackTrace();
			Log.i("dfdf", e1+"");

		}catch(IllegalStateException e2){
			e2.printStackTrace();
			Log.i("dfdf", e2+"");

		}catch(IOException e3){
			e3.printStackTrace();
			Log.i("dfdf", e3+"");
		}finally{
			if (fileInputStream != null) {
				try{
				fileInputStream.close();
				}catch(IOException e4){}
			}
		}
		try{
		// Worked example: a duration of 3725000 ms gives 3725 s, which becomes 62 minutes and 1
		// hour. After the remainders this is 5 s, 2 min and 1 h, shown as "01 : 02 : 05".
		long seconds1 = mPlayer.getDuration()/1000;
		long minutes1 = seconds1/60;
		long hours1 = minutes1/60;
		seconds1 = seconds1 % 60;
		minutes1 = minutes1 % 60;
		hours1 = hours1 % 60;
		String secondsD1 = String.valueOf(seconds1);
		String minutesD1 = String.valueOf(minutes1);
		String hoursD1 = String.valueOf(hours1);
		if (seconds1 < 10)
		secondsD1 = "0" + seconds1;
		if (minutes1 < 10)
		minutesD1 = "0" + minutes1;
		if (hours1 < 10)
		hoursD1 = "0" + hours1;
		String output1 = hoursD1 + " : " + minutesD1 + " : "
		+ secondsD1;
		length.setText(output1+"");
		// The start time is formatted the same way as the duration. Any exception here, such as a
		// missing slist index, is swallowed, leaving the row's time text unset.
		long mill = temp.slist.get(i);
		long seconds = mill/1000;
		long minutes = seconds/60;
		long hours = minutes/60;
		seconds = seconds % 60;
		minutes = minutes % 60;
		hours = hours % 60;
		String secondsD = String.valueOf(seconds);
		String minutesD = String.valueOf(minutes);
		String hoursD = String.valueOf(hours);
		if (seconds < 10)
		secondsD = "0" + seconds;
		if (minutes < 10)
		minutesD = "0" + minutes;
		if (hours < 10)
		hoursD = "0" + hours;
		String output = hoursD + " : " + minutesD + " : "
		+ secondsD;
		timee.setText(output+"");
		}catch(Exception e){}
		mPlayer.release();
		// Row numbers are shown 1-based: position 0 displays "1".
		int number=i;
		number=number+1;
		no.setText(number+"");
		return rowView;
	}
}
