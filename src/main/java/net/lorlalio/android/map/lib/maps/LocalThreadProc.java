package net.lorlalio.android.map.lib.maps;

/**
 * run() does the work on the worker thread. draw() is called only at a checkpoint.
 */
interface LocalThreadProc {
    void draw();

    void run();
}
