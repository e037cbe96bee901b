package cn.jalmetia.chargeclient.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.bean.FreightTemplate;
import cn.jalmetia.chargeclient.bean.Gifts;
import cn.jalmetia.chargeclient.bean.Page;
import cn.jalmetia.chargeclient.bean.PointLog;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShippingAddr;
import cn.jalmetia.chargeclient.bean.UserInfo;

/** The stub server's paths for gifts, points and claims. */
public class GiftRoutes {

	/** Items a page of the gift list and of a member's redemptions. */
	public static final int PAGE_SIZE = 18;

	/** Answers of the eligibility check (and of a claim that fails it). */
	public static final int OK = 1, CLAIMED = -2, DELETED = -3, EXPIRED = -4, POINTS_MISMATCH = -5,
			NO_STOCK = -6, LOW_POINTS = -7;

	/** This part's state, the seed file's section. */
	@Root(strict = false)
	public static class Data {
		/** The gifts: points price, stock, expiry (effectiveTime), origin province, freight template. */
		@ElementList(entry = "freeProduct", inline = true, required = false)
		public List<Gifts> gifts = new ArrayList<Gifts>();
		@ElementList(entry = "template", inline = true, required = false)
		public List<Template> templates = new ArrayList<Template>();
		@ElementList(entry = "log", inline = true, required = false)
		public List<Log> logs = new ArrayList<Log>();
		/** Every member's claims, oldest first. */
		@ElementList(entry = "claim", inline = true, required = false)
		public List<Claim> claims = new ArrayList<Claim>();
		/** Numbers the claims' orders. */
		int orderSeq;

		public Gifts gift(String id) {
			for (Gifts gift : gifts) {
				if (gift.getId() != null && gift.getId().equals(id)) {
					return gift;
				}
			}
			return null;
		}

		Template template(String id) {
			for (Template template : templates) {
				if (template.id.equals(id)) {
					return template;
				}
			}
			return null;
		}

		/** A member's claims, newest first. */
		public List<FreeUser> claimsOf(String memberId) {
			List<FreeUser> list = new ArrayList<FreeUser>();
			for (Claim claim : claims) {
				if (claim.member.equals(memberId)) {
					list.add(0, claim.freeUser);
				}
			}
			return list;
		}

		/** The freight of a gift to a province: its template's price there, else the template's own; null without a template. */
		String freight(Gifts gift, String province) {
			Template template = gift.getFreightTemplateId() == null ? null : template(gift.getFreightTemplateId());
			if (template == null) {
				return null;
			}
			for (Area area : template.areas) {
				if (area.province.equals(province)) {
					return area.price;
				}
			}
			return template.price;
		}
	}

	/** A freight template: a price for every province, unless an area names another. */
	@Root(name = "template")
	public static class Template {
		@Attribute(name = "id")
		public String id;
		@Attribute(name = "price")
		public String price;
		@ElementList(entry = "area", inline = true, required = false)
		public List<Area> areas = new ArrayList<Area>();
	}

	@Root(name = "area")
	public static class Area {
		@Attribute(name = "province")
		public String province;
		@Attribute(name = "price")
		public String price;
	}

	/** One award of points to a member. */
	@Root(name = "log")
	public static class Log {
		@Attribute(name = "member")
		public String member;
		@Attribute(name = "money")
		public int money;
		@Attribute(name = "points")
		public int points;
		@Attribute(name = "date")
		public String date;
	}

	/** One member's claim of a gift. */
	@Root(name = "claim")
	public static class Claim {
		@Attribute(name = "member")
		public String member;
		@Element(name = "freeUser")
		public FreeUser freeUser;
	}

