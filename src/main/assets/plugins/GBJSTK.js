/*
 * GBJSTK: the JavaScript toolkit of the plugin pages.
 *
 * The app calls back the page through `gbCallback(name, args)` and the events of the `gb` object
 * (gb.onload, gb.onappear, gb.user.onlogin, gb.user.onlogout, gb.user.onupdate), which a page replaces with
 * its own functions. The page calls the app through `gbPost(url, params)`, on the `Android` interface.
 */
(function (window) {
    'use strict';

    var callbacks = {};
    var callbackCount = 0;

    function noop() {}

    /* Keeps fn under a new name, which the app gives back to gbCallback. */
    function registerCallback(fn) {
        if (typeof fn !== 'function') {
            return '';
        }
        callbackCount += 1;
        var name = 'gbCallback' + callbackCount;
        callbacks[name] = fn;
        return name;
    }

    /* Called by the app: runs the callback registered under name, or the page's function of that name. */
    window.gbCallback = function (name, args) {
        var fn = callbacks[name];
        if (fn) {
            delete callbacks[name];
        } else if (typeof window[name] === 'function') {
            fn = window[name];
        }
        if (fn) {
            fn.apply(window, args || []);
        }
    };

    /* Sends url, with params (an object sent as JSON, or a string), to the app. */
    window.gbPost = function (url, params) {
        if (typeof Android === 'undefined') {
            return;
        }
        var body = (params === undefined || params === null) ? null
            : (typeof params === 'string' ? params : JSON.stringify(params));
        Android.post(url, body);
    };

    var gb = window.gb || {};

    gb.onload = gb.onload || noop;
    gb.onappear = gb.onappear || noop;

    gb.navigate = {
        push: function (page, params) {
            window.gbPost('obvizo://navigate.push?page=' + encodeURIComponent(page), params || {});
        },
        modal: function (page, params) {
            window.gbPost('obvizo://navigate.modal?page=' + encodeURIComponent(page), params || {});
        },
        back: function () {
            window.gbPost('obvizo://navigate.back', null);
        }
    };

    /* HTTP request: success(response) or error(code, response). */
    gb.request = function (options, success, error) {
        window.gbPost('obvizo://gbrequest', {
            url: options.url,
            method: options.method || 'GET',
            headers: options.headers || {},
            body: options.body === undefined ? null : options.body,
            success: registerCallback(success),
            error: registerCallback(error)
        });
    };

    gb.storage = {
        getItem: function (key, callback) {
            window.gbPost('obvizo://gbgetstorageitem', {key: key, callback: registerCallback(callback)});
        },
        getKeys: function (callback) {
            window.gbPost('obvizo://gbgetstoragekeys', {callback: registerCallback(callback)});
        },
        setItem: function (key, value) {
            window.gbPost('obvizo://gbsetstorageitem', {key: key, value: String(value)});
        },
        removeItem: function (key) {
            window.gbPost('obvizo://gbremovestorageitem', {key: key});
        },
        clear: function () {
            window.gbPost('obvizo://gbclearstorage', null);
        }
    };

    var user = gb.user || {};
    user.onlogin = user.onlogin || noop;
    user.onlogout = user.onlogout || noop;
    user.onupdate = user.onupdate || noop;
    /* callback(user), user null when nobody is connected. */
    user.getCurrent = function (callback) {
        window.gbPost('obvizo://gbgetcurrentuser', {callback: registerCallback(callback)});
    };
    /* callback(accessLevels), an array. */
    user.getAccessLevels = function (callback) {
        window.gbPost('obvizo://gbgetaccesslevels', {callback: registerCallback(callback)});
    };
    gb.user = user;

    window.gb = gb;
})(window);
