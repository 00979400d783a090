// Stand-in for SMSSDK's callback (cn.smssdk.EventHandler), which cannot be had here. The app
// subclasses it and calls super.afterEvent first, so afterEvent is a concrete method that does
// nothing.
package cn.smssdk;

public class EventHandler {

	public EventHandler() {
	}

	/**
	 * Called when an event ends: event is an SMSSDK.EVENT_* code, result SMSSDK.RESULT_COMPLETE
	 * on success, data what the event gives (for a verified phone, a HashMap with "country" and
	 * "phone").
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
