/*
 * A mutable int holder that can be shared and updated by reference.
 */
package com.android.model;

public class Counter
{
    public int count;
}
