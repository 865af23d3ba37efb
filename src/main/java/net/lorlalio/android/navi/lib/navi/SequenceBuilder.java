/*
 * Collects string tokens in insertion order, and ToArray copies them into a new array.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.Vector;

class SequenceBuilder {

  Vector<String> _list = new Vector<String>();

  public void Add(String[] seq) {
    for (int i = 0; i < seq.length; i++) {
      _list.addElement(seq[i]);
    }
  }

  public void Add(String seq) {
    _list.addElement(seq);
  }

  public void Remove() {
    // Drops the last token; on an empty list Vector throws.
    _list.remove(_list.size() - 1);
  }

  public void Add(int seq) {
    Add("" + seq);
  }

  public String[] ToArray() {
    String[] r = new String[_list.size()];
    _list.copyInto(r);
    return r;
  }

  public void AddDistance(String d) {
    final String snd_mamonaku = "navisound101";
    // "very near" and "-1" add nothing, and "navisound101" is added alone. Any other value is
    // preceded by "navisound100", so "300" adds navisound100 and then 300.
    if (!d.equals("very near") && !d.equals("-1")) {
      if (d.equals(snd_mamonaku)) {
        Add("navisound101");
      }
      else {
        Add("navisound100");
        Add(d);
      }
    }
  }

  public void AddDir(String dir) {
    Add(dir);
  }

  public void AddSndRes(String name) {
    if (!NANaviUtils.IsEmpty(name)) {
      Add("@" + name);
    }
  }
}
