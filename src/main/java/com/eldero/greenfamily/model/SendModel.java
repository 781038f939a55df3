/*
 * Pairs a name string with an int imgId.
 */
package com.eldero.greenfamily.model;

public class SendModel {
    public String name;
    public int imgId;
}
