package comb.SportCam.golf;

import android.util.Log;

/**
 * Static wrapper that writes info-level messages under one fixed tag.
 */
public class AppLog {
	// ----------------------------------------------------------
	//	  멤버 상수 정의
	// ----------------------------------------------------------
	/**
	 *  이 애플리케이션의 TAG를 정의합니다.
	 */
	private static final String APP_TAG = "com.example.multitouchdemo";

	// ----------------------------------------------------------
	//	  공개 메서드 정의
	// ----------------------------------------------------------
	/**
	 *  로그를 출력합니다.
	 *  @param message 출력할 메시지
	 */
	public static int log(String message) {
		// Returns the value from Log.i.
		return Log.i(APP_TAG, message);
	}
}
