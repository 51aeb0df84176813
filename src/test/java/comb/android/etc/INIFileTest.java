package comb.android.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * INIFile reads sections and keys, treats a missing file as empty and gives back after save()
 * every value it was given.
 */
public class INIFileTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void readsKeysPerSection() throws Exception
	{
		File file = mFolder.newFile("version.bin");
		FileOutputStream out = new FileOutputStream(file);
		out.write("[software]\r\nversion=1.020\r\n; note\r\n[firmware]\r\nversion=2.5\r\nmodel=SC500\r\n".getBytes("UTF-8"));
		out.close();

		INIFile ini = new INIFile(file.getPath());
		assertEquals("1.020", ini.getStringProperty("software", "version"));
		assertEquals("2.5", ini.getStringProperty("firmware", "version"));
		assertEquals("SC500", ini.getStringProperty("firmware", "model"));
		assertNull(ini.getStringProperty("software", "model"));
		assertNull(ini.getStringProperty("config", "version"));
	}

	@Test
	public void missingFileIsEmptyAndSaveCreatesIt() throws Exception
	{
		String path = new File(mFolder.getRoot(), "wifi_config.ini").getPath();
		String odd = " a=b\u0000\n\r\\n\u00e9\ufffd[x] ";

		INIFile ini = new INIFile(path);
		assertNull(ini.getStringProperty("wifi", "savepw"));
		ini.setStringProperty("wifi", "savepw", odd);
		ini.setStringProperty("wifi", "autologin", "1");
		ini.setStringProperty("APP", "USEPLAYER", "0");
		ini.save();

		INIFile reread = new INIFile(path);
		assertEquals(odd, reread.getStringProperty("wifi", "savepw"));
		assertEquals("1", reread.getStringProperty("wifi", "autologin"));
		assertEquals("0", reread.getStringProperty("APP", "USEPLAYER"));
		assertNull(reread.getStringProperty("APP", "autologin"));
	}
}
