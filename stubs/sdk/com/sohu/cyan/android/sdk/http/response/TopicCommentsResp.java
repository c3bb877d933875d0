/*
 * Stand-in for the Sohu Cyan (ChangYan) comment SDK's TopicCommentsResp
 * (com.sohu.cyan.android.sdk), which no registry serves: one page of a topic's comments.
 */
package com.sohu.cyan.android.sdk.http.response;

import java.util.List;

import com.sohu.cyan.android.sdk.entity.Comment;

public class TopicCommentsResp {
	public List<Comment> comments;
}
