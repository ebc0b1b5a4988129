package chatbox.android;

/**
 * The messages that pass between the page's WebViewJavascriptBridge.js and JsBridge, as JSON.
 */
public final class WebViewJavascriptBridge {
	/**
	 * Fields match the JSON keys the page script uses; a reply carries responseId and
	 * responseData.
	 */
	public static final class WVJBMessage {
		public String handlerName;
		public Object data;
		public String callbackId;
		public String responseId;
		public Object responseData;

		public String getCallbackId() {
			return callbackId;
		}

		public String getHandlerName() {
			return handlerName;
		}
	}
}
