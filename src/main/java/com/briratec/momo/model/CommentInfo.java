/*
 * Groups a rating summary with a list of comments for one page; both nested types are plain string
 * holders, and nothing checks that the rater count or star shares agree with the list.
 */
package com.briratec.momo.model;

import java.util.List;

/**
 * One page of a game's comments: the rating summary (info) and the comments (dataList).
 */
public class CommentInfo {
	private Info info;
	/**
	 * Null until setDataList is called; the getter hands back the same list object, so a caller
	 * that edits it changes this page too.
	 */
	private List<DataList> dataList;

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	public List<DataList> getDataList() {
		return dataList;
	}

	public void setDataList(List<DataList> dataList) {
		this.dataList = dataList;
	}

	/**
	 * The rating summary: the average score as a float string, the number of raters and the
	 * share in percent (an int string) of each star count.
	 */
	public static class Info {
		/**
		 * Kept as text, so a caller must parse it: Float.parseFloat("4.5") gives 4.5, while a null
		 * or malformed value throws.
		 */
		private String score;
		/**
		 * Counts raters for the game, not entries in dataList, which holds only this page's
		 * comments, so the two numbers can differ.
		 */
		private String commentsNum;
		/**
		 * score1 to score5 are independent strings; nothing here checks that they add up to 100.
		 */
		private String score1;
		private String score2;
		private String score3;
		private String score4;
		private String score5;

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getCommentsNum() {
			return commentsNum;
		}

		public void setCommentsNum(String commentsNum) {
			this.commentsNum = commentsNum;
		}

		public String getScore1() {
			return score1;
		}

		public void setScore1(String score1) {
			this.score1 = score1;
		}

		public String getScore2() {
			return score2;
		}

		public void setScore2(String score2) {
			this.score2 = score2;
		}

		public String getScore3() {
			return score3;
		}

		public void setScore3(String score3) {
			this.score3 = score3;
		}

		public String getScore4() {
			return score4;
		}

		public void setScore4(String score4) {
			this.score4 = score4;
		}

		public String getScore5() {
			return score5;
		}

		public void setScore5(String score5) {
			this.score5 = score5;
		}
	}

	/**
	 * One comment: who wrote it (name and avatar), what and when.
	 */
	public static class DataList {
		/**
		 * Has the same four fields as the top-level Comment but is a separate class, so a DataList
		 * is not a Comment and converting one means copying field by field.
		 */
		private String icon;
		private String user_name;
		private String content;
		private String create_time;

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
	}
}
