/*
 * Carries one public name string as a simple data holder.
 */
package com.eldero.greenfamily.logic.model;

public class StrModel {

	public String name;
}
