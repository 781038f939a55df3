/*
 * Enum of named page types, with no fields or behaviour beyond its fifteen constants.
 */
package com.eldero.greenfamily.activity.html5;

/**
 * 类名：Html5Page 线程安全：是 功能描述： 记录需要调用各种动画的 页面类型
 */
public enum Html5Page {
	EVALUATING, PRODUCTDETAIL, SEARCH, RECOMMENDTOPLIST, TOPLIFE, MOUSEHIT, GUAGUALE, GRABREDENVELOPE, SMASHGOLDENEGG, SMEARING, VIDEO, MORECOMMENTS, SKIP, FIRST, LISTTOPLIFE
}
