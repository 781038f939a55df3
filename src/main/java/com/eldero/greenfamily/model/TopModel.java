/*
 * Bundles two lists, addLists and drLists, each starting empty rather than null.
 */
package com.eldero.greenfamily.model;

import java.util.ArrayList;
import java.util.List;

public class TopModel {
    public List<AdModel> addLists = new ArrayList<AdModel>();
    public List<DrModel> drLists = new ArrayList<DrModel>();
}
