/*
 * Serializable pair of id and value strings.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;

public class ValuesModel implements Serializable {

    public String id;

    public String value;
}
