// Injected after every page load: the page calls Java through the JsBridge interface, and Java
// answers through _handleMessageFromJava.
(function () {
	if (window.WebViewJavascriptBridge) return;
	var callbacks = {};
	var uniqueId = 0;
	window.WebViewJavascriptBridge = {
		callHandler: function (handlerName, data, callback) {
			var message = {handlerName: handlerName, data: data};
			if (callback) {
				message.callbackId = 'cb_' + (++uniqueId) + '_' + Date.now();
				callbacks[message.callbackId] = callback;
			}
			return JsBridge.notice(JSON.stringify(message));
		},
		_handleMessageFromJava: function (message) {
			var callback = message && callbacks[message.responseId];
			if (callback) {
				delete callbacks[message.responseId];
				callback(message.responseData);
			}
		}
	};
})();
