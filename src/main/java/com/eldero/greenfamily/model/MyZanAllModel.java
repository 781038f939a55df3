/*
 * Groups three typed lists; each starts empty, not null, unless a caller or parser replaces it.
 */
package com.eldero.greenfamily.model;

import java.util.ArrayList;
import java.util.List;

public class MyZanAllModel {
    public List<SubjectZanModel> subjectzan = new ArrayList<SubjectZanModel>();
    public List<GoodsZanModel> goodszan = new ArrayList<GoodsZanModel>();
    public List<EvaluationZanModel> evaluationzan = new ArrayList<EvaluationZanModel>();
}
