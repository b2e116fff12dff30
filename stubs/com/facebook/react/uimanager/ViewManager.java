/* Stand-in for React Native's ViewManager: a native view type that JavaScript can render. */
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
