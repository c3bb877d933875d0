/*
 * Stand-in for the Sohu Cyan (ChangYan) comment SDK's TopicLoadResp (com.sohu.cyan.android.sdk),
 * which no registry serves: a topic's id, its number of comments and their first page.
 */
package com.sohu.cyan.android.sdk.http.response;

import java.util.List;

import com.sohu.cyan.android.sdk.entity.Comment;

public class TopicLoadResp {
	public long topic_id;
	public int cmt_sum;
	public List<Comment> comments;
}
