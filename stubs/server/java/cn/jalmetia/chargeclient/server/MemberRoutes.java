package cn.jalmetia.chargeclient.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import cn.jalmetia.chargeclient.bean.MessagesInfo;
import cn.jalmetia.chargeclient.bean.Page;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.UserInfo;

/** The stub server's paths for members, login, messages and feedback. */
public class MemberRoutes {

	/** Points a member gets for the first login of a day. */
	public static final int LOGIN_POINTS = 10;
	/** Messages a page of the message history. */
	public static final int PAGE_SIZE = 10;

	/** This part's state, the seed file's section. */
	@Root(strict = false)
	public static class Data {
		@ElementList(entry = "member", inline = true, required = false)
		public List<Member> members = new ArrayList<Member>();
		@ElementList(entry = "message", inline = true, required = false)
		public List<Note> messages = new ArrayList<Note>();
		@ElementList(entry = "feedback", inline = true, required = false)
		public List<Note> feedbacks = new ArrayList<Note>();

		/** The member of this id, or null. */
		public Member member(String id) {
			for (Member m : members) {
				if (m.id.equals(id)) {
					return m;
				}
			}
			return null;
		}

		Member byName(String name) {
			for (Member m : members) {
				if (m.name.equals(name)) {
					return m;
				}
			}
			return null;
		}

		Member byEmail(String email) {
			for (Member m : members) {
				if (m.email != null && m.email.equalsIgnoreCase(email)) {
					return m;
				}
			}
			return null;
		}
	}

	/** A member, with the server-only password and the day of the last login. */
	@Root(name = "member")
	public static class Member {
		@Element(name = "id")
		public String id;
		@Element(name = "name")
		public String name;
		@Element(name = "password")
		public String password;
		@Element(name = "email", required = false)
		public String email;
		@Element(name = "phone", required = false)
		public String phone;
		/** yyyy-MM-dd'T'HH:mm:ss */
		@Element(name = "regDate", required = false)
		public String regDate;
		@Element(name = "points", required = false)
		public int points;
		/** Days logged in one after another, up to the last login. */
		@Element(name = "loginDays", required = false)
		public int loginDays;
		/** yyyy-MM-dd of the last login, or null. */
		@Element(name = "lastLogin", required = false)
		public String lastLogin;
	}

	/** A message left by a visitor or member (with the shop's reply), or a feedback. */
	@Root(name = "note")
	public static class Note {
		@Element(name = "id")
		public String id;
		@Element(name = "memUserId", required = false)
		public String memUserId;
		@Element(name = "memUserName", required = false)
		public String memUserName;
		@Element(name = "content")
		public String content;
		@Element(name = "contact", required = false)
		public String contact;
		@Element(name = "addTime", required = false)
		public String addTime;
		@Element(name = "reply", required = false)
		public String reply;
		@Element(name = "replyTime", required = false)
		public String replyTime;
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static Response code(int code) {
		Response response = new Response();
		response.setCode(code);
		return response;
	}

	static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}

	static UserInfo info(Member m) {
		UserInfo info = new UserInfo();
		info.setId(m.id);
		info.setEmail(m.email);
		info.setPhone(m.phone);
		info.setRegDate(m.regDate);
		return info;
	}

	/**
	 * Login: 1, 2 no such name, 3 wrong password. The first login of a day gives LOGIN_POINTS and
	 * counts the days in a row; the answer's points are the points this login gave.
	 */
	static Response login(Data data, String name, String pwd) {
		Member m = blank(name) ? null : data.byName(name.trim());
		if (m == null) {
			return code(2);
		}
		if (!m.password.equals(pwd)) {
			return code(3);
		}
		String today = now("yyyy-MM-dd");
		int given = 0;
		if (!today.equals(m.lastLogin)) {
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			String yday = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
			m.loginDays = yday.equals(m.lastLogin) ? m.loginDays + 1 : 1;
			m.lastLogin = today;
			given = LOGIN_POINTS;
			m.points += given;
		}
		Response response = code(1);
		UserInfo info = info(m);
		info.setPoints(given);
		info.setLoginDays(m.loginDays);
		response.setMember(info);
		return response;
	}

	/** Adds a message or feedback from the call's fields: 1, 2 when the content (field contentField) is blank. */
	static Response addNote(Call call, String contentField, List<Note> notes) {
		String content = call.field(contentField);
		if (blank(content)) {
			return code(2);
		}
		Note note = new Note();
		note.id = String.valueOf(notes.size() + 1);
		note.memUserId = call.field("memUserId");
		note.memUserName = call.field("memUserName");
		note.content = content.trim();
		note.contact = call.field("contact");
		note.addTime = now("yyyy-MM-dd HH:mm");
		notes.add(note);
		return code(1);
	}

