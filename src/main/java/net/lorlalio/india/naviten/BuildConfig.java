package net.lorlalio.india.naviten;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
