/*
 * Works out where a removable memory card or USB drive is mounted, then derives the default
 * external root, external video and internal video folders and reads version data from a Config
 * folder. CreateStorageManager drives this: it uses a path saved in the app's private info file if
 * there is one, and otherwise runs the mount-table heuristic (API 9 and up) or the fixed-folder
 * probe (older releases). Both of those write OEM_DEFAULT_EXTERNAL_ROOT_PATH,
 * BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH and mIsEmulatedInternalStorageExist, which the getters later
 * return. Several steps create small marker files and check whether a file made under one path can
 * be seen under another, to tell whether two paths reach the same storage.
 */
package comb.SportCam;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import comb.android.etc.INIFile;
import comb.android.etc.MediaContentResolver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageManager {
	private static final String TAG = StorageManager.class.getSimpleName();
	/**
	 * Compared with Build.VERSION.SDK_INT: below 11 only removability is queried, because
	 * isExternalStorageEmulated is taken to exist only from this level.
	 */
	public static final int HONEYCOMB_VER_CODE = 11;
	/**
	 * Below this SDK level the fixed-folder probe replaces the mount-table heuristic, and the
	 * reflected Environment queries are not used.
	 */
	public static final int GINGERBREAD_VER_CODE = 9;

	// 내부 메모리 경로
	public static final String EMULATION_SD_ROOT = "/mnt/sdcard";
	// 내부 메모리 에뮬레이션 파일 이름
	public static final String EMULATION_SD_PATH = EMULATION_SD_ROOT
			+ "/sd_emulation";
	// 내부메모리를 SD로 꾸미는 방식도 피해야 할 때를 위한 파일. 절대주소.
	public static final String FORCE_NO_INTERNAL_SETTING_FILE = EMULATION_SD_ROOT
			+ "/no_internal_storage";

	/**
	 * The version strings below are filled only from Config/version.bin in CreateStorageManager;
	 * they stay null until that file has been read once.
	 */
	private String mConfigVersion;
	private String mSWVersion;
	private String mFWVersion;
	private String mFWLanguage;
	private String mFWModel;
	/**
	 * Root returned by GetDefaultExternalRootPath, and also the base folder whose
	 * Config/version.bin is read; "/" means no configured root was found.
	 */
	private String mDefaultExternalRootFolder;
	/**
	 * Folder used for recordings kept on internal memory, or on an app-specific substitute folder
	 * on the card when there is no internal memory.
	 */
	private String mDefaultInternalVideoFolder;
	/**
	 * Recordings folder on the external root; "/" or null makes IsConfigurable return false.
	 */
	private String mDefaultExternalVideoFolder;
	/**
	 * True when a separate internal memory exists beside the chosen external root. The
	 * sd_emulation marker file can make IsEmulatedInternalStorageExist report true even when this
	 * field is false.
	 */
	private boolean mIsEmulatedInternalStorageExist; // 내부메모리가
														// 외부메모리로 치환된 경우가 있음.
	private boolean mIsInternalSubstitutionExist;
	/**
	 * Bit mask built from the *_FILTER_ATTR flags; -1 marks "not yet set" during
	 * CreateStorageManager, which replaces it with all four flags.
	 */
	private int mNEPFilterValue;
	/**
	 * Set only when Config/config.bin sits next to a readable Config/version.bin.
	 */
	private boolean mIs3xxModel;

	/**
	 * Mount root picked by detection; null before detection, "/" when no usable external storage
	 * was found.
	 */
	public String OEM_DEFAULT_EXTERNAL_ROOT_PATH; // exSDCard 경로를 미리 얻는다.
	/**
	 * Usually the OEM root plus "/BlackVue", but the findExternalSD branch stores the same string
	 * in both fields, and the fallback branches store "/" in both.
	 */
	public String BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH; // exSDCard 의 BlackVue
														// 경로를 미리 얻는다.
	private INIFile iniVersion;

	/**
	 * Independent bits, so OR-ing all four gives 0x000F, the value every branch of
	 * CreateStorageManager ends with.
	 */
	public static final int MP4_FILTER_ATTR = 0x0001;
	public static final int JPG_FILTER_ATTR = 0x0002;
	public static final int DIR_FILTER_ATTR = 0x0004;
	public static final int ETC_FILTER_ATTR = 0x0008;

	/**
	 * Plain file name inside the app's private files folder, written by openFileOutput and deleted
	 * by remove_external_sd_path_from_info_file.
	 */
	public static final String MICRO_SD_PATH_INFO_FILE = "micro_sd_path";

	/**
	 * Return codes of IsSDCardEmpty; E_NO_SD is negative so callers can test for less than zero.
	 */
	public static final int E_FILE_EXIST = 0;
	public static final int E_NO_FILE = 1;
	public static final int E_NO_SD = -1;

	/**
	 * Extracts the mount point from one line of `mount` output. It takes token 1, or token 2 when
	 * token 1 is "on". For example, "/dev/block/vold/179:1 /mnt/extSdCard vfat rw" gives
	 * "/mnt/extSdCard", and "/dev/sda1 on /mnt/usb type vfat" gives "/mnt/usb"; fewer tokens give
	 * null.
	 */
	private String get_ext_path_from_line_string(String tmp_line_str) {
		String space_delims = " ";
		String mount_path_str = null;
		// Splits on single spaces, so two spaces in a row produce an empty token in that position.
		String[] string_tokens = tmp_line_str.split(space_delims);
		if (string_tokens.length >= 2)
			mount_path_str = string_tokens[1];
		// Handles the "device on mountpoint type ..." layout by skipping the "on" token.
		if ((mount_path_str != null) && (mount_path_str.compareTo("on") == 0)) {
			if (string_tokens.length >= 3)
				mount_path_str = string_tokens[2];
			else
				mount_path_str = null;
		}
		if (mount_path_str == null)
			mount_path_str = null;

		return mount_path_str;
	}

	/**
	 * Accepts a mount line only if its file-system keywords pass the filter and the mount point is
	 * writable. Writability is proven by creating a punch_test file there, which is left in place.
	 * A line is accepted when that file already exists or is created, and rejected when creation
	 * throws.
	 */
	private boolean is_no_asec_and_punchable(String tmp_line_str) {
		boolean result = false;

		// Any one alternative is enough: vfat outside firmware and media_rw, exfat, sdcardfs
		// without obb or legacy, plain fuse without emulated, obb or legacy paths, tmpfs outside
		// the excluded system paths, or vold outside media_rw. In every case the line must also
		// lack "asec".
		if ((tmp_line_str != null)
				&& (((tmp_line_str.contains("vfat")) && (!tmp_line_str
						.contains("/firmware")) && (!tmp_line_str
						.contains("media_rw/")))
						|| (tmp_line_str.contains("exfat"))
						|| ((tmp_line_str.contains("sdcardfs"))
								&& (!tmp_line_str.contains("obb")) && !tmp_line_str
									.contains("legacy"))
						|| ((tmp_line_str.contains("fuse"))
								&& !tmp_line_str.contains("fuse.")
								&& !tmp_line_str.contains("legacy")
								&& !tmp_line_str.contains("/mnt/shell/emulated") && !tmp_line_str
									.contains("obb"))
						|| ((tmp_line_str.contains("tmpfs"))
								&& (!tmp_line_str.contains("obb"))
								&& !tmp_line_str.contains("secure")
								&& (!tmp_line_str.contains("/dev ")) && !tmp_line_str
									.contains("/Removable ")

								&& !tmp_line_str.contains("/storage/emulated ")
								&& !tmp_line_str.contains("/data/") && !tmp_line_str
									.contains("none"))
						|| ((tmp_line_str.contains("vold")) && (!tmp_line_str
								.contains("media_rw/"))))
				&& (!tmp_line_str.contains("asec"))) {
			// Parsed again here because the filter above only matched substrings of the whole
			// line.
			String mount_path_str = get_ext_path_from_line_string(tmp_line_str);

			String punch_file_path = null;
			File tmp_punch_file = null;

			// Null when the line has fewer than two tokens, so such lines are rejected even though
			// their keywords matched.
			if (mount_path_str != null) {
				punch_file_path = mount_path_str + "/punch_test";
				tmp_punch_file = new File(punch_file_path);
				// An existing punch_test file counts as success without a new write, so a mount
				// that has since turned read-only still passes.
				if (tmp_punch_file.exists() == false) {
					try {
						tmp_punch_file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						return result;
					}
				}
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns true when dirStr1 and dirStr2 reach the same storage. It creates punch_test2 under
	 * dirStr1 and looks for it under dirStr2; for example, "/storage/emulated/0" and "/mnt/sdcard"
	 * aliasing one volume gives true. It returns false if the file can't be created under dirStr1.
	 */
	private boolean is_same_dir(String dirStr1, String dirStr2) {
		boolean result = false;
		// Plain string joining, so a trailing slash in dirStr1 yields a double slash, which File
		// paths tolerate.
		String punch_file_path = dirStr1 + "/punch_test2";
		File tmp_punch_file = new File(punch_file_path);
		if (tmp_punch_file.exists() == false) {
			try {
				tmp_punch_file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
		}
		// The probe file is deleted on both outcomes, so repeated calls start from a clean state.
		punch_file_path = dirStr2 + "/punch_test2";
		File tmp_punch_file2 = new File(punch_file_path);
		if (tmp_punch_file2.exists() == false) {
			tmp_punch_file.delete();
		} else {
			// 서로 같은 path임.
			tmp_punch_file.delete();
			tmp_punch_file = null;
			result = true;
		}
		return result;
	}

	/**
	 * Returns the index of the first path_list entry that is the same storage as internal_disk, or
	 * -1 when internal_disk is null, the probe can't be written, or nothing matches. For example,
	 * with list ["/mnt/sdcard", "/mnt/extSdCard"] and an environment path aliasing the first
	 * entry, the result is 0.
	 */
	private int get_env_path_match_index_among_mount(String internal_disk,
			ArrayList<String> path_list) {
		int x;

		if (internal_disk != null) {
			String tmp_path_str = null;
			String tmp_peek_path = null;
			File tmp_peek_file = null;
			// createNewFile returns false without throwing when peek_file already exists, and the
			// scan still proceeds in that case.
			File test_peek_file = new File(internal_disk + "/peek_file");
			try {
				test_peek_file.createNewFile();
				if (test_peek_file == null)
					return -1;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			// Scans in list order, so when two entries alias the environment path the lower index
			// wins.
			for (x = 0; x < path_list.size(); x++) {
				tmp_path_str = (String) path_list.get(x);
				if (tmp_path_str != null) {
					tmp_peek_path = tmp_path_str + "/peek_file";
					tmp_peek_file = new File(tmp_peek_path);
					if ((tmp_peek_file != null) && (tmp_peek_file.exists())) {
						test_peek_file.delete();
						return x;
					}
				}
			}
			// The probe file is removed on the no-match path as well as the match path.
			test_peek_file.delete();
			return -1;
		}
		return -1;
	}

	/**
	 * Chooses the external root from the count of writable mounts (0, 1, 2, 3, or more) and from
	 * whether the environment's primary storage is one of them. Each branch sets both root fields
	 * and the internal-memory flag, except the two pre-Honeycomb removable cases, which hand over
	 * to generate_storage_path_from_db. A result of "/" means no external storage was found.
	 */
	private void generate_storage_path_from_auto_algorithm_with_gingerbread_api() {
		ArrayList<String> tmp_mount_path_array = get_mount_path_array();
		// match environment external storage path with mount info
		String tmp_env_sd_path = null;
		String tmp_mount_path = null;

		// The primary shared storage path; its position in the mount list decides which other
		// mount can be the card.
		tmp_env_sd_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		// No writable mount at all, so no external root exists.
		if (tmp_mount_path_array.size() == 0) {
			showpopup("2.1");
			mIsEmulatedInternalStorageExist = false;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/";
		} else if (tmp_mount_path_array.size() == 1) {

			// Exactly one mount: the question is whether it is the primary storage itself or a
			// separate card.
			if (tmp_env_sd_path != null) {
				int tmp_index = get_env_path_match_index_among_mount(
						tmp_env_sd_path, tmp_mount_path_array);
				// The only mount is the primary storage, so it counts as external only if the
				// platform reports it removable and, from Honeycomb on, not emulated.
				if (tmp_index >= 0) {
					// Before Honeycomb only removability can be queried; a removable primary
					// storage falls back to the fixed-folder probe.
					if (android.os.Build.VERSION.SDK_INT < HONEYCOMB_VER_CODE) {
						if (Reflection_isExternalStorageRemovable() == true) {
							generate_storage_path_from_db();
							showpopup("2.2 -> 1");
						} else {
							mIsEmulatedInternalStorageExist = true;
							OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/";
							BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/";
							showpopup("2.3");
						}
					} else {
						// Both flags are read because, from Honeycomb on, emulated primary storage
						// is internal memory even when it is also marked removable.
						boolean emulated = Reflection_isExternalStorageEmulated();
						boolean removable = Reflection_isExternalStorageRemovable();
						// 1. removable가 true이면 removable 장착 유무에 따라 external
						// storage가 된다.
						// 2. 위의 경우가 아니라면 외부메모리로 여기지 않는다.
						// 3. 마지막으로 removable은 false인데 emulated가 true인 경우를 피해야 한다.
						if (emulated == false && removable == true) { // removable
																		// 일때
																		// 2.4,
																		// 2.5를
																		// 가른다
							showpopup("2.5");
							// Removable, non-emulated primary storage is the card, and no separate
							// internal memory exists.
							tmp_mount_path = tmp_mount_path_array.get(0);
							mIsEmulatedInternalStorageExist = false;
							OEM_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path;
							BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path
									+ "/BlackVue";
						} else {
							// Primary storage is internal memory and it is the only mount, so
							// there is no card.
							showpopup("2.4");
							// emulated가 true 인 건 emulated_internal를 의미한다.
							mIsEmulatedInternalStorageExist = true;
							OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/";
							BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/";
						}
					}
				} else {
					// The single mount is not the primary storage, so it is taken as the card and
					// the primary storage as internal memory.
					showpopup("2.6");
					tmp_mount_path = tmp_mount_path_array.get(0);
					// 이 경우 exSDCard의 SD Card가 아니라면 Internal Disk가 존재한다고 판단하면 된다.
					mIsEmulatedInternalStorageExist = true;
					OEM_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path;
					BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path
							+ "/BlackVue";
				}
			} else {
				// No environment path, so the single mount is used as the card without any
				// internal memory.
				showpopup("2.7");
				tmp_mount_path = tmp_mount_path_array.get(0);
				mIsEmulatedInternalStorageExist = false;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path;
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path
						+ "/BlackVue";
			}
		} else if (tmp_mount_path_array.size() == 2) {
			// Two mounts: one is usually the primary storage, and the card is the other one.
			String tmp_str1 = null;
			String tmp_str2 = null;

			if (tmp_env_sd_path != null) {
				int tmp_index = get_env_path_match_index_among_mount(
						tmp_env_sd_path, tmp_mount_path_array);
				if (tmp_index >= 0) {
					if (android.os.Build.VERSION.SDK_INT < HONEYCOMB_VER_CODE) {
						if (Reflection_isExternalStorageRemovable() == true) {
							showpopup("2.8 -> 1");
							generate_storage_path_from_db();
						} else {
							showpopup("2.9");
							// Disk 2개 다 non-removable device임. env path가 아닌 쪽을 사용한다.
							mIsEmulatedInternalStorageExist = true;
							// Takes the entry that did not match; for example, tmp_index 0 selects
							// index 1.
							if (tmp_index == 0)
								tmp_mount_path = tmp_mount_path_array.get(1);
							else
								tmp_mount_path = tmp_mount_path_array.get(0);
							OEM_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path;
							BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path
									+ "/BlackVue";
						}
					} else {
						boolean emulated = Reflection_isExternalStorageEmulated();
						boolean removable = Reflection_isExternalStorageRemovable();
						// 1. removable가 true이면 removable 장착 유무에 따라 external
						// storage가 된다.
						// 2. 위의 경우가 아니라면 외부메모리로 여기지 않는다.
						// 3. 마지막으로 removable은 false인데 emulated가 true인 경우를 피해야 한다.
						if (emulated == false && removable == true) { // removable
																		// 일때
																		// 2.10
																		// ,
																		// 2.11을
																		// 가른다
							showpopup("2.11");
							mIsEmulatedInternalStorageExist = false;
							// With exactly two entries these are indexes 0 and 1, and
							// is_valid_BlackVue_directory chooses between them.
							tmp_str1 = tmp_mount_path_array.get(tmp_mount_path_array
									.size() - 2);
							tmp_str2 = tmp_mount_path_array.get(tmp_mount_path_array
									.size() - 1);
							int recognize = is_valid_BlackVue_directory(
									tmp_str1, tmp_str2);
							if (recognize == 1)
								tmp_mount_path = tmp_str1;
							else
								// recognize == 2
								tmp_mount_path = tmp_str2;
							OEM_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path;
							BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path
									+ "/BlackVue";
						} else {
							showpopup("2.10");
							// emulated가 true 인 건 emulated_internal를 의미한다.
							mIsEmulatedInternalStorageExist = true;

							if (tmp_index == 0)
								tmp_mount_path = tmp_mount_path_array.get(1);
							else
								tmp_mount_path = tmp_mount_path_array.get(0);
							OEM_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path;
							BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path
									+ "/BlackVue";
						}
					}
				} else {
					// Neither mount is the primary storage, so internal memory exists separately
					// and the card is chosen by folder contents.
					showpopup("2.12");
					// env path가 mount path 2개 다 아닐 때에도 Internal Disk가 별도로
					// 존재하는걸 의미함.
					mIsEmulatedInternalStorageExist = true;
					tmp_str1 = tmp_mount_path_array.get(tmp_mount_path_array
							.size() - 2);
					tmp_str2 = tmp_mount_path_array.get(tmp_mount_path_array
							.size() - 1);
					int recognize = is_valid_BlackVue_directory(tmp_str1,
							tmp_str2);
					if (recognize == 1)
						tmp_mount_path = tmp_str1;
					else
						// recognize == 2
						tmp_mount_path = tmp_str2;
					OEM_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path;
					BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path
							+ "/BlackVue";
				}
			} else {
				// No environment path with two mounts gives no external root at all, unlike the
				// single-mount case.
				showpopup("2.13");
				// env storage가 없으면 external storage도 없는 것으로 본다.
				mIsEmulatedInternalStorageExist = false;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/";
			}
		} else if (tmp_mount_path_array.size() == 3) {
			// Three mounts: the card is looked for among the two entries that are not the primary
			// storage.
			String tmp_str1 = null;
			String tmp_str2 = null;
			if (tmp_env_sd_path != null) {
				int tmp_index = get_env_path_match_index_among_mount(
						tmp_env_sd_path, tmp_mount_path_array);
				if (tmp_index >= 0) {
					// Internal Disk가 별도로 존재함.
					showpopup("3.1");
					mIsEmulatedInternalStorageExist = true;
					// The three branches pass the two non-matching indexes in ascending order, so
					// a tie resolves to the higher index.
					if (tmp_index == 0) { // 0번을 제외한 다른 것에 BlackVue가
											// 있다고 보면 되겠다.
						tmp_str1 = tmp_mount_path_array.get(1);
						tmp_str2 = tmp_mount_path_array.get(2);
						int recognize = is_valid_BlackVue_directory(tmp_str1,
								tmp_str2);
						if (recognize == 1)
							tmp_mount_path = tmp_str1;
						else
							// recognize == 2
							tmp_mount_path = tmp_str2;
					} else if (tmp_index == 1) { // 1번을 제외한 다른 것에 BlackVue가
													// 있다고 보면 되겠다.
						tmp_str1 = tmp_mount_path_array.get(0);
						tmp_str2 = tmp_mount_path_array.get(2);
						int recognize = is_valid_BlackVue_directory(tmp_str1,
								tmp_str2);
						if (recognize == 1)
							tmp_mount_path = tmp_str1;
						else
							// recognize == 2
							tmp_mount_path = tmp_str2;
					} else { // 2번을 제외한 다른 것에 BlackVue가 있다고 보면 되겠다.
						tmp_str1 = tmp_mount_path_array.get(0);
						tmp_str2 = tmp_mount_path_array.get(1);
						int recognize = is_valid_BlackVue_directory(tmp_str1,
								tmp_str2);
						if (recognize == 1)
							tmp_mount_path = tmp_str1;
						else
							// recognize == 2
							tmp_mount_path = tmp_str2;
					}
					OEM_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path;
					BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path
							+ "/BlackVue";
				} else {
					// With three mounts and no primary-storage match, no external root is chosen
					// at all.
					showpopup("3.2");
					// env path가 mount path 3개 다 아닐 때 아예 내부 메모리는 별도로 존재하지
					// 않는것을 의미함.
					mIsEmulatedInternalStorageExist = false;
					OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/";
					BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/";
				}
			} else {
				showpopup("3.3");
				// env storage가 없으면 external storage도 없는 것으로 본다.
				mIsEmulatedInternalStorageExist = false;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/";
			}
		} else { // mount path count가 3개 초과한다면
			// More than three mounts: only the last two entries are considered, and internal
			// memory is marked absent.
			showpopup("4");
			String tmp_str1 = null;
			String tmp_str2 = null;
			tmp_str1 = tmp_mount_path_array
					.get(tmp_mount_path_array.size() - 2);
			tmp_str2 = tmp_mount_path_array
					.get(tmp_mount_path_array.size() - 1);
			int recognize = is_valid_BlackVue_directory(tmp_str1, tmp_str2);
			// Any result other than 1 selects the second candidate.
			if (recognize == 1)
				tmp_mount_path = tmp_str1;
			else
				// recognize == 2
				tmp_mount_path = tmp_str2;
			mIsEmulatedInternalStorageExist = false;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path;
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = tmp_mount_path + "/BlackVue";
		}
	}

	/**
	 * Picks between two roots by their BlackVue/Record folders and returns 1 for dir1 or 2 for
	 * dir2. When both folders exist, it returns 1 only if dir1's folder directly holds a file
	 * ending in ".mp4" or ".avi"; otherwise it returns 2. When only one exists, that one wins;
	 * when neither exists, it returns 2.
	 */
	private int is_valid_BlackVue_directory(String dir1, String dir2) {
		String path_str1 = dir1 + "/BlackVue/Record";
		String path_str2 = dir2 + "/BlackVue/Record";
		File tmp_dir_check1 = new File(path_str1);
		File tmp_dir_check2 = new File(path_str2);

		// File constructors never return null, so the checks come down to the exists() calls.
		if ((tmp_dir_check1 != null) && (tmp_dir_check1.exists())
				&& (tmp_dir_check2 != null) && (tmp_dir_check2.exists())) {
			// listFiles returns null when the folder can't be read; that skips the scan and gives
			// 2.
			File[] tmp_files = tmp_dir_check1.listFiles();
			if (tmp_files != null) {
				for (File f : tmp_files) {
					// Only files directly inside Record count, so subfolders are not searched.
					if (!(f.isDirectory())) {
						String file_name = f.getName();
						// The suffix match is case-sensitive: "a.mp4" matches but "A.MP4" does
						// not.
						if (file_name.endsWith(".mp4")
								|| file_name.endsWith(".avi"))
							return 1;
					}
				}
			}
			// 각각의 path의 BlackVue/Record 폴더 안에 정상적인 파일이 없음을
			// 의미. 정상적인 path를 판별하기 어렵기 때문에 index가 나중인 쪽을 사용하도록 한다.
			return 2;
		} else if ((tmp_dir_check1 != null) && (tmp_dir_check1.exists()))
			return 1;
		else if ((tmp_dir_check2 != null) && (tmp_dir_check2.exists()))
			return 2;
		else
			return 2;
	}

	private boolean is_env_path_removable_with_gingerbread_api() {
		boolean result = true;

		if (android.os.Build.VERSION.SDK_INT < HONEYCOMB_VER_CODE) {
			if (Reflection_isExternalStorageRemovable() == false)
				result = false;
		} else {
			boolean removable = Reflection_isExternalStorageRemovable();
			boolean emulated = Reflection_isExternalStorageEmulated();
			if (removable == false || emulated == true)
				result = false;
		}
		return result;
	}

	public void showpopup(String msg) {
	}

	/**
	 * Probes fixed mount names for a card or USB drive. If /mnt/sdcard-ext exists it wins
	 * outright. Otherwise, a card candidate that both exists and appears in the mount list is
	 * used; if none exists, findExternalSD, then USB candidates, then mnt_path itself. A second
	 * USB pass follows if the resulting root has no BlackVue folder, and a last capacity check may
	 * mark internal memory present.
	 */
	private void generate_storage_path_from_db() {
		String mnt_path = null;
		ArrayList<String> tmp_mount_path_array = get_mount_path_array();
		boolean ret;
		// This mount name short-circuits everything else and returns before the capacity check at
		// the end.
		File external_sd = new File("/mnt/sdcard-ext");
		ret = external_sd.exists();
		// The base path starts as the primary storage path, so relative candidates such as
		// mnt_path + "/external_sd" hang off it.
		if (ret == false) {
			mnt_path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// When /mnt/external_sd exists or is the primary storage, the base is moved to "/mnt",
			// so the first candidate becomes /mnt/external_sd itself.
			if (new File("/mnt/external_sd").exists()
					|| mnt_path.compareTo("/mnt/external_sd") == 0) {
				mIsEmulatedInternalStorageExist = true;
				mnt_path = "/mnt";
			}
			if (mnt_path == null) {
				Log.e("BlackVue", "\ufffd\uc819\ufffd\uc612 findExternalSD(null) \ufffd\uc520\ufffd\uaf55");
				mnt_path = "/mnt";
			}
		} else { // sd 외장카드가 /mnt/sdcard-ext 에 잡혀 있는 경우
			// Always true here, because the else branch only runs when this folder exists.
			if (external_sd.exists()) {
				mIsEmulatedInternalStorageExist = true;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard-ext";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard-ext/BlackVue";
				return;
			}
		}

		// Candidates built from mnt_path move with the base; the absolute ones are fixed paths.
		File galaxy_folder = new File(mnt_path + "/external_sd");
		File optimnus_folder = new File(mnt_path + "/_ExternalSD");
		File htc_flyer_folder = new File(mnt_path + "/ext_sd");
		File nexus_folder = new File(mnt_path + "/External");
		// Absolute candidate that does not depend on mnt_path.
		File asus_transformer_folder = new File("/Removable/MicroSD");
		File galaxy_tab_77_folder = new File(mnt_path + "/extStorages/SdCard");
		File xoom_tablet_folder = new File("/mnt/external1");
		File archos_gen8_folder = new File("/mnt/storage/sdcard");
		File toshiba_folder = new File("/mnt/sdcard/sdcard-disk0");
		File custom_rooting_folder1 = new File("/mnt/sdcard2");
		File custom_rooting_folder2 = new File("/mnt/sd-ext");
		File custom_rooting_folder3 = new File("/mnt/sdcard/sd-ext");
		File galaxy_s3_folder = new File("/mnt/extSdCard");
		File itentity_tab_folder = new File("/mnt/sdcard/sd");

		// for USB
		File galaxytab_folder = new File(mnt_path + "/Storages/usb/sda");
		File galaxys2_usb_folder = new File(mnt_path + "/usbStorage/sda");
		File galaxys2ics_usb_folder = new File(mnt_path
				+ "/usbStorage/UsbDriveA");
		File galaxy_nexus_usb_folder = new File(mnt_path
				+ "/usbStorage/sda1");
		File galaxy_nexus_usb_folder2 = new File(
				"/storage/sdcard0/usbStorage/sda1");
		File take_spider_usb_folder = new File("/mnt/usb_memory");
		File zoom_usb_folder = new File("/mnt/usbOTG");
		File galaxy_s3_usb_folder = new File("/mnt/UsbDriveA");
		File acer_a200_usb_folder = new File("/mnt/usb_storage");

		// True only when none of the fourteen card candidates exists; existence alone decides
		// here, and mount membership is checked later.
		if (!(galaxy_folder.exists()) && !(optimnus_folder.exists())
				&& !(htc_flyer_folder.exists()) && !(nexus_folder.exists())
				&& !(asus_transformer_folder.exists())
				&& !(galaxy_tab_77_folder.exists())
				&& !(custom_rooting_folder3.exists())
				&& !(xoom_tablet_folder.exists())
				&& !(archos_gen8_folder.exists())
				&& !(toshiba_folder.exists())
				&& !(custom_rooting_folder1.exists())
				&& !(custom_rooting_folder2.exists())
				&& !(galaxy_s3_folder.exists())
				&& !(itentity_tab_folder.exists())) {
			String external_dir = null;
			// findExternalSD returns a name relative to mnt_path, possibly ending in "/BlackVue",
			// so both fields get the same joined string.
			external_dir = findExternalSD(mnt_path);
			if (external_dir != null) {
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path + "/" + external_dir; 
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path + "/" + external_dir; // Blackvue
																						// 디렉에
																						// 설정된
																						// 경우임을
																						// 나타내는
																						// 것임.
			}
			// External SD를 사용하는 다른 경우.
			else if ((galaxytab_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							galaxytab_folder.toString()) == true)) {
				// A USB folder counts only when its exact path string is in the mount list, so a
				// plain folder of that name on internal storage is ignored.
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/Storages/usb/sda";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/Storages/usb/sda/BlackVue";
				mIsEmulatedInternalStorageExist = true;
			} else if ((galaxys2_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							galaxys2_usb_folder.toString()) == true)) {
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/usbStorage/sda";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/usbStorage/sda/BlackVue";
				mIsEmulatedInternalStorageExist = true;
			} else if ((galaxys2ics_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							galaxys2ics_usb_folder.toString()) == true)) {
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/usbStorage/UsbDriveA";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/usbStorage/UsbDriveA/BlackVue";
				mIsEmulatedInternalStorageExist = true;
			} else if ((galaxy_nexus_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							galaxy_nexus_usb_folder.toString()) == true)) {
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/usbStorage/sda1";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/usbStorage/sda1/BlackVue";
				mIsEmulatedInternalStorageExist = true;
			} else if ((galaxy_nexus_usb_folder2.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							galaxy_nexus_usb_folder2.toString()) == true)) {
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/storage/sdcard0/usbStorage/sda1";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/storage/sdcard0/usbStorage/sda1/BlackVue";
				mIsEmulatedInternalStorageExist = true;
			} else if ((take_spider_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							take_spider_usb_folder.toString()) == true)) {
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_memory";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_memory/BlackVue";
				mIsEmulatedInternalStorageExist = true;
			} else if ((zoom_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							zoom_usb_folder.toString()) == true)) {
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usbOTG";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usbOTG/BlackVue";
				mIsEmulatedInternalStorageExist = true;
			} else if ((galaxy_s3_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							galaxy_s3_usb_folder.toString()) == true)) {
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/UsbDriveA";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/UsbDriveA/BlackVue";
				mIsEmulatedInternalStorageExist = true;
			} else if ((acer_a200_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							acer_a200_usb_folder.toString()) == true)) {
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_storage";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_storage/BlackVue";
				mIsEmulatedInternalStorageExist = true;
			}

			else {
				// No card and no USB drive found: the base path itself becomes the root.
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path;
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path + "/BlackVue"; // Blackvue디렉에
																				// 설정된
																				// 경우임을
																				// 나타내는
																				// 것임.
			}
		} else if ((galaxy_folder.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						galaxy_folder.toString()) == true)) { // galaxy
																// external_sd
			mIsEmulatedInternalStorageExist = true;
			// From here a card candidate must exist and also appear in the mount list. If one
			// exists but is not mounted, no field is set and the earlier values stay.
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path + "/external_sd";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
					+ "/external_sd/BlackVue";
		} else if ((optimnus_folder.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						optimnus_folder.toString()) == true)) {
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path + "/_ExternalSD";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path + "/_ExternalSD/BlackVue";
		} else if ((htc_flyer_folder.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						htc_flyer_folder.toString()) == true)) { // htc Flyer
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path + "/ext_sd";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path + "/ext_sd/BlackVue";
		} else if ((nexus_folder.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						nexus_folder.toString()) == true)) { // nexus
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path + "/External";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path + "/External/BlackVue";
		} else if ((asus_transformer_folder.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						asus_transformer_folder.toString()) == true)) { // asus
																		// Transformer
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/Removable/MicroSD";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/Removable/MicroSD/BlackVue";
		} else if ((galaxy_tab_77_folder.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						galaxy_tab_77_folder.toString()) == true)) { // 삼성
																		// galaxy_tab_7_7
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
					+ "/extStorages/SdCard";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
					+ "/extStorages/SdCard/BlackVue";
		} else if ((xoom_tablet_folder.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						xoom_tablet_folder.toString()) == true)) { // 모토로라
																	// xoom
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/external1";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/external1/BlackVue";
		} else if ((archos_gen8_folder.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						archos_gen8_folder.toString()) == true)) { // archos gen 8
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/storage/sdcard";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/storage/sdcard/BlackVue";
		} else if ((toshiba_folder.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						toshiba_folder.toString()) == true)) { // toshiba
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard/sdcard-disk0";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard/sdcard-disk0/BlackVue";
		} else if ((custom_rooting_folder1.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						custom_rooting_folder1.toString()) == true)) { // custom_rooting_folder1
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard2";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard2/BlackVue";
		} else if ((custom_rooting_folder2.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						custom_rooting_folder2.toString()) == true)) { // custom_rooting_folder2
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sd-ext";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sd-ext/BlackVue";
		} else if ((custom_rooting_folder3.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						custom_rooting_folder3.toString()) == true)) { // custom_rooting_folder3
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard/sd-ext";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard/sd-ext/BlackVue";
		} else if ((galaxy_s3_folder.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						galaxy_s3_folder.toString()) == true)) { // galaxy s3
																	// 외부메모리
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/extSdCard";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/extSdCard/BlackVue";
		} else if ((itentity_tab_folder.exists())
				&& (is_path_exist_in_path_array(tmp_mount_path_array,
						itentity_tab_folder.toString()) == true)) { // itentity_tab_folder
			mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard/sd";
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/sdcard/sd/BlackVue";
		}

		// Checks the result: when the chosen root has no BlackVue folder, or nothing was chosen,
		// the USB candidates are tried again.
		File tmp_microsd_disk = null;
		if (BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH != null)
			tmp_microsd_disk = new File(BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH);

		// This also replaces a card root that lacks the subfolder, leaving mnt_path when no USB
		// mount matches.
		if ((tmp_microsd_disk == null) || (tmp_microsd_disk.exists() == false)) { // 경로가 정해지지
																					// 않은 경우 USB 경로를 찾는다.
			if ((galaxytab_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							galaxytab_folder.toString()) == true)) {
				mIsEmulatedInternalStorageExist = true;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/Storages/usb/sda";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/Storages/usb/sda/BlackVue";
			} else if ((galaxys2_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							galaxys2_usb_folder.toString()) == true)) {
				mIsEmulatedInternalStorageExist = true;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/usbStorage/sda";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/usbStorage/sda/BlackVue";
			} else if ((galaxys2ics_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							galaxys2ics_usb_folder.toString()) == true)) {
				mIsEmulatedInternalStorageExist = true;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/usbStorage/UsbDriveA";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/usbStorage/UsbDriveA/BlackVue";
			} else if ((galaxy_nexus_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							galaxy_nexus_usb_folder.toString()) == true)) {
				mIsEmulatedInternalStorageExist = true;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/usbStorage/sda1";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path
						+ "/usbStorage/sda1/BlackVue";
			} else if ((galaxy_nexus_usb_folder2.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							galaxy_nexus_usb_folder2.toString()) == true)) {
				mIsEmulatedInternalStorageExist = true;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/storage/sdcard0/usbStorage/sda1";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/storage/sdcard0/usbStorage/sda1/BlackVue";
			} else if ((take_spider_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							take_spider_usb_folder.toString()) == true)) {
				mIsEmulatedInternalStorageExist = true;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_memory";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_memory/BlackVue";
			} else if ((zoom_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							zoom_usb_folder.toString()) == true)) {
				mIsEmulatedInternalStorageExist = true;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usbOTG";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usbOTG/BlackVue";
			} else if ((galaxy_s3_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							galaxy_s3_usb_folder.toString()) == true)) {
				mIsEmulatedInternalStorageExist = true;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/UsbDriveA";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/UsbDriveA/BlackVue";
			} else if ((acer_a200_usb_folder.exists())
					&& (is_path_exist_in_path_array(tmp_mount_path_array,
							acer_a200_usb_folder.toString()) == true)) {
				mIsEmulatedInternalStorageExist = true;
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_storage";
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = "/mnt/usb_storage/BlackVue";
			} else {
				OEM_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path;
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = mnt_path + "/BlackVue";
			}

		}
		// /mnt/sdcard 용량으로 내부메모리 여부를 한번 더 확인한다.
		if ((mIsEmulatedInternalStorageExist == false)
				&& (checkInternalStorage() == true))
			mIsEmulatedInternalStorageExist = true;
	}

	/**
	 * Decides whether /mnt/sdcard is internal memory from its total size alone. The size is taken
	 * in MB and, above 1024 MB, converted to whole GB by integer division. Any result outside the
	 * fixed list counts as internal memory.
	 */
	private boolean checkInternalStorage() { // /mnt/sdcard 전체 용량이 알려진 SD 카드 크기와
												// 다르면 내부메모리로 본다.
		StatFs stat = new StatFs("/mnt/sdcard");
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Both factors are widened to long before multiplying, so large volumes don't overflow;
		// 4096 × 7,000,000 is about 28.7e9, past int range.
		long totalBlockSize = totalBlocks * blockSize;
		// Example: 4096-byte blocks × 1,000,000 blocks = 4,096,000,000 bytes → 3906 MB.
		long modified_totalBlockSize = totalBlockSize / (1024 * 1024);
		boolean gigabytes = false;

		// Continuing the example, 3906 > 1024, so the value becomes 3906 / 1024 = 3 GB, which is
		// in the list, and the method returns false.
		if (modified_totalBlockSize > 1024) {
			gigabytes = true;
			modified_totalBlockSize = modified_totalBlockSize / 1024;
		}

		Log.e(TAG,
				String.format("block=%s, total=%s",
						String.valueOf(blockSize),
						String.valueOf(totalBlockSize)));

		// Small volumes are tested in MB and match only one exact value; any other size means
		// internal memory.
		if (gigabytes == false) {
			if (modified_totalBlockSize != 953)
				return true;
		} else {
			// Integer division truncates, so a volume of 3.9 GB is compared as 3.
			if (modified_totalBlockSize != 1 && modified_totalBlockSize != 3
					&& modified_totalBlockSize != 7
					&& modified_totalBlockSize != 14
					&& modified_totalBlockSize != 29)
				return true;
		}
		return false;
	}

	/**
	 * Calls Context.getExternalFilesDirs through reflection, so it needs tmp_context set by
	 * CreateStorageManager. The first declared method with that name is invoked, and the abstract
	 * declaration dispatches to the real context's implementation. It returns null when the method
	 * is absent or the call throws.
	 */
	private File[] Reflection_getExternalFilesDirs() {
		Class envClass = null;
		try {
			// Context always exists, so in practice the lookup below decides the result.
			envClass = Class.forName("android.content.Context");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}

		// getDeclaredMethods lists Context's own members, including abstract ones, so the method
		// is found on levels where Context declares it.
		Method[] evMethods = envClass.getDeclaredMethods();
		Method returnMethod = null;
		for (Method method : evMethods) {
			// Matched by name only; the first declared overload is used.
			if (method.getName().equals("getExternalFilesDirs")) {
				returnMethod = method;

				Method m = returnMethod;

				File tmpArray[] = null;

				try {
					// The reflective call runs against whatever context was last passed to
					// CreateStorageManager.
					Context tmpContext = (Context) tmp_context;
					m.setAccessible(true);
					tmpArray = (File[]) m.invoke(tmpContext, new String(""));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					tmpArray = null;

				} catch (IllegalAccessException e) {
					e.printStackTrace();
					tmpArray = null;

				} catch (InvocationTargetException e) {
					e.printStackTrace();
					tmpArray = null;

				}
				// Returns from inside the loop, so only the first matching method is ever tried.
				return tmpArray;

			}
		}
		return null;
	}

	/**
	 * Reads Environment.isExternalStorageRemovable reflectively so that the class still loads
	 * where the method is missing. It returns false when the method is absent or the call fails,
	 * which makes the detection treat primary storage as fixed. The outcome is logged under the
	 * tag "test".
	 */
	private boolean Reflection_isExternalStorageRemovable() {
		Class envClass = null;
		try {
			envClass = Class.forName("android.os.Environment");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}

		Method[] evMethods = envClass.getDeclaredMethods();
		Method returnMethod = null;
		Boolean result = false;
		// Only the no-argument overload is accepted, which fits a static invoke with no arguments.
		for (Method method : evMethods) {
			if (method.getName().equals("isExternalStorageRemovable")
					&& method.getParameterTypes().length == 0) {
				returnMethod = method;

				Method m = returnMethod;
				try {
					m.setAccessible(true);

					// For a static method the receiver is ignored, so passing the Class object
					// works.
					result = (Boolean) m.invoke(envClass, null);
					if (result) {
						Log.e("test", "result : true");
					} else {
						Log.e("test", "result : false");
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					result = false;

				} catch (IllegalAccessException e) {
					e.printStackTrace();
					result = false;

				} catch (InvocationTargetException e) {
					e.printStackTrace();
					result = false;

				}
				break;

			}
		}
		// Stays false when no matching method exists.
		return result;
	}

	/**
	 * Works like the removable query but reads isExternalStorageEmulated. It gives false when the
	 * method is absent, so callers see "not emulated" on older releases.
	 */
	private boolean Reflection_isExternalStorageEmulated() {
		Class envClass = null;
		try {
			envClass = Class.forName("android.os.Environment");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}

		Method[] evMethods = envClass.getDeclaredMethods();
		Method returnMethod = null;
		Boolean result = false;
		for (Method method : evMethods) {
			// Requires the no-argument form for the same reason as the removable query.
			if (method.getName().equals("isExternalStorageEmulated")
					&& method.getParameterTypes().length == 0) {
				returnMethod = method;

				Method m = returnMethod;
				try {
					m.setAccessible(true);

					// Static call: the receiver argument is ignored.
					result = (Boolean) m.invoke(envClass, null);
					if (result) {
						Log.e("test", "result : true");
					} else {
						Log.e("test", "result : false");
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					result = false;

				} catch (IllegalAccessException e) {
					e.printStackTrace();
					result = false;

				} catch (InvocationTargetException e) {
					e.printStackTrace();
					result = false;

				}
				break;

			}
		}
		return result;
	}

	/**
	 * True once CreateStorageManager has put the internal video folder inside the external root's
	 * app data folder; GetSubFilesMove reads it to pick external rather than internal media
	 * records.
	 */
	public boolean IsInternalSubstitutionExist() {
		return mIsInternalSubstitutionExist;
	}

	/**
	 * Set by CreateStorageManager and read only by the reflective getExternalFilesDirs call, so
	 * mount listing on API 19 and up depends on it.
	 */
	public Context tmp_context;

	/**
	 * Resets all state, picks the external root (saved path first, then detection), derives root
	 * and video folders from whichever Config folder exists, and decides the internal video
	 * folder, using a substitute folder on the card when no internal memory exists. It then reads
	 * version data. It writes marker files, may create and move folders, and always returns 0.
	 */
	public int CreateStorageManager(Context act_context) {
		tmp_context = act_context;

		mIs3xxModel = false;
		mIsEmulatedInternalStorageExist = false;
		mIsInternalSubstitutionExist = false;
		mNEPFilterValue = -1;
		OEM_DEFAULT_EXTERNAL_ROOT_PATH = null;
		BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = null;
		mDefaultExternalVideoFolder = null;
		mDefaultExternalRootFolder = null;
		mDefaultInternalVideoFolder = null;

		String tmp_default_dir = "/";

		boolean result = true;

		// 경로 정보 파일에 수동으로 지정된 Micro SD Card 경로가 있으면 그것을 사용한다.
		String manual_external_sd_path = null;
		// A path saved by set_external_sd_path_to_info_file overrides all detection.
		manual_external_sd_path = get_external_sd_path_from_info_file();

		if (manual_external_sd_path == null) {
			// Chooses the detection method by SDK level; both methods write the same three fields.
			if (android.os.Build.VERSION.SDK_INT < GINGERBREAD_VER_CODE) {
				generate_storage_path_from_db();
				showpopup("1");
			} else {
				generate_storage_path_from_auto_algorithm_with_gingerbread_api();
			}

			// A positive result is confirmed by creating the sd_emulation marker under
			// /mnt/sdcard. The flag is cleared if /mnt/sdcard is missing or the marker can't be
			// written.
			if (mIsEmulatedInternalStorageExist) {
				if (new File("/mnt/sdcard").exists()) {
					// The marker outlives this call, so IsEmulatedInternalStorageExist keeps
					// reporting true on later runs until the file is removed.
					File emulatoin_file = new File(EMULATION_SD_PATH);
					try {
						emulatoin_file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						mIsEmulatedInternalStorageExist = false;
					}
				} else
					mIsEmulatedInternalStorageExist = false;
			}
		} else {
			Environment.getExternalStorageDirectory().getAbsolutePath();
			// A saved path equal to /mnt/sdcard means the card is the primary storage, so no
			// separate internal memory is assumed.
			if (manual_external_sd_path.compareTo(EMULATION_SD_ROOT) == 0)
				mIsEmulatedInternalStorageExist = false;
			else
				mIsEmulatedInternalStorageExist = true;
			OEM_DEFAULT_EXTERNAL_ROOT_PATH = manual_external_sd_path;
			BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH = manual_external_sd_path
					+ "/BlackVue";
		}

		// Starts at "/" and changes only when a Config folder is found below.
		mDefaultExternalRootFolder = tmp_default_dir;
		// If the OEM root is still null, this builds "null/Config", which doesn't exist, so the
		// no-config branch runs.
		File oem_folder = new File(OEM_DEFAULT_EXTERNAL_ROOT_PATH + "/Config");
		File blackvue_folder = new File(BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH
				+ "/Config"); // microSD BlackVue 폴더 하위에 Config 폴더가 있다면
								// 설정된 경우임을 나타내는 것임.

		if (oem_folder.exists() == false && blackvue_folder.exists() == false) {
			// Without a Config folder, detection leaves the roots at "/". A saved path still gets
			// BlackVue-based folders, so the user's choice keeps working before the card has been
			// set up.
			if (manual_external_sd_path == null) {
				mDefaultExternalVideoFolder = "/";
				mDefaultExternalRootFolder = "/";
				mNEPFilterValue = MP4_FILTER_ATTR | JPG_FILTER_ATTR
						| DIR_FILTER_ATTR | ETC_FILTER_ATTR;
			} else {
				mDefaultExternalVideoFolder = manual_external_sd_path
						+ "/BlackVue/Record";
				mDefaultExternalRootFolder = manual_external_sd_path
						+ "/BlackVue";
				mNEPFilterValue = MP4_FILTER_ATTR | JPG_FILTER_ATTR
						| DIR_FILTER_ATTR | ETC_FILTER_ATTR;
			}
		} else if (oem_folder.exists() == true) {
			// The OEM root's Config is checked first; the BlackVue one counts only when the OEM
			// one is missing.
			tmp_default_dir = OEM_DEFAULT_EXTERNAL_ROOT_PATH;
			mDefaultExternalRootFolder = tmp_default_dir;
		} else if (blackvue_folder.exists() == true) {
			tmp_default_dir = BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH;
			mDefaultExternalRootFolder = tmp_default_dir;
		}

		// Fixed internal movie folder, created if missing, and used as is unless the primary
		// storage aliases /mnt/sdcard.
		String app_data_movie_folder_path = "/mnt/sdcard/SportCamInternal/Movies";
		if (!new File(app_data_movie_folder_path).exists()) {
			File app_files_record_folder = new File(app_data_movie_folder_path);
			if (app_files_record_folder.exists() == false)
				app_files_record_folder.mkdirs();
		}

		File ext_dir = Environment.getExternalStorageDirectory();
		// When the primary storage and /mnt/sdcard are the same volume, the same folder is written
		// with the primary storage spelling.
		if (is_same_dir(ext_dir.getAbsolutePath(), EMULATION_SD_ROOT)) {// 내부
			String tmp_internal_root = ext_dir.getAbsolutePath();
			app_data_movie_folder_path = tmp_internal_root
					+ "/SportCamInternal/Movies";
		}
		mDefaultInternalVideoFolder = app_data_movie_folder_path;

		// Reached only when a Config folder was found; for example, a root of
		// "/mnt/extSdCard/BlackVue" gives "/mnt/extSdCard/BlackVue/Record".
		if (mDefaultExternalVideoFolder == null)
			mDefaultExternalVideoFolder = tmp_default_dir + "/Record";

		// Still -1 only after a Config folder was found, so every path ends with all four flags.
		if (mNEPFilterValue == -1)
			mNEPFilterValue = MP4_FILTER_ATTR | JPG_FILTER_ATTR
					| DIR_FILTER_ATTR | ETC_FILTER_ATTR;

		// The override file at /mnt/sdcard/no_internal_storage removes the marker and clears the
		// flag, so the substitute folder below is used.
		if (new File(FORCE_NO_INTERNAL_SETTING_FILE).exists()) {
			File emulatoin_file = new File(EMULATION_SD_PATH);
			if (emulatoin_file.exists())
				emulatoin_file.delete(); // remove it!!
			mIsEmulatedInternalStorageExist = false;
		}

		// No internal memory but a real external root: an app-specific folder on that root stands
		// in as internal memory, and the flag is turned on.
		if (IsEmulatedInternalStorageExist() == false) {
			if ((OEM_DEFAULT_EXTERNAL_ROOT_PATH != null)
					&& (OEM_DEFAULT_EXTERNAL_ROOT_PATH.equals("/") == false)) {
				// Turning the flag on here means later calls see internal memory even though it
				// lives on the card.
				mIsEmulatedInternalStorageExist = true;
				// 외부메모리의 앱 전용 폴더를 내부메모리 대용으로 사용한다.
				String tmp_pkg_name = glob_application.getAppContext()
						.getPackageName();
				// For example, root "/mnt/extSdCard" with package "p" gives
				// "/mnt/extSdCard/Android/data/p/files/RemovableSportCamInternal/Movies".
				String tmpFolderPath = OEM_DEFAULT_EXTERNAL_ROOT_PATH
						+ "/Android/data/" + tmp_pkg_name
						+ "/files/RemovableSportCamInternal/Movies";
				File tmpFolderFile = new File(tmpFolderPath);

				String oldFolderPath = OEM_DEFAULT_EXTERNAL_ROOT_PATH
						+ "/SportCamInternal/Movies";
				int move_value;

				// The move happens only when the new folder is first created, so existing files
				// are migrated once.
				if (tmpFolderFile.exists() == false) { // 기존 폴더의 파일들을 새 폴더로 옮긴다.
					tmpFolderFile.mkdirs();
					// Set before the move so that GetSubFilesMove records the moved files as
					// external media.
					mIsInternalSubstitutionExist = true;
					move_value = GetSubFilesMove(oldFolderPath, tmpFolderPath);
					// GetSubFilesMove returns 0 in every case, so the delete is always attempted;
					// File.delete removes a directory only if it is empty.
					if (move_value == 0)
						new File(oldFolderPath).delete();
				}

				ext_dir = Environment.getExternalStorageDirectory();
				// If the primary storage is the same volume as the root, the folder is written
				// with the primary storage spelling.
				if (is_same_dir(ext_dir.getAbsolutePath(),
						OEM_DEFAULT_EXTERNAL_ROOT_PATH)) {// 내부
					String tmp_internal_root = ext_dir.getAbsolutePath();
					mDefaultInternalVideoFolder = tmp_internal_root
							+ "/Android/data/" + tmp_pkg_name
							+ "/files/RemovableSportCamInternal/Movies";
				} else {
					mDefaultInternalVideoFolder = OEM_DEFAULT_EXTERNAL_ROOT_PATH
							+ "/Android/data/" + tmp_pkg_name
							+ "/files/RemovableSportCamInternal/Movies";
				}
				mIsInternalSubstitutionExist = true;
			}
		}

		// Version data comes from the external root chosen above; with root "/" the path is
		// "//Config/version.bin".
		String tmp_version_string = null;
		String tmp_base_folder = null;
		tmp_base_folder = mDefaultExternalRootFolder;
		// version.bin is read as an INI file with software, config and firmware sections.
		tmp_version_string = tmp_base_folder + "/Config/version.bin";
		File tmp_file = new File(tmp_version_string);
		result = tmp_file.exists();
		iniVersion = new INIFile(tmp_file.getPath());

		// When the file is missing, only the software and config versions are set; the firmware
		// fields keep their earlier values, which are null on a first run.
		if (result == false) {
			mSWVersion = "0.000";
			mConfigVersion = "0.000";
		} else {
			// Software / config / firmware version 얻음
			mSWVersion = iniVersion.getStringProperty("software", "version");
			mConfigVersion = iniVersion.getStringProperty("config", "version");
			mFWVersion = iniVersion.getStringProperty("firmware", "version");
			mFWLanguage = iniVersion.getStringProperty("firmware", "language");
			mFWModel = iniVersion.getStringProperty("firmware", "model");

			// 3xx시리즈인가 조사
			String tmp_config_string = tmp_base_folder + "/Config/config.bin";
			if (new File(tmp_config_string).exists())
				mIs3xxModel = true;
			else
				mIs3xxModel = false;
		}
		return 0;
	}

	/*
	 * return path AS IS!!!
	 */
	public String findExternalSD(String path) {
		// Returns a name relative to path, not a full path: first child/BlackVue/Config gives
		// "child/BlackVue", otherwise child/Config gives "child". It returns null when path is not
		// a readable directory or nothing matches. For example, with /mnt/sdcard2/BlackVue/Config
		// present, path "/mnt" gives "sdcard2/BlackVue".
		String found = null;
		File tmp_folder = new File(path);
		String[] folder_dir;

		if (tmp_folder.isDirectory()) {
			if ((folder_dir = tmp_folder.list()) != null) {
				int x;
				String tmp_godrej_path_str;

				// BlackVue/Config 폴더를 먼저 찾고, 없으면 BlackVue 밖의 Config 폴더를 찾는다.
				for (x = 0; x < folder_dir.length; x++) {
					// Children are checked in File.list order, which the platform doesn't sort, so
					// the first hit among several depends on that order.
					File tmp_folder_lv1 = new File(path + "/" + folder_dir[x]
							+ "/BlackVue/Config");
					if (tmp_folder_lv1.exists())
						return folder_dir[x] + "/BlackVue"; // 이 서브 path내에
															// /BlackVue가
															// 존재하면 이 path를
															// blackvue 루트
															// path로 설정한다.
				}

				// Second pass, run only when no child holds BlackVue/Config.
				for (x = 0; x < folder_dir.length; x++) {
					File tmp_folder_lv1 = new File(path + "/" + folder_dir[x]
							+ "/Config");
					tmp_godrej_path_str = tmp_folder_lv1.getAbsolutePath();
					// A child whose own name contains "BlackVue" is skipped in this pass.
					if ((tmp_folder_lv1.exists() == true)
							&& (tmp_godrej_path_str.contains("BlackVue") == false))
						return folder_dir[x];
				}

			}
		}
		return found;
	}

	/**
	 * Returns the field only; IsEmulatedInternalStorageExist also counts the marker file.
	 */
	public boolean is_internal_disk_exist() {
		return mIsEmulatedInternalStorageExist;
	}

	/**
	 * Exact string match against the mount list, so "/mnt/sdcard/" does not match "/mnt/sdcard". A
	 * null list or an empty list gives false.
	 */
	private boolean is_path_exist_in_path_array(
			ArrayList<String> tmp_path_array, String path_str) {
		boolean result = false;
		if (tmp_path_array != null) {
			int array_size = tmp_path_array.size();
			String tmp_str = null;
			if (array_size > 0) {
				for (int x = 0; x < array_size; x++) {
					tmp_str = tmp_path_array.get(x);
					if (path_str.compareTo(tmp_str) == 0)
						return true;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the saved card path, or reruns detection and returns the OEM root, or null when
	 * detection gives null or "/". Detection overwrites the shared root fields and flag, and may
	 * write probe files.
	 */
	public String get_micro_sd_root_path() {
		String external_sd_path_str = get_external_sd_path_from_info_file();

		// Only a missing info file triggers detection.
		if (external_sd_path_str == null) {
			if (android.os.Build.VERSION.SDK_INT < GINGERBREAD_VER_CODE) {
				generate_storage_path_from_db();
			} else {
				generate_storage_path_from_auto_algorithm_with_gingerbread_api();
			}
			// "/" is detection's "nothing found" value, so it is reported as null.
			if (OEM_DEFAULT_EXTERNAL_ROOT_PATH == null
					|| OEM_DEFAULT_EXTERNAL_ROOT_PATH.compareTo("/") == 0)
				external_sd_path_str = null;
			else
				external_sd_path_str = OEM_DEFAULT_EXTERNAL_ROOT_PATH;

		}

		return external_sd_path_str;
	}

	public String GetDefaultExternalVideoPath() {
		return mDefaultExternalVideoFolder;
	}

	/**
	 * Checks the BlackVue root first, then the OEM root. E_NO_SD means neither folder exists.
	 */
	public int IsSDCardEmpty() {
		int result = E_FILE_EXIST;

		File oem_root_folder = new File(OEM_DEFAULT_EXTERNAL_ROOT_PATH);
		File blackvue_root_folder = new File(BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH);

		// Existence is checked before listing, so a null listing below means a read failure, not a
		// missing folder.
		if (blackvue_root_folder.exists()) {
			// listFiles gives null only for a non-directory or a read error; an empty folder
			// yields an empty array and counts as E_FILE_EXIST.
			if (GetFileList(BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH) == null)
				result = E_NO_FILE;
			else
				result = E_FILE_EXIST;
		} else if (oem_root_folder.exists()) {
			if (GetFileList(OEM_DEFAULT_EXTERNAL_ROOT_PATH) == null) {
				result = E_NO_FILE;
			} else
				result = E_FILE_EXIST;
		}

		else
			result = E_NO_SD;

		return result;
	}

	/**
	 * The marker file takes precedence, so this reports true even after the field was cleared, as
	 * long as /mnt/sdcard/sd_emulation exists.
	 */
	public boolean IsEmulatedInternalStorageExist() {
		File emulatoin_file = new File(EMULATION_SD_PATH);
		if (emulatoin_file.exists()) {
			return true;
		}
		return mIsEmulatedInternalStorageExist;
	}

	/**
	 * Returns null when the path is not a directory or can't be read, and an empty array for an
	 * empty folder.
	 */
	public File[] GetFileList(String PathString) {
		File folder_dir = new File(PathString);
		File[] contents = folder_dir.listFiles();

		return contents;
	}

	public String GetDefaultExternalRootPath() {
		return mDefaultExternalRootFolder;
	}

	/**
	 * Raw detection results: null before detection, "/" when nothing was found.
	 */
	public String GetDefaultExternalRootPath2() {
		String tmp_path = OEM_DEFAULT_EXTERNAL_ROOT_PATH;
		return tmp_path;
	}

	public String GetDefaultExternalRootPath3() {
		String tmp_path = BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH;
		return tmp_path;
	}

	public void SetDefaultExternalVideoPath(String PathString) {
		mDefaultExternalVideoFolder = PathString;
	}

	public void SetDefaultExternalRootPath(String PathString) {
		mDefaultExternalRootFolder = PathString;
	}

	public String GetDefaultInternalVideoPath() {
		return mDefaultInternalVideoFolder;
	}

	/**
	 * Runs a command and joins its standard output lines with no separator; for example, lines "a"
	 * and "b" give "ab". It returns null when there is no output or any exception occurs.
	 */
	public static String execute_command(String command_name) {
		String tmp_total_str = null;
		String tmp_str = null;
		Runtime runtime = Runtime.getRuntime();
		try {
			Process process = runtime.exec(command_name);
			InputStream is = process.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			while ((tmp_str = br.readLine()) != null) {
				if (tmp_total_str == null)
					tmp_total_str = "";
				// readLine strips line endings, so line breaks are lost in the joined string.
				tmp_total_str = tmp_total_str + tmp_str;
			}
			br.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return tmp_total_str;
	}

	public void SetDefaultInternalVideoPath(String PathString) {
		mDefaultInternalVideoFolder = PathString;
	}

	public int GetFilterAttribute() {
		return mNEPFilterValue;
	}

	public void SetFilterAttribute(int tmp_attribute) {
		mNEPFilterValue = tmp_attribute;
	}

	public String GetConfigurationVer() {
		return mConfigVersion;
	}

	public String GetSoftwareVer() {
		return mSWVersion;
	}

	public String GetModelName() {
		return mFWModel;
	}

	public boolean Is3xxModel() {
		return mIs3xxModel;
	}

	public String GetFirmwareVer() {
		return mFWVersion;
	}

	public String GetFirmwareLanguage() {
		return mFWLanguage;
	}

	public String GetFirmwareModel() {
		return mFWModel;
	}

	/**
	 * True only when the video folder points somewhere real and a Config/config.ini exists under
	 * either root.
	 */
	public boolean IsConfigurable() {
		boolean result = false;

		// 외부메모리 자체가 위치 잡힌 상황도 아니라면 무조건 실패
		if (mDefaultExternalVideoFolder == null
				|| mDefaultExternalVideoFolder.compareTo("/") == 0)
			return result;

		// Both roots are checked because the Config folder may be at the mount root or under
		// BlackVue.
		File oem_config_file = new File(OEM_DEFAULT_EXTERNAL_ROOT_PATH
				+ "/Config/config.ini");
		File blackvue_config_file = new File(
				BLACKVUE_DEFAULT_EXTERNAL_ROOT_PATH + "/Config/config.ini");
		if (oem_config_file.exists() || blackvue_config_file.exists())
			result = true;

		return result;
	}

	// micro SD Card로 쓸 만한 경로가 있는지를 판단하는 함수.
	public boolean is_there_known_external_path() {
		// Reruns detection, overwriting the shared root fields and flag, and may write probe files
		// on mounts.
		if (android.os.Build.VERSION.SDK_INT < GINGERBREAD_VER_CODE) {
			generate_storage_path_from_db();
		} else {
			generate_storage_path_from_auto_algorithm_with_gingerbread_api();
		}

		// "/" and null both mean no external root.
		if (OEM_DEFAULT_EXTERNAL_ROOT_PATH == null
				|| OEM_DEFAULT_EXTERNAL_ROOT_PATH.compareTo("/") == 0)
			return false;
		else
			return true;
	}

	/**
	 * Lists candidate storage roots. Below API 19 it parses `mount`, keeping filtered, writable
	 * mount points in first-seen order with duplicates removed. From API 19 it trims each
	 * getExternalFilesDirs entry at "Android". The callers' branching on list size depends on this
	 * order and count.
	 */
	public ArrayList<String> get_mount_path_array() {
		ArrayList<String> mount_path_array = new ArrayList<String>();
		// 19 is the level from which getExternalFilesDirs is used instead of the mount table.
		if (android.os.Build.VERSION.SDK_INT < 19) {
			Process process = null;
			try {
				// mount command 라인 그대로 read
				Runtime runtime = Runtime.getRuntime();

				// Output is read line by line; any exception leaves the list as collected so far.
				process = runtime.exec("mount");

				// 결과 stream을 read한다.
				InputStream is = process.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));

				String tmp_line_str = null;

				while ((tmp_line_str = br.readLine()) != null) {
					// This filter writes a punch_test file on every accepted mount as it goes.
					if (is_no_asec_and_punchable(tmp_line_str) == true) {
						// Never null here, because the filter accepts only lines with a parsable
						// mount point.
						String tmp2 = get_ext_path_from_line_string(tmp_line_str);
						boolean is_same_thing_exist = false;
						// Linear duplicate check keeps the first occurrence and its index.
						for (int x = 0; x < mount_path_array.size(); x++) {
							if (mount_path_array.get(x).equals(tmp2))
								is_same_thing_exist = true;
						}
						if (!is_same_thing_exist)
							mount_path_array.add(tmp2);
					}
				}
				br.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (process != null)
					process.destroy();
			}
		} else { // kitkat 이상
			// Needs tmp_context; a null result leaves the list empty.
			File[] tmpArray = Reflection_getExternalFilesDirs();
			if (tmpArray != null) {
				int arr_length = tmpArray.length;
				File pathFile;
				for (int x = 0; x < arr_length; x++) {
					pathFile = tmpArray[x];
					if (pathFile != null) {
						String pathStr = pathFile.getAbsolutePath();
						if (pathStr != null) {
							// Example: "/storage/emulated/0/Android/data/p/files" has "Android" at
							// index 20, and substring(0, 19) gives "/storage/emulated/0".
							int and_index = pathStr.indexOf("Android");
							// Index 1 or less, or no match, skips the entry; null entries for
							// unavailable volumes are skipped above.
							if (and_index > 1) {
								pathStr = pathStr.substring(0, and_index - 1);
								mount_path_array.add(pathStr);
							}
						}
					}
				}
			}
		}
		return mount_path_array;
	}

	/**
	 * Saves a card path that later overrides detection in CreateStorageManager and
	 * get_micro_sd_root_path. The file is rewritten each time and stores the raw bytes with no
	 * newline. Write errors are printed and swallowed.
	 */
	public void set_external_sd_path_to_info_file(String sd_path_str) {
		try {
			// MODE_PRIVATE replaces any earlier content instead of appending.
			final FileOutputStream f_output = glob_application.getAppContext()
					.openFileOutput(MICRO_SD_PATH_INFO_FILE,
							Context.MODE_PRIVATE); // 경로
													// 정보
													// 파일

			OutputStream out = new BufferedOutputStream(f_output);
			// Uses the platform default charset; the reader decodes with the same default.
			out.write(sd_path_str.getBytes());
			if (out != null)
				out.close();
			if (f_output != null)
				f_output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the saved path, or null when the info file doesn't exist. Other read errors are
	 * printed, and the string read so far, if any, is still returned.
	 */
	public String get_external_sd_path_from_info_file() {
		String external_path_str = null;
		FileInputStream f_input = null;

		InputStream in = null;
		try {

			// A missing file throws FileNotFoundException, which is caught silently and leaves the
			// result null.
			f_input = glob_application.getAppContext().openFileInput(
					MICRO_SD_PATH_INFO_FILE); // 경로 정보 파일

			in = new BufferedInputStream(f_input);

			// The buffer is sized from available() and filled by a single read call.
			int size = in.available();
			byte[] buf = new byte[size];
			in.read(buf);
			external_path_str = new String(buf);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Streams are closed separately so a failure in reading still reaches the close calls.
		try {
			if (in != null)
				in.close();
			if (f_input != null)
				f_input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return external_path_str;
	}

	/**
	 * Deletes the saved path so the next CreateStorageManager falls back to detection.
	 */
	public void remove_external_sd_path_from_info_file() {
		final String tmp_pkg_name = glob_application.getAppContext()
				.getPackageName();
		// The path is taken from the app's files folder, the same file that openFileOutput
		// writes.
		String internal_mem_dir = glob_application.getAppContext().getFilesDir()
				.getAbsolutePath() + "/";
		// Same location that openFileOutput writes: the app's files folder plus the info file
		// name.
		String tmp_file_path = internal_mem_dir + MICRO_SD_PATH_INFO_FILE;
		File tmp_file = new File(tmp_file_path);
		if (tmp_file.exists() == true)
			tmp_file.delete();
	}

	/**
	 * Moves the contents of src_path_dir into new_path_dir recursively, updating media records for
	 * each file. Records are external when IsInternalSubstitutionExist is true and internal
	 * otherwise. It returns 0 in every case, including a missing or unreadable source.
	 */
	int GetSubFilesMove(String src_path_dir, String new_path_dir) {
		File src_folder = new File(src_path_dir);
		File dest_folder = new File(new_path_dir);

		// mkdir creates one level only; each recursive call's parent was created by the call
		// before it.
		if (!dest_folder.exists()) {
			dest_folder.mkdir();
		}
		String oldPath;
		String newPath;
		MediaContentResolver tmpMediaContentResolver = new MediaContentResolver(
				glob_application.getAppContext());

		// Null for a missing or unreadable source, which ends the move with no work done.
		File[] files = src_folder.listFiles();
		if (files != null) {
			for (File src_file : files) {
				// Subfolders are moved first; the delete that follows removes the source folder
				// only if it is now empty.
				if (src_file.isDirectory()) {
					GetSubFilesMove(
							src_folder.getAbsolutePath() + "/"
									+ src_file.getName(),
							dest_folder.getAbsolutePath() + "/"
									+ src_file.getName());
					// A folder that still holds files after the recursive move stays in place.
					src_file.delete();

				} else {
					String newFilePath = dest_folder.getAbsolutePath() + "/"
							+ src_file.getName();

					File new_file = new File(newFilePath);
					oldPath = src_file.getAbsolutePath();
					newPath = new_file.getAbsolutePath();
					// The old record is deleted and a new one inserted whatever renameTo returns,
					// so the media records follow the intended new path.
					src_file.renameTo(new_file);

					/****
					 * Media Provider DB update를 위한 실행
					 ****************/
					if (IsInternalSubstitutionExist()) { // 내부 치환이 결정된 경우
															// external media로 갱신한다.
						tmpMediaContentResolver
								.deleteExternalMediaByContentResolver(oldPath);
						tmpMediaContentResolver
								.insertExternalMediaByContentResolver(newPath);
					} else {
						tmpMediaContentResolver
								.deleteInternalMediaByContentResolver(oldPath);
						tmpMediaContentResolver
								.insertInternalMediaByContentResolver(newPath);
					}
				}
			}
		} else {
			// Same return value as success, so callers cannot tell an empty or missing source from
			// a completed move.
			return 0;
		}

		return 0;
	}
}
