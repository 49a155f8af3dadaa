/*
 * Contract a request uses to show its loading indicator while it runs and hide it afterwards.
 */
package com.lanrerix.common.v1.widget.loadView;

/**
 * A loading indicator that a request shows while it runs.
 */
public interface LoadView {
    void show();

    void hide();
}
