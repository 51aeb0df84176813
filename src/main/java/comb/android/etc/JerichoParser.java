/*
 * Uses the Jericho HTML parser to read local HTML files, either as plain text or as a list of link
 * texts. Both methods catch I/O errors and only print them, so the text method then returns null.
 */
package comb.android.etc;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class JerichoParser {

	private static final String TAG = JerichoParser.class.getSimpleName();
	
	public String getHTMLtoText(String pathString) {
		
		String content = null;
		
		try {
			Source source = new Source(new File(pathString));
			source.fullSequentialParse();
			content = source.getTextExtractor().toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return content;
		
	}
	
	/**
	 * Returns link texts interleaved with "0", so links "a.jpg" and "b.mp4" after the first two
	 * give {"a.jpg","0","b.mp4","0"}. Link texts containing a space are left out.
	 */
	public String[] getFileItem(String filePathStr) {

		String[] returnList;
		ArrayList<String> tmpList = new ArrayList<String>();
		
		try {
			Source source = new Source(new File(filePathStr));
			source.getDocumentSpecifiedEncoding();
			source.fullSequentialParse();
			List<Element> aList = source.getAllElements("a");
			Iterator<Element> aIter = aList.iterator();
			// The first two links are skipped; with fewer than two links nothing is returned.
			if (aIter.hasNext()) aIter.next();
			if (aIter.hasNext()) aIter.next();
			while(aIter.hasNext()) {
				Element data = aIter.next();
				String value = data.getContent().getTextExtractor().toString();
				if (value != null && !value.contains(" ")) {
					tmpList.add(value); tmpList.add("0");
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// After a parse error the array holds whatever pairs were gathered before it, which may be
		// none.
		returnList = new String[tmpList.size()];
		returnList = tmpList.toArray(returnList);
		
		return returnList;
		
	}
	
}
