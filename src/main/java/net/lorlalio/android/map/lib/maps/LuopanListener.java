package net.lorlalio.android.map.lib.maps;

/**
 * Receives a click on the luopan view.
 */
public interface LuopanListener {
    void onLuopanclick();
}
