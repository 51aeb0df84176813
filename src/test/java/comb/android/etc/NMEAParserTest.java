package comb.android.etc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * NMEAParser reads the camera's GPS log ("[ms]sentence" lines, a GGA and an RMC sentence a second)
 * and gives, as playback goes on, the place of every other fix it passes: good sentences give
 * their place, sentences without a usable fix leave the last place, and lines that are no log
 * lines are passed over.
 */
public class NMEAParserTest
{
	static final long T = 1704110400000L;
	/** The position fields of a GGA sentence without a fix. */
	static final String NO_FIX = ",,,,0,00,99.99";

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void goodSentencesGiveTheirPlace() throws Exception
	{
		NMEAParser parser = parse(log("3731.4567,N,12658.1234,E,1,08,0.9", "3731.4667,N,12658.1234,E,1,08,0.9",
				"3731.4767,S,12658.1334,W,2,05,1.2"));
		at(parser, 500, 37.524277f, 126.968723f);
		at(parser, 1500, 37.524277f, 126.968723f);
		at(parser, 2500, -37.524612f, -126.968890f);
	}

	@Test
	public void sentencesWithoutUsableFixKeepTheLastPlace() throws Exception
	{
		// the third has no HDOP either
		NMEAParser parser = parse(log("3731.4567,N,12658.1234,E,1,08,0.9", NO_FIX, ",,,,0,00,", NO_FIX,
				"3731.4767,N,12658.1234,E,1,08,4.5", NO_FIX, "3731.4967,N,12658.1234,E,1,02,0.9", NO_FIX,
				"3731.5167,N,12658.1234,E,1,08,0.9"));
		for (int ms = 500; ms < 8000; ms += 1000)
			at(parser, ms, 37.524277f, 126.968723f);
		at(parser, 8500, 37.525278f, 126.968723f);
	}

	@Test
	public void linesThatAreNoLogLinesArePassedOver() throws Exception
	{
		List<String> lines = log(NO_FIX, "3731.4667,N,12658.1234,E,1,08,0.9", "3731.4767,N,12658.1234,E,1,08,0.9");
		// a lost line break runs two sentences into one line
		lines.set(0, lines.get(0).replace(NO_FIX, "3731.4567,N,126" + lines.get(2)));
		lines.add(0, "");
		lines.add(1, "garbage");
		lines.add(2, "[12]");
		lines.add(3, "$GPGGA,120000.00,3731.4567,N,12658.1234,E,1,08,0.9,10.0,M,0.0,M,,*47");
		NMEAParser parser = parse(lines);
		at(parser, 500, 0f, 0f);
		at(parser, 1500, 0f, 0f);
		at(parser, 2500, 37.524612f, 126.968723f);
	}

	/** A log with a GGA sentence of the given position fields and an RMC sentence each second. */
	private static List<String> log(String... fixes)
	{
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < fixes.length; i++)
		{
			lines.add("[" + (T + 1000 * i) + "]$GPGGA,12000" + i + ".00," + fixes[i] + ",10.0,M,0.0,M,,*47");
			lines.add("[" + (T + 1000 * i) + "]$GPRMC,12000" + i + ".00,A,3731.4567,N,12658.1234,E,0.0,0.0,010124,,,A*6C");
		}
		return lines;
	}

	private NMEAParser parse(List<String> lines) throws Exception
	{
		File file = mFolder.newFile("track.gps");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write((String.join("\r\n", lines) + "\r\n").getBytes("US-ASCII"));
		}
		NMEAParser parser = new NMEAParser();
		parser.read_gps(file.getPath());
		parser.set_now(0);
		return parser;
	}

	/** Playback at ms (the player asks each 200 ms; once a second is enough here): the place given. */
	private static void at(NMEAParser parser, int ms, float latitude, float longitude)
	{
		parser.set_now(ms);
		parser.FindGPS();
		assertEquals("latitude at " + ms, latitude, parser.get_latitude(), 0.000002f);
		assertEquals("longitude at " + ms, longitude, parser.get_longitude(), 0.000002f);
	}
}
