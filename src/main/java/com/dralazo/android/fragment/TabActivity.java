/*
 * Declares an empty class with no fields, methods or supertype except Object.
 */
package com.dralazo.android.fragment;

public class TabActivity {
}
