/*
 * Wraps the native "pittatools" routines that convert strings through fixed-size byte buffers,
 * behind a lazily created shared instance.
 */
package comb.android.etc;

public class PittaCrypto {
	private static PittaCrypto instance = null;

	
	static{
		System.loadLibrary("pittatools");
	}

	// Singleton
	public static PittaCrypto getInstance() {
		if (instance == null) {
			instance = new PittaCrypto();
		}
		return instance;
	}
	
	public String PittaEncode(String src){
		
		// Uses the platform default charset; the 64-byte output is turned into a String whole,
		// unused trailing bytes included, and the native return value is ignored.
		byte srcByte[] = src.getBytes();
		byte   destByte[] = new byte[64];
		this.encrypt(srcByte,destByte);
		String tmp_encoded_str = new String(destByte);
		return tmp_encoded_str;
	}
	
	public String PittaDecode(String src){
		
		byte srcByte[] = src.getBytes();
		// Output is fixed at 32 bytes, the whole buffer becoming the result.
		byte   destByte[] = new byte[32];
		this.decrypt(srcByte,destByte);
		String tmp_decoded_str = new String(destByte);
		return tmp_decoded_str;
	}

	public native int encrypt(byte[] src, byte[] dest);

	public native int decrypt(byte[] src, byte[] dest);
}
