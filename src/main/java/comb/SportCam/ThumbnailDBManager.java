/*
 * Keeps a map from media path to thumbnail path and state in memory and stores it as a text file
 * of media;state;thumbnail lines. LoadDB merges a file into the map, SaveDB rewrites the file from
 * it, and GetDB hands out the live map so callers can edit entries in place before saving.
 */
package comb.SportCam;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThumbnailDBManager { 
	public static final int THUMBNAIL_ENABLED = 0;
	public static final int THUMBNAIL_DISABLED = 1;
	/**
	 * The thumbnail path must start with / or be empty; for example /m/a;b.mp4;0;/t/a.png parses
	 * to media /m/a;b.mp4, state 0 and thumbnail /t/a.png.
	 */
	private static final Pattern LINE_PATTERN = Pattern.compile("(.*?);(\\d+);(/.*|)");

	
	private String db_file_path = null;
	
	/**
	 * An inner class, so each record is tied to a ThumbnailDBManager instance; the state holds
	 * THUMBNAIL_ENABLED or THUMBNAIL_DISABLED.
	 */
	public class Thumbnail_data{
		String thumbnail_path;
		int thumbnail_state;
	}
	
	
	private HashMap<String, Thumbnail_data> mHashMap = null;

	public ThumbnailDBManager(){
		if(mHashMap == null){
			mHashMap = new HashMap<String, Thumbnail_data>();
		}
	}
	
	public int LoadDB(String file_path){
		File tmp_file = new File(file_path);
		String line;
		String media_path;
		Thumbnail_data tmp_data;
		// A missing file returns -1 with the map and the stored path unchanged; otherwise 0 is
		// returned, even when reading fails part way.
		if(!tmp_file.exists()){
			return -1;
		}
		db_file_path = file_path;

		BufferedReader br = null;
		try{			
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file_path)));
			// Lines are added to the map without clearing it first, and a repeated media path
			// keeps the later line.
			while((line = br.readLine()) != null){
				tmp_data = new Thumbnail_data();

				// The state is the first ";<digits>;" field that is followed by the thumbnail path or
				// the line end, so a ';' inside either path is kept.
				Matcher m = LINE_PATTERN.matcher(line);
				if(!m.matches()){
					// The first malformed line ends loading, so lines after it are ignored; an
					// oversized state number makes parseInt throw, which the catch below turns
					// into the same stop.
					break;
				}
				media_path = m.group(1);
				tmp_data.thumbnail_state = Integer.parseInt(m.group(2));
				tmp_data.thumbnail_path = m.group(3);
				mHashMap.put(media_path, tmp_data);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(br != null){
				try{
					br.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * The file is deleted and fully rewritten from the map. If opening it fails, nothing is
	 * written.
	 */
	public void SaveDB(String file_path){
		Iterator<String> iter = mHashMap.keySet().iterator();
		String key_str;
		DataOutputStream out = null;
		
		if(iter == null)
			return;
		
		db_file_path = file_path;
		
		File db_path = new File(file_path);
		if(db_path.exists()){
			db_path.delete();
		}
		try{
			db_path.createNewFile();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		try {
			out = new DataOutputStream(new FileOutputStream(file_path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		Thumbnail_data tmp_thumb;
		while(iter.hasNext()){
			key_str = iter.next();
			tmp_thumb = mHashMap.get(key_str) ;
			// HashMap allows one null key; reaching it ends the write, so entries later in
			// iteration order are not saved.
			if(key_str == null){
				break;
			}
			try {
				// Written in the platform default charset; a thumbnail path not starting with /
				// would stop LoadDB at this line.
				byte[] tmp_array1 = key_str.getBytes();
				out.write(tmp_array1);
				out.write(';');
				
				String tmp_state = Integer.toString(tmp_thumb.thumbnail_state);
				byte[] tmp_array2 = tmp_state.getBytes();
				out.write(tmp_array2);
				out.write(';');
				
				byte[] tmp_array3 = tmp_thumb.thumbnail_path.getBytes();
				out.write(tmp_array3);
				out.write('\n');			
			} catch (IOException e) {
				// A failed entry is logged and the loop moves on to the next one.
				e.printStackTrace();
			}
			
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String GetThumbnailPath(String media_path){
		if(media_path == null)
			return null;
		
		Thumbnail_data tmp_thumb;
		
		tmp_thumb = mHashMap.get(media_path);
		
		// Returns null for an unknown media path and the empty string for an entry stored as
		// disabled with no file.
		if(tmp_thumb == null)
			return null;
		else
			return tmp_thumb.thumbnail_path;
	}
	
	public void AddThumbnail(String media_path, int state, String thumbnail_path){
		// A null argument is ignored; an existing entry for the same media path is replaced.
		if(media_path == null || thumbnail_path == null)
			return;
		
		Thumbnail_data tmp_thumb = new Thumbnail_data();
		tmp_thumb.thumbnail_path = thumbnail_path;
		tmp_thumb.thumbnail_state = state;
		
		mHashMap.put(media_path, tmp_thumb);
	}
	
	public void RemoveThumbnail(String media_path){
		if(media_path == null)
			return;
		
		mHashMap.remove(media_path);
	}
	
	// found path or not in DB
	public boolean IsMediaFileExistInDB(String media_path){
		return mHashMap.containsKey(media_path);
	}
	
	/**
	 * Returns the live map, not a copy, so removals made through its iterators change this
	 * manager's data.
	 */
	public HashMap<String, Thumbnail_data> GetDB(){
		return mHashMap;
	}
}
