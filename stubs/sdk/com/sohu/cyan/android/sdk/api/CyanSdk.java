/*
 * Stand-in for the Sohu Cyan (ChangYan) comment SDK's CyanSdk (com.sohu.cyan.android.sdk), which no
 * registry serves. A small working replacement that keeps topics and comments in memory, for as
 * long as the application lives: a topic per source id (a game or an article), its comments newest
 * first, each written by the account set last. A reply is a comment of its own that carries the
 * comments it answers. Listeners are called on the main thread, after the call returns.
 */
package com.sohu.cyan.android.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CyanSdk {

	private static CyanSdk instance;

	private final Context application;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, Topic> topicsBySource = new HashMap<String, Topic>();
	private final Map<Long, Topic> topicsById = new HashMap<Long, Topic>();
	private final Map<Long, Entry> entries = new HashMap<Long, Entry>();
	private long lastTopicId;
	private long lastCommentId;
	private AccountInfo account;

	private CyanSdk(Context application) {
		this.application = application;
	}

	/** One instance, and so one store of comments, per application. */
	public static synchronized CyanSdk getInstance(Context context) {
		Context application = context.getApplicationContext();
		if (instance == null || instance.application != application) {
			instance = new CyanSdk(application);
		}
		return instance;
	}

	/**
	 * Finds the topic of topicSourceId, or makes it, and answers its id, its number of comments and
	 * its first page of pageSize comments, each with at most depth (and subSize) of the comments
	 * it answers.
	 */
	public synchronized void loadTopic(String topicSourceId, String topicUrl, String topicTitle,
			String topicCategoryId, int pageSize, int hotSize, String orderBy, String style,
			int depth, int subSize, final CyanRequestListener<TopicLoadResp> listener) {
		// topicUrl, topicTitle, topicCategoryId, hotSize, orderBy and style are ignored, and no
		// hot comments are given, while the SDK passes them to its server, which orders the
		// comments and picks hot ones by them.
		Topic topic = topic(topicSourceId);
		final TopicLoadResp resp = new TopicLoadResp();
		resp.topic_id = topic.id;
		resp.cmt_sum = topic.entries.size();
		resp.comments = page(topic, pageSize, 1, Math.min(depth, subSize));
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSucceeded(resp);
			}
		});
	}

	/** Page pageNo (from 1) of pageSize comments of the topic, newest first. */
	public synchronized void getTopicComments(long topicId, int pageSize, int pageNo,
			String orderBy, String style, int depth, int subSize,
			final CyanRequestListener<TopicCommentsResp> listener) {
		Topic topic = topicsById.get(topicId);
		if (topic == null) {
			fail(listener, "no topic " + topicId);
			return;
		}
		final TopicCommentsResp resp = new TopicCommentsResp();
		resp.comments = page(topic, pageSize, pageNo, Math.min(depth, subSize));
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSucceeded(resp);
			}
		});
	}

	/** The account that writes the following comments. */
	public synchronized void setAccountInfo(AccountInfo accountInfo, final CallBack callBack) {
		// Any account is taken at once and callBack.error is never called, while the SDK signs the
		// account in with its server, which can fail.
		account = accountInfo;
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.success();
			}
		});
	}

	/**
	 * Adds content as a comment of the set account to the topic, answering the comment replyId
	 * unless it is 0.
	 *
	 * @throws CyanException when no account is set
	 */
	public synchronized void submitComment(long topicId, String content, long replyId,
			String attachment, int fromType, float score, String metadata,
			final CyanRequestListener<SubmitResp> listener) throws CyanException {
		// attachment, fromType, score and metadata are ignored and not stored with the comment,
		// while the SDK sends them to its server.
		if (account == null) {
			throw new CyanException("no account is set");
		}
		Topic topic = topicsById.get(topicId);
		Entry parent = replyId == 0 ? null : entries.get(replyId);
		if (topic == null || (replyId != 0 && (parent == null || parent.topic != topic))) {
			fail(listener, topic == null ? "no topic " + topicId : "no comment " + replyId);
			return;
		}
		Entry entry = new Entry();
		entry.topic = topic;
		entry.parent = parent;
		entry.comment.comment_id = ++lastCommentId;
		entry.comment.content = content;
		entry.comment.create_time = System.currentTimeMillis();
		entry.comment.passport.nickname = account.nickname;
		entry.comment.passport.img_url = account.img_url;
		entries.put(entry.comment.comment_id, entry);
		topic.entries.add(0, entry);
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSucceeded(new SubmitResp());
			}
		});
	}

	/**
	 * The SDK's own comment bar for an article: here the article's topic is made, so that its
	 * comments can be loaded; no bar is drawn.
	 */
	public synchronized void addCommentToolbar(Activity activity, String topicSourceId,
			String topicTitle, String topicUrl) {
		topic(topicSourceId);
	}

	private Topic topic(String sourceId) {
		Topic topic = topicsBySource.get(sourceId);
		if (topic == null) {
			topic = new Topic();
			topic.id = ++lastTopicId;
			topicsBySource.put(sourceId, topic);
			topicsById.put(topic.id, topic);
		}
		return topic;
	}

	/** Copies, so that the app may change the lists it gets. */
	private static List<Comment> page(Topic topic, int pageSize, int pageNo, int floors) {
		List<Comment> page = new ArrayList<Comment>();
		int from = Math.max(pageNo - 1, 0) * pageSize;
		for (int i = from; i < topic.entries.size() && i < from + pageSize; i++) {
			Entry entry = topic.entries.get(i);
			Comment comment = copy(entry.comment);
			LinkedList<Comment> answered = new LinkedList<Comment>();
			for (Entry e = entry.parent; e != null && answered.size() < floors; e = e.parent) {
				answered.addFirst(copy(e.comment));
			}
			comment.comments.addAll(answered);
			page.add(comment);
		}
		return page;
	}

	private static Comment copy(Comment stored) {
		Comment comment = new Comment();
		comment.comment_id = stored.comment_id;
		comment.content = stored.content;
		comment.create_time = stored.create_time;
		comment.passport.nickname = stored.passport.nickname;
		comment.passport.img_url = stored.passport.img_url;
		return comment;
	}

	private void fail(final CyanRequestListener<?> listener, final String message) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestFailed(new CyanException(message));
			}
		});
	}

	private static class Topic {
		long id;
		/** Newest first. */
		final List<Entry> entries = new ArrayList<Entry>();
	}

	private static class Entry {
		Topic topic;
		Entry parent;
		final Comment comment = new Comment();
	}
}
