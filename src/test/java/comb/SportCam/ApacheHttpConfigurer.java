/*
 * Configures Robolectric's class instrumentation for these tests: the standard Android setup runs
 * first, and then the org.apache.http packages are excluded from the instrumenting class loader,
 * so those classes load from the test classpath.
 */
package comb.SportCam;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Leaves org.apache.http to httpclient 4.5: android-all holds older copies of some of its classes.
 */
public class ApacheHttpConfigurer extends AndroidConfigurer
{
	public ApacheHttpConfigurer(ShadowProviders shadowProviders)
	{
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors)
	{
		super.configure(builder, interceptors);
		// The trailing dot limits the exclusion to this package and its subpackages.
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
