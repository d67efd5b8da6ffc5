/*
 * Declares the TabData type, which has no fields or methods.
 */
package com.model;

public class TabData {
}
