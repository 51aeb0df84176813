/*
 * Holds program-wide state as static fields: drawing-mode flags, shape counts and selected
 * indexes, a list of strings, size values, start times and a chronometer reading. Because they are
 * static, the values last as long as the process, are shared by every class in the package that
 * touches them, and begin as false, zero or empty lists.
 */
package comb.SportCam.golf;

import java.util.ArrayList;

public class temp 
{
	public static boolean flagforcircle=false,flagforline=false,storingflagForcircle=false,storingflagForline=false,freedrawing=false;
	public static boolean flagforrectangle=false,storingflagForrectangle=false;
	
	public static int circleIndex=0,lineIndex=0,rectangleIndex=0,pathIndex=0;
	public static int selectedLineIndex=0,selectedCircleIndex=0,selectedRectangleIndex=0,selectedPathIndex=0;
	public static boolean flagformove=false;
	
	public static boolean flagforfreedrawing=false;
	static ArrayList<String> delete =new ArrayList<String>();
	static int width,height,oneverysecond;
	static ArrayList<Integer> videostartingtime=new ArrayList<Integer>();
	static boolean backflag=false;
	public static boolean flagforrect1=false,flagforrect2=false,flagforrect3=false,flagforrect4=false;
	public static ArrayList<Integer> slist=new ArrayList<Integer>();
	static double chronometertime;
	
}
