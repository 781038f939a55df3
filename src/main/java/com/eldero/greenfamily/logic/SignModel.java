/*
 * Holds a user's sign-in and level data with one getter and one setter per field and no logic
 * between them. Every value is kept as text, including counts, points and the signed flag, so
 * callers must parse numbers and compare flags themselves.
 */
package com.eldero.greenfamily.logic;

/**
 * 用户签到/等级信息（User/Sign、User/GetUserInfo 的 data）
 */
public class SignModel {
	/**
	 * Every field is null until its setter runs. Nothing in this class checks or converts the
	 * values it stores.
	 */
	private String Experience;
	private String NewRewardPoints;
	private String CouponNum;
	private String ExperienceNo;
	private String FullExperience;
	private String LevelName;
	/**
	 * This flag is a string, not a boolean, and nothing here defines which strings mean signed.
	 */
	private String IsSigned;
	private String RewardPoints;
	private String InvitationCode;

	public String getExperience() {
		return Experience;
	}

	public void setExperience(String experience) {
		this.Experience = experience;
	}

	public String getNewRewardPoints() {
		return NewRewardPoints;
	}

	public void setNewRewardPoints(String newRewardPoints) {
		this.NewRewardPoints = newRewardPoints;
	}

	public String getCouponNum() {
		return CouponNum;
	}

	public void setCouponNum(String couponNum) {
		this.CouponNum = couponNum;
	}

	public String getExperienceNo() {
		return ExperienceNo;
	}

	public void setExperienceNo(String experienceNo) {
		this.ExperienceNo = experienceNo;
	}

	public String getFullExperience() {
		return FullExperience;
	}

	public void setFullExperience(String fullExperience) {
		this.FullExperience = fullExperience;
	}

	public String getLevelName() {
		return LevelName;
	}

	public void setLevelName(String levelName) {
		this.LevelName = levelName;
	}

	public String getIsSigned() {
		return IsSigned;
	}

	public void setIsSigned(String isSigned) {
		this.IsSigned = isSigned;
	}

	public String getRewardPoints() {
		return RewardPoints;
	}

	public void setRewardPoints(String rewardPoints) {
		this.RewardPoints = rewardPoints;
	}

	public String getInvitationCode() {
		return InvitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.InvitationCode = invitationCode;
	}
}