	static void register(StubServer server) {
		final Data data = server.data.member;
		server.on("member/v1002/login.xml", call -> login(data, call.field("name"), call.field("pwd")));

		// 会员统计：购物车条数和订单数（取自商城部分的状态）
		server.on("member/v1001/qmembstats.xml", call -> {
			String memberId = call.field("memUserId");
			if (data.member(memberId) == null) {
				return code(0);
			}
			int carts = 0;
			int orders = 0;
			for (ShopRoutes.CartLine line : server.data.shop.carts) {
				carts += memberId.equals(line.member) ? 1 : 0;
			}
			for (ShopRoutes.Order order : server.data.shop.orders) {
				orders += memberId.equals(order.member) ? 1 : 0;
			}
			UserInfo info = new UserInfo();
			info.setId(memberId);
			info.setShoppingCartCnt(String.valueOf(carts));
			info.setOrderFormCnt(String.valueOf(orders));
			Response response = code(1);
			response.setMember(info);
			return response;
		});

		// 注册：1，2 用户名已存在，3 邮箱已被使用
		server.on("member/v1002/regist.xml", call -> {
			String name = call.field("name");
			String pwd = call.field("pwd");
			String email = call.field("email");
			if (blank(name) || blank(pwd) || blank(email)) {
				return code(0);
			}
			if (data.byName(name.trim()) != null) {
				return code(2);
			}
			if (data.byEmail(email.trim()) != null) {
				return code(3);
			}
			int max = 0;
			for (Member m : data.members) {
				max = Math.max(max, Integer.parseInt(m.id));
			}
			Member m = new Member();
			m.id = String.valueOf(max + 1);
			m.name = name.trim();
			m.password = pwd;
			m.email = email.trim();
			m.phone = call.field("phone");
			m.regDate = now("yyyy-MM-dd'T'HH:mm:ss");
			data.members.add(m);
			return code(1);
		});

		// 找回密码：1 已发送（不真的发邮件），2 邮箱不存在
		server.on("member/findPassword.xml", call -> {
			String email = call.field("email");
			return code(!blank(email) && data.byEmail(email.trim()) != null ? 1 : 2);
		});

		// 修改资料：1，2 邮箱已被别人使用，0 无此会员
		server.on("member/updateMember.xml", call -> {
			Member m = data.member(call.field("id"));
			String email = call.field("email");
			if (m == null || blank(email)) {
				return code(0);
			}
			Member owner = data.byEmail(email.trim());
			if (owner != null && owner != m) {
				return code(2);
			}
			m.email = email.trim();
			m.phone = call.field("phone");
			return code(1);
		});

		// 修改密码：1，2 原密码不符，0 无此会员或新密码为空
		server.on("member/updateMemberPassword.xml", call -> {
			Member m = data.member(call.field("id"));
			String newPwd = call.field("newPwd");
			if (m == null || blank(newPwd)) {
				return code(0);
			}
			if (!m.password.equals(call.field("oldPwd"))) {
				return code(2);
			}
			m.password = newPwd;
			return code(1);
		});

		// 留言：内容必填；游客也可留言
		server.on("msg/add.xml", call -> addNote(call, "Content", data.messages));

		// 我的留言：会员的留言和回复，新的在前，分页
		server.on("msg/mymsgs.xml", call -> {
			String memberId = call.field("memUserId");
			List<MessagesInfo> mine = new ArrayList<MessagesInfo>();
			for (int i = data.messages.size() - 1; i >= 0; i--) {
				Note note = data.messages.get(i);
				if (memberId != null && memberId.equals(note.memUserId)) {
					MessagesInfo info = new MessagesInfo();
					info.setId(note.id);
					info.setContent(note.content);
					info.setAddTime(note.addTime);
					info.setReplyContent(note.reply);
					info.setReplyTime(note.replyTime);
					mine.add(info);
				}
			}
			int from = Math.max(0, (call.intParam("page", 1) - 1) * PAGE_SIZE);
			Response response = code(1);
			Page page = new Page();
			page.setTotal(mine.size());
			response.setPage(page);
			response.setMessagesList(new ArrayList<MessagesInfo>(mine.subList(Math.min(from, mine.size()),
					Math.min(from + PAGE_SIZE, mine.size()))));
			return response;
		});

		// 意见反馈：内容必填
		server.on("feedback/add.xml", call -> addNote(call, "content", data.feedbacks));
	}
}
