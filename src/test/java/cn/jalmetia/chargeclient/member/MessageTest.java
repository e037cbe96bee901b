/*
 * Covers the message and feedback screens against a StubServer whose message and feedback lists
 * are read and seeded directly. The stub starts with two messages, so new ones are found by index.
 * A guest stays on the form after sending. A logged-in member moves on to the history list, which
 * pages from newest to oldest. When it is empty, the history list offers the form and reloads once
 * a message comes back as the form's result. The tests wait on toasts and adapter counts, because
 * every submit and load is answered asynchronously.
 */
package cn.jalmetia.chargeclient.member;

import static cn.jalmetia.chargeclient.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jalmetia.chargeclient.server.MemberRoutes;
import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.ui.TabFeedbackActivity;
import cn.jalmetia.chargeclient.ui.TabHistoryMessageActivity;
import cn.jalmetia.chargeclient.ui.TabLeaveMessageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.solteto.chargeclient.fourgrid_15571.R;

/** Member: leaving a message, the message history, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	/**
	 * Started fresh for each test, so the message list always begins with its two seeded notes.
	 */
	private StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start().use();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Writes the preference entries the screens read to decide whether a member is logged in.
	 */
	private void logIn(String id, String name) {
		PrefHelper.setUserId(context, id);
		PrefHelper.setUserName(context, name);
		PrefHelper.setUserPassword(context, "secret");
	}

	private static void submit(Activity a, String toast) {
		// Resetting first keeps an identical earlier toast from ending the wait before this submit
		// is answered.
		ShadowToast.reset();
		a.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void guestMessageIsSentWithItsContactAndFormClears() {
		TabLeaveMessageActivity leave = Robolectric.buildActivity(TabLeaveMessageActivity.class).setup().get();
		// Empty content is refused by a toast before any request, and nothing is stored.
		leave.findViewById(R.id.submitBtn).performClick();
		assertEquals("留言内容不能为空，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.data.member.messages.size());

		type(leave, R.id.editText1, "有货吗？");
		type(leave, R.id.editText2, "QQ 12345");
		submit(leave, context.getString(R.string.leave_message_success));
		// Index 2 is the first note after the two seeded ones, and the guest's contact text is
		// stored with it.
		MemberRoutes.Note note = server.data.member.messages.get(2);
		assertEquals("有货吗？", note.content);
		assertEquals("QQ 12345", note.contact);
		assertEquals("", ((EditText) leave.findViewById(R.id.editText1)).getText().toString());
		// After a guest's message the form is cleared and no other screen opens.
		assertTrue(shadowOf(leave).getNextStartedActivity() == null);
	}

	@Test
	public void memberMessageOpensHistoryWithMessagesAndReplies() {
		logIn("1", "demo");
		TabLeaveMessageActivity leave = Robolectric.buildActivity(TabLeaveMessageActivity.class).setup().get();
		type(leave, R.id.editText1, "第三条留言");
		submit(leave, context.getString(R.string.leave_message_success));
		Intent started = shadowOf(leave).getNextStartedActivity();
		assertEquals(TabHistoryMessageActivity.class.getName(), started.getComponent().getClassName());

		TabHistoryMessageActivity history = Robolectric.buildActivity(TabHistoryMessageActivity.class, started).setup().get();
		ListView list = (ListView) history.findViewById(R.id.listView1);
		// Four rows are the member's three messages plus one reply row; the layout they appear in
		// is given by the comment below.
		waitUntil(() -> list.getAdapter().getCount() == 4);
		// newest first: two messages without reply, then the first message and its reply
		assertEquals("第三条留言", text(list.getAdapter().getView(0, null, list), R.id.message_left));
		assertEquals("充电宝什么时候到货？", text(list.getAdapter().getView(2, null, list), R.id.message_left));
		assertEquals("下周一到货，谢谢关注。", text(list.getAdapter().getView(3, null, list), R.id.leavemessage_right));
	}

	@Test
	public void historyLoadsTheNextPageAtTheEnd() {
		// Member "2" starts with no messages here, so the twelve added notes are its whole
		// history.
		logIn("2", "lily");
		for (int i = 0; i < 12; i++) {
			MemberRoutes.Note note = new MemberRoutes.Note();
			note.id = "m" + i;
			note.memUserId = "2";
			note.content = "留言" + i;
			server.data.member.messages.add(note);
		}
		TabHistoryMessageActivity history = Robolectric.buildActivity(TabHistoryMessageActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.listView1);
		// The first page shows ten messages and one extra row, eleven in all.
		waitUntil(() -> list.getAdapter().getCount() == 10 + 1);
		// The list's own scroll listener is read by reflection and called directly. First visible
		// 5 plus 6 visible rows reaches the total of 11, which counts as the end of the list.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScroll(list, 5, 6, 11);
		// After the next page there are twelve message rows and no extra row. The last row is
		// "留言0", the oldest note added.
		waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("留言0", text(list.getAdapter().getView(11, null, list), R.id.message_left));
	}

	@Test
	public void emptyHistoryOffersTheFormAndReloadsAfterAMessage() {
		logIn("2", "lily");
		TabHistoryMessageActivity history = Robolectric.buildActivity(TabHistoryMessageActivity.class).setup().get();
		// With no messages, the history shows a button that leads to the form instead of a list.
		waitUntil(() -> history.findViewById(R.id.toLeaveMessageBtn) != null);
		history.findViewById(R.id.toLeaveMessageBtn).performClick();
		Intent started = shadowOf(history).getNextStartedActivity();
		assertEquals(TabLeaveMessageActivity.class.getName(), started.getComponent().getClassName());

		TabLeaveMessageActivity leave = Robolectric.buildActivity(TabLeaveMessageActivity.class, started).setup().get();
		type(leave, R.id.editText1, "你好");
		submit(leave, context.getString(R.string.leave_message_success));
		// A form opened from the history finishes after sending and returns the text in the
		// "message" extra.
		assertTrue(leave.isFinishing());
		assertEquals("你好", shadowOf(leave).getResultIntent().getStringExtra("message"));

		// Feeding that result back makes the history load again, and it now holds one row.
		shadowOf(history).receiveResult(started, shadowOf(leave).getResultCode(), shadowOf(leave).getResultIntent());
		waitUntil(() -> history.findViewById(R.id.listView1) != null
				&& ((ListView) history.findViewById(R.id.listView1)).getAdapter().getCount() == 1);
	}

	@Test
	public void feedbackRefusesEmptyContentAndIsStored() {
		TabFeedbackActivity feedback = Robolectric.buildActivity(TabFeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.submitBtn).performClick();
		// Empty feedback is refused before any request, and the store stays empty.
		assertEquals("反馈内容不能为空，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(server.data.member.feedbacks.isEmpty());

		type(feedback, R.id.editText1, "希望多上新品");
		type(feedback, R.id.editText2, "13800000000");
		submit(feedback, context.getString(R.string.feedback_message_success));
		assertEquals("希望多上新品", server.data.member.feedbacks.get(0).content);
		assertEquals("13800000000", server.data.member.feedbacks.get(0).contact);
		// Feedback that was sent leaves the screen open with its submit button.
		assertFalse(feedback.isFinishing());
		assertNotNull(feedback.findViewById(R.id.submitBtn));
	}
}
