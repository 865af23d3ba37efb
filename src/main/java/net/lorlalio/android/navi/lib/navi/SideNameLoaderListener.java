/*
 * Callbacks to save downloaded sound bytes by id and to fetch stored sound.
 */
package net.lorlalio.android.navi.lib.navi;

public interface SideNameLoaderListener {

  public String saveTmpFile(String ozSid, byte[] bzSound);

  public String getSoundData(String fileName);
}
