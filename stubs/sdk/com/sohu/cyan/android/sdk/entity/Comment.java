/*
 * Stand-in for the Sohu Cyan (ChangYan) comment SDK's Comment (com.sohu.cyan.android.sdk), which no
 * registry serves. comments holds, oldest first, the comments that this one answers (the one it
 * replies to last); create_time is in ms.
 */
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {
	public long comment_id;
	public String content;
	public long create_time;
	public Passport passport = new Passport();
	public List<Comment> comments = new ArrayList<Comment>();
}
