// Stand-in for the host program: a popup event.
package com.intellij.openapi.ui.popup;

public class LightweightWindowEvent {

}
