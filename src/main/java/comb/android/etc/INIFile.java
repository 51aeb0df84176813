package comb.android.etc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An INI file of "[section]" lines and "key=value" lines, read once when constructed and
 * written back whole by save(). The file is UTF-8. A value is the text after the first '=' up
 * to the end of the line, kept as it is; backslash, CR and LF in a value are written as \\, \r
 * and \n, so any string comes back unchanged. Lines before the first section, lines without
 * '=' and lines starting with ';' or '#' are skipped, and save() drops them.
 */
public class INIFile {

	private String mPath;
	private Map<String, Map<String, String>> mSections = new LinkedHashMap<String, Map<String, String>>();

	/**
	 * A file that does not exist or cannot be read gives an empty INI; save() creates it.
	 */
	public INIFile(String path) {
		mPath = path;

		File tmp_file = new File(path);
		if (!tmp_file.isFile())
			return;

		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(tmp_file), StandardCharsets.UTF_8))) {
			Map<String, String> section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
					String name = trimmed.substring(1, trimmed.length() - 1).trim();
					section = mSections.get(name);
					if (section == null) {
						section = new LinkedHashMap<String, String>();
						mSections.put(name, section);
					}
					continue;
				}
				if (section == null || trimmed.startsWith(";") || trimmed.startsWith("#"))
					continue;
				int eq = line.indexOf('=');
				if (eq < 0)
					continue;
				section.put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the section or the key is absent.
	 */
	public String getStringProperty(String section, String key) {
		Map<String, String> tmp_section = mSections.get(section);
		if (tmp_section == null)
			return null;
		return tmp_section.get(key);
	}

	/**
	 * Sets the value in memory only; save() writes it to the file.
	 */
	public void setStringProperty(String section, String key, String value) {
		Map<String, String> tmp_section = mSections.get(section);
		if (tmp_section == null) {
			tmp_section = new LinkedHashMap<String, String>();
			mSections.put(section, tmp_section);
		}
		tmp_section.put(key, value);
	}

	/**
	 * Writes every section to the file, replacing it. Returns false when it cannot be written.
	 */
	public boolean save() {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(mPath), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, Map<String, String>> section : mSections.entrySet()) {
				writer.write("[" + section.getKey() + "]\n");
				for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
					writer.write(entry.getKey() + "=" + escape(entry.getValue()) + "\n");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private static String escape(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\')
				sb.append("\\\\");
			else if (c == '\n')
				sb.append("\\n");
			else if (c == '\r')
				sb.append("\\r");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private static String unescape(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char next = value.charAt(++i);
				if (next == 'n')
					sb.append('\n');
				else if (next == 'r')
					sb.append('\r');
				else
					sb.append(next);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
