/*
 * Result of a server operation: a success flag, a message, a score and an extra value.
 */
package com.evvitix.autocitytime.common.model;

/** 操作结果 */
public class ErrorInfo {

	private boolean isTrue;
	private String errMessage;
	/**
	 * Public as well as exposed through getScore and setScore, so it can be changed without the
	 * setter.
	 */
	public int Score;
	/**
	 * Starts as an empty string, unlike errMessage, which starts null.
	 */
	private String value = "";

	public ErrorInfo() {
	}

	public boolean isTrue() {
		return isTrue;
	}

	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int Score) {
		this.Score = Score;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
