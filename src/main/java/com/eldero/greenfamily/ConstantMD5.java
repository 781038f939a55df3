package com.eldero.greenfamily;

/**
 * 预先算好的接口 token。真实值不在代码中，这里是占位值。
 */
public class ConstantMD5 {
	/** User/GetSysMsg 的 token */
	public static String getSysMsg = "SYS_MSG_TOKEN_PLACEHOLDER";
	/** User/GetUserOrderComment 的 token */
	public static String getCommentMsg = "COMMENT_MSG_TOKEN_PLACEHOLDER";
}
