/*
 * Empty class with no fields, constructors or methods declared.
 */
package com.belrovia.media.ui;

public class PlaceholderOne {
}
