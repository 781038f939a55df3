package com.eldero.greenfamily.util;

/**
 * Type of GreenFamilyApplication.db. Nothing in the app opens a database through it (the cart and
 * notices are kept with ActiveAndroid).
 */
public class DBHelper {
}
