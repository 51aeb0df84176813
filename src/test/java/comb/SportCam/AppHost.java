package comb.SportCam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.camera.CameraStandIn;

/**
 * Plays the host for the start command and the job tests: the camera stand-in on this machine,
 * the phone's Wi-Fi (Robolectric's ShadowWifiManager) in the camera's network, and the system's
 * part in starting activities and handing their results back.
 */
public class AppHost
{
	public static final String CAMERA_SSID = "SportCam_01";
	public static final String CAMERA_BSSID = "00:25:42:0a:0b:0c";
	/** The phone's address in the camera's network, as the camera's DHCP would give it. */
	public static final String PHONE_ADDRESS = "192.168.42.2";

	private static CameraStandIn sCamera;

	/** Starts the camera stand-in where the app's camera address setting points. */
	public static CameraStandIn startCamera() throws Exception
	{
		CameraStandIn camera = new CameraStandIn(comb.amba.AmbaManager.AP_STATIC_PORT, comb.amba.AmbaManager.AP_STATIC_WEBPORT);
		camera.start();
		sCamera = camera;
		return camera;
	}

	/**
	 * The phone's Wi-Fi: on, the camera's access point in its scan results and, once joined, a
	 * connection to it with an address in the camera's network (given to this machine's loopback
	 * interface, which needs root).
	 */
	public static void phoneWifiSeesCamera(boolean joined) throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		List<ScanResult> scan = new ArrayList<ScanResult>();
		scan.add(ShadowScanResult.newInstance(CAMERA_SSID, CAMERA_BSSID, "[WPA2-PSK-CCMP][ESS]", -40, 2437));
		scan.add(ShadowScanResult.newInstance("HomeNet", "10:20:30:40:50:60", "[WPA2-PSK-CCMP][ESS]", -50, 2412));
		shadowOf(wifi).setScanResults(scan);
		if (joined)
		{
			WifiInfo info = ShadowWifiInfo.newInstance();
			ShadowWifiInfo shadowInfo = shadowOf(info);
			shadowInfo.setSSID("\"" + CAMERA_SSID + "\"");
			shadowInfo.setBSSID(CAMERA_BSSID);
			shadowInfo.setRssi(-40);
			shadowInfo.setSupplicantState(SupplicantState.COMPLETED);
			shadowInfo.setInetAddress(InetAddress.getByName(PHONE_ADDRESS));
			shadowOf(wifi).setConnectionInfo(info);
			givePhoneAddress();
		}
	}

	private static void givePhoneAddress() throws Exception
	{
		for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces()))
			for (InetAddress address : Collections.list(intf.getInetAddresses()))
				if (PHONE_ADDRESS.equals(address.getHostAddress()))
					return;
		new ProcessBuilder("ip", "addr", "add", PHONE_ADDRESS + "/32", "dev", "lo").inheritIO().start().waitFor();
	}

	/** The camera link of the test before; on a device its process would have ended with it. */
	private static comb.amba.AmbaManager sLastLink;

	/** Starts the launcher and shows its splash until the splash closes itself. */
	public static StorageActivity launch()
	{
		comb.amba.AmbaManager link = glob_application.getAmbaManager();
		if (sLastLink != null && sLastLink != link)
		{
			sLastLink.setOnExternalDataChangeListener(null);
			try
			{
				sLastLink.short_close();
			}
			catch (comb.amba.AmbaTimeoutException e)
			{
			}
		}
		sLastLink = link;
		appDataFolders();
		StorageActivity hub = Robolectric.buildActivity(StorageActivity.class).setup().get();
		Activity splash = next(hub);
		idleFor(7000);
		if (!splash.isFinishing())
			throw new AssertionError("the splash did not close");
		return hub;
	}

	/**
	 * The app names its data folder by the device's path (/data/data/comb.SportCam); Robolectric
	 * puts getDir() and getFilesDir() in a temporary folder instead, so the folders are made where
	 * the app looks for them.
	 */
	private static void appDataFolders()
	{
		for (String dir : new String[] { "files", "app_Thumbs_Memory", "app_Thumbs_SD" })
			new java.io.File("/data/data/comb.SportCam/" + dir).mkdirs();
	}

	/**
	 * On a device getFilesDir() is the folder that the app also names by its path,
	 * /data/data/comb.SportCam/files; Robolectric's is a temporary one. For the tests whose files
	 * the app writes through one and reads through the other, this makes it a link to the device's
	 * folder (call it before launch(); such files stay in that folder for the test to delete).
	 */
	public static void filesDirAsOnDevice() throws java.io.IOException
	{
		java.nio.file.Path files = RuntimeEnvironment.getApplication().getFilesDir().toPath();
		java.nio.file.Path device = java.nio.file.Paths.get("/data/data/comb.SportCam/files");
		java.nio.file.Files.createDirectories(device);
		java.nio.file.Files.delete(files);
		java.nio.file.Files.createSymbolicLink(files, device);
	}

	/**
	 * Opens the camera screen from the hub as the user does: "camera", the camera's access point in
	 * WifiAccessHelper, the camera's password, "don't save" - while the phone's Wi-Fi joins the
	 * camera - then waits until the screen has read the camera (its InitializeAsyncTask is done).
	 */
	public static SC300WIFIListViewerAct openCamera(StorageActivity hub) throws Exception
	{
		hub.findViewById(R.id.sc_connect_button).performClick();
		final WifiAccessHelper helper = next(hub);
		loginToCamera(helper, sCamera.getSetting("wifi pw"));
		joinWhenAsked(sCamera.getSetting("wifi pw"));
		waitFor("the Wi-Fi login", () -> dialogSays(R.string.do_you_want_to_save_wifi_connection_info), 60000);
		answer(DialogInterface.BUTTON_NEGATIVE);
		returnResult(helper, hub);
		waitFor("the camera link", () -> shadowOf(hub).peekNextStartedActivity() != null, 20000);
		SC300WIFIListViewerAct screen = next(hub);
		waitForTask(screen, "mInitializeAsyncTask", 20000);
		return screen;
	}

	/** Runs the main looper until the AsyncTask held in the activity's field {@code task} is done. */
	public static void waitForTask(final Activity activity, String task, long timeoutMs) throws Exception
	{
		final java.lang.reflect.Field field = activity.getClass().getDeclaredField(task);
		field.setAccessible(true);
		waitFor(task, () -> field.get(activity) != null
				&& ((android.os.AsyncTask<?, ?, ?>) field.get(activity)).getStatus() == android.os.AsyncTask.Status.FINISHED, timeoutMs);
		idle();
	}

	/** In WifiAccessHelper's list: picks the camera's access point and types the password. */
	public static void loginToCamera(WifiAccessHelper helper, String password) throws Exception
	{
		ListView list = (ListView) helper.findViewById(R.id.wifi_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		waitFor("the login dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.editPassword) != null, 10000);
		android.app.AlertDialog login = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * The phone's Wi-Fi: once the app has enabled the camera's network with the camera's key, the
	 * phone is connected to the camera (connection info, address).
	 */
	public static void joinWhenAsked(final String cameraPassword) throws Exception
	{
		final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		waitFor("the app to enable the camera's network", () -> {
			android.util.Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
			if (last == null)
				return false;
			WifiConfiguration config = shadowOf(wifi).getWifiConfiguration(last.first);
			return config != null && ("\"" + CAMERA_SSID + "\"").equals(config.SSID)
					&& ("\"" + cameraPassword + "\"").equals(config.preSharedKey);
		}, 30000);
		phoneWifiSeesCamera(true);
	}

	/** Whether the dialog shown last is showing with this text. */
	public static boolean dialogSays(int text)
	{
		return dialogSays(RuntimeEnvironment.getApplication().getString(text));
	}

	public static boolean dialogSays(String text)
	{
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
	}

	/** Presses a button of the alert dialog shown last. */
	public static void answer(int which)
	{
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	/** Starts the activity that {@code from} asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from)
	{
		Intent intent = shadowOf(from).peekNextStartedActivity();
		if (intent == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		shadowOf(from).getNextStartedActivity();
		try
		{
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			idle();
			return controller.get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Hands a finished activity's result back to the one that started it. */
	public static void returnResult(Activity child, Activity parent)
	{
		ShadowActivity shadowChild = shadowOf(child);
		shadowOf(parent).receiveResult(child.getIntent(), shadowChild.getResultCode(), shadowChild.getResultIntent());
		idle();
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long ms)
	{
		for (long t = 0; t < ms; t += 100)
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void waitFor(String what, Callable<Boolean> condition, long timeoutMs) throws Exception
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** The texts that the screen shows, in layout order. */
	public static List<String> texts(View v)
	{
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out)
	{
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
