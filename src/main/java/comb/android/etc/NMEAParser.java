/*
 * Loads a time-stamped NMEA log and replays its position fixes against a running clock. read_gps
 * fills parallel lists of sentence text and 13-character time stamps. set_now turns an elapsed
 * count into an absolute time measured from the first GPRMC stamp. FindGPS then looks for a GPGGA
 * stamp inside the span since its previous call and hands that index to CallGPSFunction, which
 * decodes latitude and longitude into the fields the getters return. Call read_gps first, then
 * set_now and FindGPS for each tick; read_gps resets all replay state.
 */
package comb.android.etc;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;

public class NMEAParser
{
	/**
	 * Width of the search span in time-stamp units; a clock jump larger than this, forward or
	 * backward, makes FindGPS restart its span just behind the clock.
	 */
	private final static BigInteger WINDOW = new BigInteger("2000");
	/**
	 * Counts GPGGA hits in FindGPS, so only every other hit (even counts) is decoded.
	 */
	private int call_index = 0;
	String m_strSaveSpeed = "0";
	boolean m_bIP = true;
	private float mLongitude = 0f;
	private float mLatitude = 0f;
	/**
	 * Lower bound of the next search span; FindGPS sets it to the clock at the end of each call.
	 */
	private BigInteger m_iPrevTimeStamp = new BigInteger("0");
	/**
	 * Stamp of the last GPGGA hit, or zero after a jump or a long gap without hits.
	 */
	private BigInteger m_iNowTimeStamp = new BigInteger("0");
	/**
	 * Absolute replay clock set by set_now.
	 */
	private BigInteger m_iNowtime = new BigInteger("0");
	/**
	 * GPGGA stamps; index i here matches index i of m_strGPGGAData because read_gps adds to both
	 * at once.
	 */
	private ArrayList<String> 		m_strGPGGATime;
	/**
	 * GPRMC stamps, kept parallel to m_strGPRMCData; set_now uses element 0 as the replay start.
	 */
	private ArrayList<String> 		m_strGPRMCTime;
	private ArrayList<String>		m_strGPRMCData;
	private ArrayList<String>		m_strGPGSVData;
	private ArrayList<String>		m_strGPGSAData;
	private ArrayList<String>		m_strGPGLLData;
	private ArrayList<String>		m_strGPGGAData;

	public NMEAParser()
	{
		call_index = 0;
		m_strSaveSpeed = "0";
		m_bIP = true;
		m_strGPGGATime = new ArrayList<String>();
		m_strGPRMCTime = new ArrayList<String>();
		m_strGPRMCData = new ArrayList<String>();
		m_strGPGSVData = new ArrayList<String>();
		m_strGPGSAData = new ArrayList<String>();
		m_strGPGLLData = new ArrayList<String>();
		m_strGPGGAData = new ArrayList<String>();
	}

	public float get_longitude()
	{
		return mLongitude;
	}

	public float get_latitude()
	{
		return mLatitude;
	}

