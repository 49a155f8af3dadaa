// Stand-in for AgentWeb (com.just.agentweb, not served here): only the members this app calls.
package com.just.agentweb;

public interface IUrlLoader {
    void loadUrl(String url);

    void reload();
}
