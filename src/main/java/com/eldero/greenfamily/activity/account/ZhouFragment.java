/*
 * Declares an empty class with no fields, methods or superclass besides Object.
 */
package com.eldero.greenfamily.activity.account;

public class ZhouFragment {

}