	public void FindGPS(){
		
		// All three bounds are computed from the values before the resets below, so
		// added_iNowTimeStamp uses the previous hit stamp.
		final BigInteger added_iPrevTimeStamp = m_iPrevTimeStamp.add(WINDOW);
		final BigInteger subtracted_iNowtime = m_iNowtime.subtract(WINDOW);
		final BigInteger added_iNowTimeStamp = m_iNowTimeStamp.add(WINDOW);

		// Clock ran more than WINDOW past the last call, e.g. prev 1000 and now 4000: 3000 < 4000,
		// so the span becomes [2000, 4000).
		if (added_iPrevTimeStamp.compareTo(m_iNowtime) < 0) {
			m_iPrevTimeStamp = subtracted_iNowtime;
			m_iNowTimeStamp = BigInteger.ZERO;
		}

		// Clock moved backward (for example after a seek), so the span is rebuilt the same way.
		if (m_iPrevTimeStamp.compareTo(m_iNowtime) > 0) {
			m_iPrevTimeStamp = subtracted_iNowtime;
			m_iNowTimeStamp = BigInteger.ZERO;
		}

		boolean bNotFound = true;
		// Takes the first GPGGA stamp in [prev, now); the list is in file order, so this is the
		// earliest stamp in the span.
		for (int i = 0; i < m_strGPGGATime.size(); i++)
		{
			final String strtime = m_strGPGGATime.get(i);
			final BigInteger timet = new BigInteger(strtime);
			if ((timet.compareTo(m_iPrevTimeStamp) >= 0) && (timet.compareTo(m_iNowtime) < 0))
			{
				if (call_index % 2 == 0)
				{
					CallGPSFunction(i);
				}
				call_index++;
				bNotFound = false;
				m_iNowTimeStamp = timet;
				break;
			}
		}

		// With no hit for more than WINDOW after the last one, the stamp is cleared to zero.
		if (bNotFound && (m_iNowtime.compareTo(added_iNowTimeStamp) > 0) && (m_iNowTimeStamp.compareTo(BigInteger.ZERO) != 0)) {
			m_iNowTimeStamp = BigInteger.ZERO;
		}

		m_iPrevTimeStamp = m_iNowtime;
	}

	//입력받은 기기 부팅 시간과 전송된 시간 정보를 사용하여 GPS 파일 재생시, 현재 부팅시점의 GPS 데이터를 검색하기 위함.
	public void set_now(int current_time)
	{
		if(m_strGPRMCTime.size()>0) {
			String start_time_str = m_strGPRMCTime.get(0);
			final BigInteger tmp_start_time = new BigInteger(start_time_str);
			String current_time_str = String.format("%d", current_time);
			final BigInteger tmp_current_time_big = new BigInteger(current_time_str);
			m_iNowtime = tmp_start_time.add(tmp_current_time_big);
		}
	}

