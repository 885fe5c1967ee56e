// Page side of the Knights JS bridge. The app injects this file and then calls
// JsBridge._init({version: "101"}).
// page -> app: JsBridge.call(func, params, callback) queues {__msg_type: "call", func, params,
//   __callback_id} and navigates to migamecenter://dispatch_message/; the app then calls
//   JsBridge._fetchQueue(), which hands the queue over as Base64 JSON through
//   migamecenter://private/setresult/SCENE_FETCHQUEUE&<b64>.
// app -> page: JsBridge._handleMessageFromClient('<b64 JSON>') with __msg_type "callback"
//   (__callback_id, __params) or "event" (__event_id, __params).
(function () {
    if (window.JsBridge) {
        return;
    }
    var queue = [];
    var callbacks = {};
    var handlers = {};
    var nextId = 1;
    var frame = null;

    function navigate(url) {
        if (!frame) {
            frame = document.createElement("iframe");
            frame.style.display = "none";
            document.documentElement.appendChild(frame);
        }
        frame.src = url;
    }

    // The app's Base64 is URL-safe ("-" and "_"), and its padding "=" is written ".".
    function encode(obj) {
        return btoa(unescape(encodeURIComponent(JSON.stringify(obj))))
            .replace(/\+/g, "-").replace(/\//g, "_");
    }

    function decode(b64) {
        b64 = b64.replace(/-/g, "+").replace(/_/g, "/").replace(/\./g, "=");
        return JSON.parse(decodeURIComponent(escape(atob(b64))));
    }

    function send(msg) {
        queue.push(msg);
        navigate("migamecenter://dispatch_message/");
    }

    window.JsBridge = {
        version: null,
        _init: function (config) {
            this.version = config && config.version;
            var ready = document.createEvent("Events");
            ready.initEvent("JsBridgeReady", false, false);
            document.dispatchEvent(ready);
        },
        // Calls the app's bridge function func; callback gets the answer's __params.
        call: function (func, params, callback) {
            var msg = {"__msg_type": "call", "func": func, "params": params || {}};
            if (callback) {
                msg["__callback_id"] = "cb_" + (nextId++);
                callbacks[msg["__callback_id"]] = callback;
            }
            send(msg);
        },
        // Sends an event message to the app's bridge function func.
        event: function (func, params, eventId) {
            send({"__msg_type": "event", "func": func, "params": params || {}, "__event_id": eventId || ""});
        },
        // Listens to the app's events, e.g. "sys:refresh" or "menu:share:weibo".
        on: function (eventId, handler) {
            handlers[eventId] = handler;
        },
        _fetchQueue: function () {
            var messages = queue;
            queue = [];
            navigate("migamecenter://private/setresult/SCENE_FETCHQUEUE&" + encode(messages));
        },
        _handleMessageFromClient: function (b64) {
            var msg = decode(b64);
            if (msg["__msg_type"] === "callback") {
                var callback = callbacks[msg["__callback_id"]];
                if (callback) {
                    delete callbacks[msg["__callback_id"]];
                    callback(msg["__params"]);
                }
            } else if (msg["__msg_type"] === "event") {
                var handler = handlers[msg["__event_id"]];
                if (handler) {
                    handler(msg["__params"]);
                }
            }
        }
    };
})();
