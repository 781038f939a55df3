/*
 * Bundles a PermissionModel, a MasterModel and a list of PostDetModel, all created at construction
 * so none is null until reassigned.
 */
package com.eldero.greenfamily.model;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailModel {
    public PermissionModel permissionModel = new PermissionModel();
    public MasterModel masterModel = new MasterModel();
    public List<PostDetModel> lists = new ArrayList<PostDetModel>();
}
