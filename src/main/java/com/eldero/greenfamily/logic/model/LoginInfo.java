/*
 * Holds the logged-in user's profile in memory and mirrors it to a key/value store through
 * Util.writeXML and Util.readXML. Each setter takes a Context, updates its field and writes it at
 * once under its own key. refresh reloads every persisted field from that store. The user name and
 * password getters fall back to the store when their field is empty. The id and marked fields are
 * parsed with fallbacks of 0 and false.
 */
package com.eldero.greenfamily.logic.model;

import android.content.Context;

import com.eldero.greenfamily.GreenFamilyApplication;
import com.eldero.greenfamily.util.Util;

/**
 * <p>登录信息实体类
 */
public class LoginInfo {
	public String userName = "";// 用户名
	/**
	 * Because pwd starts non-empty, getPWD reads the store only after pwd has become null or
	 * empty, for example after refresh.
	 */
	public String pwd = "PASSWORD_PLACEHOLDER";// 用户密码
	public int userId = 0;// 用户ID
	private String birthday = "";
	private String sex = "";
	private String roleId = "0";
	private String status = "";
	/**
	 * Public and never written to the store or read back by refresh.
	 */
	public String circle_id;
	private String lastlogintime = "";
	private String nickname = "";
	private String regtime = "";
	private String score = "";
	private String push = "";// push
	private String city = "";// 地区
	private String email = "";// 邮箱
	private String headImg = "";// 头像
	private String introduction = "";// 用户简介
	/**
	 * Starts null, unlike the empty-string defaults of the other text fields.
	 */
	private String InvitationCode;
	private boolean marked = false;

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked, Context context) {
		this.marked = marked;
		Util.writeXML(context, "marked",this.marked+"");
	}

	public String getBirthday() {
		// Turns null into an empty string and keeps it in the field.
		if (birthday == null || birthday.length() == 0) {
			birthday = "";
		}
		return birthday;
	}
	public String getUserName(){
		// Caches what the store returns under userName123. If that is empty too, the store is read
		// again on the next call.
		if(userName == null || userName.equals("")){
			userName = Util.readXML(GreenFamilyApplication.getInstance().getApplicationContext(), "userName123");
		}
		return userName;
	}
	public String getPWD(){
		if(pwd == null || pwd.equals("")){
			pwd=Util.readXML(GreenFamilyApplication.getInstance().getApplicationContext(), "pwd123");
		}
		return pwd;
	}
	public void setBirthday(String birthday,Context context) {
		this.birthday = birthday;
		Util.writeXML(context, "birthday",this.birthday);
	}
	public void setUserName(String userName,Context context){
		this.userName = userName;
		Util.writeXML(context, "userName123",this.userName );
	}
	public void setPWD(String pwd,Context context){
		this.pwd = pwd;
		Util.writeXML(context, "pwd123",this.pwd );
	}
	/**
	 * Has no store fallback; it stays 0 until setUserId or refresh changes it.
	 */
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId,Context context) {
		this.userId = userId;
		// Stored as decimal text, which refresh parses back.
		Util.writeXML(context, "userId123",this.userId+"" );
	}

	public String getSex() {
		if (sex == null) {
			sex = "";
		}
		return sex;
	}

	public void setSex(String sex,Context context) {
		this.sex = sex;
		Util.writeXML(context, "sex", this.sex);
	}

	/**
	 * Defaults to "0", but refresh replaces it with whatever the store returns.
	 */
	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId,Context context) {
		this.roleId = roleId;
		Util.writeXML(context, "roleId", this.roleId);
	}

	public String getLastlogintime() {
		return lastlogintime;
	}
	
	public void setLastlogintime(String lastlogintime,Context context){
		this.lastlogintime = lastlogintime;
		Util.writeXML(context, "lastlogintime", this.lastlogintime);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname,Context context) {
		this.nickname = nickname;
		Util.writeXML(context, "nickname", this.nickname);
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime,Context context) {
		this.regtime = regtime;
		Util.writeXML(context, "regtime", this.regtime);
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score,Context context) {
		this.score = score;
		Util.writeXML(context, "score", this.score);
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push,Context context) {
		this.push = push;
		Util.writeXML(context, "push", this.push);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city,Context context) {
		this.city = city;
		Util.writeXML(context, "city", this.city);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email,Context context) {
		this.email = email;
		Util.writeXML(context, "email", this.email);
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg,Context context) {
		this.headImg = headImg;
		Util.writeXML(context, "headImg", this.headImg);
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction,Context context) {
		this.introduction = introduction;
		Util.writeXML(context, "introduction", this.introduction);
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status,Context context) {
		this.status = status;
		Util.writeXML(context, "status", this.status);
	}
	public String getInvitationCode() {
		return InvitationCode;
	}
	public void setInvitationCode(String invitationCode,Context context) {
		InvitationCode = invitationCode;
		Util.writeXML(context, "InvitationCode", this.InvitationCode);
	}

	/**
	 * Overwrites every persisted field with values taken exactly as readXML returns them. Only
	 * getBirthday and getSex turn null into an empty string.
	 */
	public void refresh(Context context) {
		try {
			// True only when the stored text is "true" in any letter case.
			marked = Boolean.parseBoolean(Util.readXML(context, "marked"));
		} catch (Exception e) {
			marked = false;
		}
	
		birthday = Util.readXML(context, "birthday");
		userName=Util.readXML(context, "userName123");
		pwd=Util.readXML(context, "pwd123");
		try {
			// Missing or non-numeric text leaves userId at 0.
			userId = Integer.parseInt(Util.readXML(context, "userId123"));
		} catch (Exception e) {
			userId = 0;
		}
		sex = Util.readXML(context, "sex");
		roleId = Util.readXML(context, "roleId");
		lastlogintime = Util.readXML(context, "lastlogintime");
		nickname = Util.readXML(context, "nickname");
		regtime = Util.readXML(context, "regtime");
		score = Util.readXML(context, "score");
		push = Util.readXML(context, "push");
		city = Util.readXML(context, "city");
		email = Util.readXML(context, "email");
		headImg = Util.readXML(context, "headImg");
		introduction = Util.readXML(context, "introduction");
		status = Util.readXML(context, "status");
		InvitationCode = Util.readXML(context, "InvitationCode");
	}

}
