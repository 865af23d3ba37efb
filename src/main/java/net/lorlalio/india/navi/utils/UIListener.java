/*
 * A single callback with no arguments; nothing about the new language is passed.
 */
package net.lorlalio.india.navi.utils;

/**
 * Told by LanguageManager when the language has changed, so that a screen relabels itself.
 */
public interface UIListener {
	public void onUpdateUI();
}
