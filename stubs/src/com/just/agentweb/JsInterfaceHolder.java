// Stand-in for AgentWeb (com.just.agentweb, not served here): only the members this app calls.
package com.just.agentweb;

public interface JsInterfaceHolder {
    /** Exposes object to page JavaScript under name (its @JavascriptInterface methods). */
    JsInterfaceHolder addJavaObject(String name, Object object);
}
