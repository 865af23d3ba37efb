package net.lorlalio.india.navi.view;

/**
 * Adapter for a popup menu on the map screen. IndiaNavi keeps a field of this type, but the map
 * screen shows no such menu, so nothing here is called.
 */
public class CustomAadpter {
}
