/*
 * Checks, under Robolectric with a plain Application, that the app's resource table maps each name
 * declared in R's nested classes to the same integer R holds. It walks R's inner classes, looks
 * each field up by its name, its class's simple name as the type, and package comb.SportCam, and
 * compares the two numbers.
 */
package comb.SportCam;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.res.Resources;

/**
 * Every resource that the apk holds carries the number that R.java gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdTest
{
	@Test
	public void resourcesKeepTheNumbersOfRJava() throws Exception
	{
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses())
		{
			// styleable fields are int arrays and attribute indices, not resource ids, so reading
			// them with getInt would fail or compare meaningless values.
			if (type.getSimpleName().equals("styleable"))
				continue;
			for (Field f : type.getFields())
			{
				int id = res.getIdentifier(f.getName(), type.getSimpleName(), "comb.SportCam");
				// Names the resource table lacks come back as 0 and are skipped rather than
				// failed.
				if (id == 0)
					continue;
				found++;
				assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
			}
		}
		// Guards against a run where every lookup returned 0, such as a wrong package, passing
		// without checking anything.
		assertEquals(true, found > 0);
	}
}
