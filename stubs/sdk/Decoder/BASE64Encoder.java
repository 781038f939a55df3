// Stand-in for the Decoder.BASE64Encoder jar: Base64 of bytes, on one line, via android.util.Base64
// (java.util.Base64 is missing below API 26; the app's minSdk is 14).
package Decoder;

import android.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] data) {
		// Gives one unbroken line, whereas the jar's encoder, like sun.misc.BASE64Encoder, breaks
		// its output into lines.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
