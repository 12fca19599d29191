/*
 * Plain record of a file's path, size, last-modified time and a done flag.
 */
package com.android.model;

public class PhotoFile
{
    public String path;

    public long size;

    public long lastModified;

    public boolean done = false;
}