	public void CallGPSFunction(int num)
	{
		String strtime = "";
		int numbertime = num;
		int i = 0;
		for(i = 0;i<m_strGPRMCTime.size();i++)
		{
			strtime = m_strGPRMCTime.get(i);
			BigInteger timet = new BigInteger(strtime);
			if((timet.compareTo(m_iPrevTimeStamp) >=0)&&(timet.compareTo(m_iNowtime) < 0))
			{
				break;
			}
		}

		// num is an index into both the GGA and RMC lists; the size check below keeps it in range.
		if(numbertime != -1)
		{
			//먼저 GPGGA 데이터를 체크해야지.
			int ggaCount = m_strGPGGAData.size();
			int rmcCount = m_strGPRMCData.size();
			if(ggaCount > 0 && rmcCount >0 && ggaCount > numbertime && rmcCount > numbertime)
			{
				String strdata = m_strGPGGAData.get(numbertime);
				
				boolean hasBracket = strdata.contains("[");
					
				String latStr;
				String lonStr; 
				String latHemisphere; 
				String lonHemisphere; 
				String fixQuality; 
				String satCountStr; 

				// Fields are counted from the sentence tag at 0, so 2 is latitude, 3 N/S, 4
				// longitude, 5 E/W, 6 fix quality, 7 satellites and 8 HDOP.
				latStr = this.GetItem2(2, strdata, "_");
				lonStr = this.GetItem2(4, strdata, "_");
				latHemisphere = this.GetItem2(3, strdata, "_");
				lonHemisphere = this.GetItem2(5, strdata, "_"); 
				fixQuality = this.GetItem2(6, strdata, "_");
				satCountStr = this.GetItem2(7, strdata, "_");
				// HDOP is read only when the fix is 1 or 2, because other sentences may leave that
				// field empty.
				float hdop = (fixQuality.compareTo("1") ==0 || fixQuality.compareTo("2") ==0) ? Float.valueOf(this.GetItem2(8, strdata, "_")) : 0f;
				

				// Coordinates are parsed only for a fix of 1 or 2 with HDOP at most 3.0. A sentence
				// without a fix has empty position fields, which the parsing below cannot take.
				if((fixQuality.compareTo("1") ==0 || fixQuality.compareTo("2") ==0) && !(hdop > 3.0f))
				{
					// The last 7 characters are minutes in mm.mmmm form, e.g. "3731.1234" splits
					// into "37" and "31.1234".
					String latDeg = latStr.substring(0,latStr.length()-7);
					String latMin = latStr.substring(latStr.length()-7,latStr.length());
					String lonDeg = lonStr.substring(0,lonStr.length()-7);
					String lonMin = lonStr.substring(lonStr.length()-7,lonStr.length());
					
					double ff1 = Double.parseDouble(latDeg);
					double ff2 = Double.parseDouble(latMin);
					double ff3 = Double.parseDouble(lonDeg);
					double ff4 = Double.parseDouble(lonMin);
					int satCount = (int)Double.parseDouble(satCountStr);

					// 도(degree) + 분(minute)/60
					double latDegrees = ff1+ff2/60.0;
					double lonDegrees = ff3 + ff4/60.0;
					if((latStr.compareTo("") != 0) && (lonStr .compareTo("") != 0)  && satCount >= 3 && (fixQuality.compareTo("1") ==0 || fixQuality.compareTo("2") ==0))
					{
						// Values over 1000 or a "[" in the sentence cause the sample to be
						// skipped, leaving the previous position in place.
						if(!(latDegrees > 1000.0 || lonDegrees>1000.0 ||hasBracket))
						{
							latStr = String.format("%f", latDegrees);
							lonStr = String.format("%f", lonDegrees);
						
							if((fixQuality.compareTo("1") ==0 || fixQuality.compareTo("2") ==0) && m_bIP) //위치확정, 디퍼렌셜 위치확정
							{
								// South and west hemispheres become negative values through a
								// leading minus sign before parsing.
								if(latHemisphere.compareTo("N") !=0)
								{
									latStr = "-"+latStr;
								}
								if(lonHemisphere.compareTo("E") != 0)
								{
									lonStr = "-"+lonStr;
								}


								mLatitude = Float.valueOf(latStr);
								mLongitude = Float.valueOf(lonStr);
							}
							else if(fixQuality.compareTo("0") == 0)
							{
								mLatitude = 0;
								mLongitude = 0;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the field at position count between separators, e.g. count 2 on "A_B_C_" walks n to
	 * the second "_" and j to the third, giving "C". The field needs a following separator, which
	 * the trailing "_" added in read_gps supplies.
	 */
	String GetItem2(int count, String sString, String sep){
		String ret = "";
		
	
		if (count != 0){
			int n=0;
			int j=0;
			for(int i = 0;i < count ;i++)
			{
				n = sString.indexOf(sep,j) ;
				j = sString.indexOf(sep,n+1);
			}
			ret = sString.substring(n+1);
			ret = ret.substring(0,j-n-1);
		
		}else {
			ret = sString.substring(0, sString.indexOf(sep, 0));
		}
		return ret;
	}

	String GetItem(int count, String sString, String sep){
		String ret = "";
		
		sString.replace(".","_");
		if (count != 0){
			int n=0;
			int j=0;
			for(int i = 0;i < count ;i++)
			{
				n = sString.indexOf(sep,j) ;
				j = sString.indexOf(sep,n+1);
			}
			ret = sString.substring(n+1);
			ret = ret.substring(0,j-n-1);
		
		}else {
			ret = sString.substring(0, sString.indexOf(sep, 0));
		}
		return ret;
	}

	/**
	 * Each line is expected as one skipped character, a 13-character stamp, one separator and then
	 * the sentence; empty or shorter lines are skipped.
	 */
	public void read_gps(String file_path)	{
		m_iPrevTimeStamp = new BigInteger("0");
		m_iNowTimeStamp = new BigInteger("0");
		m_iNowtime = new BigInteger("0");
		call_index = 0;
		m_strSaveSpeed = "0";
		m_bIP = true;

		// Clearing every list keeps the parallel stamp and data lists aligned when a second file
		// is loaded.
		if(m_strGPGGATime.size()>0){
			m_strGPGGATime.clear();
		}

		if(m_strGPRMCTime.size()>0){
			m_strGPRMCTime.clear();
		}

		if(m_strGPRMCData.size()>0){
			m_strGPRMCData.clear();
		}

		if(m_strGPGSVData.size()>0){
			m_strGPGSVData.clear();
		}

		if(m_strGPGSAData.size()>0){
			m_strGPGSAData.clear();
		}

		if(m_strGPGLLData.size()>0){
			m_strGPGLLData.clear();
		}

		if(m_strGPGGAData.size()>0){
			m_strGPGGAData.clear();
		}
	    File input_file = new File(file_path);
	    FileInputStream fis = null;
	    BufferedInputStream bis = null;
	    DataInputStream dis = null;
	  
	    try {   // 입력바이트 스트림 개방
	      fis = new FileInputStream(input_file);
	      bis = new BufferedInputStream(fis);
	      dis = new DataInputStream(bis);
	      // Reading stops when the buffered stream reports no more bytes, so each readLine here
	      // has data to return.
	      while (dis.available() != 0) {
			  String tmp_line = dis.readLine();
			  

			  if(tmp_line.compareTo("") == 0)
				  continue;
			  
			  String time_str;
			  String main_str1;
			  try {
				  time_str = tmp_line.substring(1, 14);
				  main_str1 = tmp_line.substring(15);
				 
			  }
			  catch(StringIndexOutOfBoundsException e)
			  {
				  continue;
			  }
			 
			  String main_str2;
			  String main_str3;
			  String comp_str;
			  
			  comp_str = "GPGSV";
			  if(main_str1.contains(comp_str) == true)
			  {
				  main_str2 = main_str1.replace("\n","");
				  // Commas become "_" so GetItem2 can split on it; the extra trailing "_" closes
				  // the last field.
				  main_str3 = main_str2.replace(",","_");
				  main_str3 = main_str3+"_";
				  m_strGPGSVData.add(main_str3);
			  }
			  comp_str = "GPGSA";
			  if(main_str1.contains(comp_str) == true)
			  {
				  main_str2 = main_str1.replace("\n","");
				  main_str3 = main_str2.replace(",","_");
				  main_str3 = main_str3+"_";
				  m_strGPGSAData.add(main_str3);
			  }
			  comp_str = "GPRMC";
			  if(main_str1.contains(comp_str) == true)
			  {
				  main_str2 = main_str1.replace("\n","");
				  main_str3 = main_str2.replace(",","_");
				  main_str3 = main_str3+"_";

				  m_strGPRMCData.add(main_str3);
				  // Stamp and sentence are added together so their indices stay paired.
				  m_strGPRMCTime.add(time_str);
			  }
			  comp_str = "GPGGA";
			  if(main_str1.contains(comp_str) == true)
			  {
				  main_str2 = main_str1.replace("\n","");
				  main_str3 = main_str2.replace(",","_");
				  main_str3 = main_str3+"_";

				  m_strGPGGAData.add(main_str3);
				  m_strGPGGATime.add(time_str);
			  }
			  comp_str = "GPGLL";
			  if(main_str1.contains(comp_str) == true)
			  {
				  main_str2 = main_str1.replace("\n","");
				  main_str3 = main_str2.replace(",","_");
				  main_str3 = main_str3+"_";
				  m_strGPGLLData.add(main_str3);
			  }
		  }
		  dis.close();
		  bis.close();
		  fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				if(dis != null)
					dis.close();
				if(bis != null)
					bis.close();
				if(fis != null)
					fis.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
