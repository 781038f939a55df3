/*
 * Plain holder for one news item's icon URL, title and content strings.
 */
package com.eldero.greenfamily.model;

public class NewBean {
    public String newsIconUrl;
    public String newsTitle;
    public String newsContent;
}
