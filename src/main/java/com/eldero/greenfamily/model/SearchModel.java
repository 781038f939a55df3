/*
 * Search result holder with image, name, id and introduction strings.
 */
package com.eldero.greenfamily.model;

public class SearchModel {

    public String img;

    public String name;

    public String id;


    public String introduction;
}
