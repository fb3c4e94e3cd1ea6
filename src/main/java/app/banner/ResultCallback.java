/*
 * Callback interface that delivers an integer result code together with one string.
 */
package app.banner;

public interface ResultCallback {
	void onResult(int resultCode, String extra);
}
