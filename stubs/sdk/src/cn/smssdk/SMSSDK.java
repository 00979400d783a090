// Stand-in for SMSSDK's constants (cn.smssdk.SMSSDK), which cannot be had here. Only the event and
// result codes that gui.RegisterPage reports to an EventHandler; the app compares the result with -1.
package cn.smssdk;

public class SMSSDK {

	/** The event of a phone number whose code was checked. */
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	/** The result of an event that succeeded. */
	public static final int RESULT_COMPLETE = -1;

	private SMSSDK() {
	}
}