	static void register(StubServer server) {
		final Data gift = server.data.gift;
		final MemberRoutes.Data members = server.data.member;

		// 礼品兑换列表：未删除的赠品，分页
		server.on("frpro/v1002/qfrprolstp.xml", call -> {
			List<Gifts> shown = new ArrayList<Gifts>();
			for (Gifts g : gift.gifts) {
				if (!"1".equals(g.getIsDeleted())) {
					shown.add(stamped(g));
				}
			}
			Response response = new Response();
			response.setResult(true);
			response.setPage(page(shown.size()));
			response.setGifts(new ArrayList<Gifts>(page(shown, call.intParam("page", 1))));
			return response;
		});

		// 积分兑换详情：赠品、到所给省份的运费、发货省份
		server.on("frpro/v1003/qfrpro.xml", call -> {
			Response response = new Response();
			Gifts g = gift.gift(call.field("id"));
			if (g == null) {
				response.setMsg("赠品不存在");
				return response;
			}
			FreightTemplate template = new FreightTemplate();
			template.setId(g.getFreightTemplateId());
			template.setSinglePrice(gift.freight(g, call.field("proviceName")));
			ShippingAddr from = new ShippingAddr();
			from.setProviceName(g.getProviceName());
			ArrayList<Gifts> list = new ArrayList<Gifts>();
			list.add(stamped(g));
			response.setResult(true);
			response.setGifts(list);
			response.setFreightTemplate(template);
			response.setShippingAddr(from);
			return response;
		});

		// 积分兑换校验
		server.on("frpro/v1002/cfrpro.xml", call -> {
			Response response = new Response();
			response.setCode(check(gift, members, call));
			response.setResult(response.getCode() == OK);
			return response;
		});

		// 礼品兑换提交：再校验，扣积分和库存，记下领取（有运费时待支付）
		server.on("frpro/v1003/ifrpro.xml", call -> {
			Response response = new Response();
			int code = check(gift, members, call);
			Gifts g = gift.gift(call.field("freeProductId"));
			String freight = g == null ? null : gift.freight(g, call.field("proviceName"));
			String goodsId = call.field("goodsId");
			if (code == OK && (goodsId == null || goodsId.trim().isEmpty())) {
				code = 0;
				response.setMsg("请选择收货地址");
			} else if (code == OK && freight == null) {
				code = 0;
				response.setMsg("该地区不支持配送");
			}
			response.setCode(code);
			if (code != OK) {
				return response;
			}
			String memberId = call.field("memUserId");
			members.member(memberId).points -= g.getPoints();
			g.setStock(g.getStock() - 1);

			FreeUser claimed = new FreeUser();
			gift.orderSeq++;
			claimed.setId("c" + gift.orderSeq);
			claimed.setOrderNo("G" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", gift.orderSeq));
			claimed.setFreeProductId(g.getId());
			claimed.setProductName(g.getProductName());
			claimed.setProductIntro(g.getProductIntro());
			claimed.setHeadImg(g.getHeadImg());
			claimed.setProductNum(1);
			claimed.setExpensePoints(g.getPoints());
			claimed.setPoints(g.getPoints());
			claimed.setFreight(freight);
			claimed.setPayFlag(Double.parseDouble(freight) > 0 ? 0 : 1);
			claimed.setStatus(0);
			claimed.setGoodsId(goodsId);
			claimed.setExpenseTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
			Claim claim = new Claim();
			claim.member = memberId;
			claim.freeUser = claimed;
			gift.claims.add(claim);

			List<FreeUser> list = new ArrayList<FreeUser>();
			list.add(claimed);
			response.setResult(true);
			response.setFreeUsers(list);
			return response;
		});

		// 我的礼品：会员的全部领取
		server.on("frpro/v1003/qmyfrprolst.xml", call -> {
			Response response = new Response();
			response.setResult(true);
			response.setFreeUsers(gift.claimsOf(call.field("memUserId")));
			return response;
		});

		// 积分兑换记录：会员的领取，分页
		server.on("frpro/v1002/qmyfrusrlstp.xml", call -> {
			List<FreeUser> all = gift.claimsOf(call.field("memUserId"));
			Response response = new Response();
			response.setResult(true);
			response.setPage(page(all.size()));
			response.setFreeUsers(page(all, call.intParam("page", 1)));
			return response;
		});

		// 积分记录：会员当前积分和赠送记录
		server.on("pnt/v1002/qpntlglst.xml", call -> {
			Response response = new Response();
			String memberId = call.field("memUserId");
			MemberRoutes.Member member = members.member(memberId);
			if (member == null) {
				response.setMsg("会员不存在");
				return response;
			}
			UserInfo info = new UserInfo();
			info.setId(memberId);
			info.setPoints(member.points);
			List<PointLog> logs = new ArrayList<PointLog>();
			for (Log log : gift.logs) {
				if (log.member.equals(memberId)) {
					PointLog pointLog = new PointLog();
					pointLog.setMoney(log.money);
					pointLog.setPoints(log.points);
					pointLog.setLogDate(log.date);
					logs.add(pointLog);
				}
			}
			response.setResult(true);
			response.setMember(info);
			response.setPointLogs(logs);
			return response;
		});
	}

	/** Whether the member may claim the gift for the points the call names (OK or a negative code). */
	static int check(Data data, MemberRoutes.Data members, Call call) {
		Gifts g = data.gift(call.field("freeProductId"));
		if (g == null || "1".equals(g.getIsDeleted())) {
			return DELETED;
		}
		if (outDate(g)) {
			return EXPIRED;
		}
		if (call.field("expensePoints") == null || !call.field("expensePoints").trim().equals(String.valueOf(g.getPoints()))) {
			return POINTS_MISMATCH;
		}
		if (g.getStock() <= 0) {
			return NO_STOCK;
		}
		String memberId = call.field("memUserId");
		for (FreeUser claimed : data.claimsOf(memberId == null ? "" : memberId)) {
			if (g.getId().equals(claimed.getFreeProductId())) {
				return CLAIMED;
			}
		}
		MemberRoutes.Member member = memberId == null ? null : members.member(memberId);
		if (member == null || member.points < g.getPoints()) {
			return LOW_POINTS;
		}
		return OK;
	}

	static boolean outDate(Gifts g) {
		try {
			return g.getEffectiveTime() != null
					&& new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(g.getEffectiveTime()).before(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	/** A copy of the gift with isOutDate worked out now, so answers don't share the state's objects. */
	static Gifts stamped(Gifts g) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(g);
		}
		Gifts copy;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			copy = (Gifts) in.readObject();
		}
		copy.setIsOutDate(outDate(g) ? 1 : 0);
		return copy;
	}

	static Page page(int total) {
		Page page = new Page();
		page.setTotal(total);
		return page;
	}

	/** Page n (from 1) of the list; past the end, empty. */
	static <T> List<T> page(List<T> all, int n) {
		int from = Math.max(0, (n - 1) * PAGE_SIZE);
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}
}
