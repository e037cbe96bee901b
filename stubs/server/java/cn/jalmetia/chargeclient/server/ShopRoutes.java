package cn.jalmetia.chargeclient.server;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import cn.jalmetia.chargeclient.bean.FormCommodity;
import cn.jalmetia.chargeclient.bean.FreightTemplate;
import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.bean.Product;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.ShippingAddr;
import cn.jalmetia.chargeclient.bean.ShoppingCart;

/** The stub server's paths for products, carts, freight, addresses and orders. */
public class ShopRoutes {

	/** A commodity as the shop keeps it: stock and flags are the server's own. */
	public static class Item {
		@Attribute public String id;
		@Attribute public String title;
		@Attribute public String price;
		@Attribute public String memberPrice;
		/** "0": not for sale. */
		@Attribute(required = false) public String forSale = "1";
		/** "2": withdrawn (off the shelf). */
		@Attribute(required = false) public String offFlag = "1";
		@Attribute public int stock;
		@Attribute(required = false) public String columnId;
		@Attribute(required = false) public String columnName;
		@Attribute public String freightTemplateId;
		/** The province the goods ship from. */
		@Attribute public String shipFrom;
		@Element(required = false) public String content;

		boolean sellable() {
			return !"0".equals(forSale) && !"2".equals(offFlag);
		}

		Product product(boolean withContent) {
			Product p = new Product();
			p.setId(id);
			p.setTitle(title);
			p.setPrice(price);
			p.setMemberPrice(memberPrice);
			p.setForSale(forSale);
			p.setOffFlag(offFlag);
			p.setNum(String.valueOf(stock));
			p.setColumnId(columnId);
			p.setColumnName(columnName);
			p.setFreightTemplateId(freightTemplateId);
			if (withContent) {
				p.setContent(content);
			}
			return p;
		}
	}

	/** One province's line of a freight template; province "*" is every other province. */
	public static class Freight {
		@Attribute public String template;
		@Attribute public String province;
		@Attribute public String singlePrice;
		@Attribute public String addPrice;
	}

	/** One line of a member's cart. */
	public static class CartLine {
		@Attribute public String member;
		@Attribute public String commodityId;
		@Attribute public int count;
	}

	/** A member's shipping address. */
	public static class Addr {
		@Attribute public String id;
		@Attribute public String member;
		@Attribute public String name;
		@Attribute public String phone;
		@Attribute public String address;
		@Attribute(required = false) public String postalCode;
		@Attribute(required = false) public String provinceId;
		@Attribute(required = false) public String cityId;
		@Attribute(required = false) public String provinceName;
		@Attribute(required = false) public String cityName;
		@Attribute(required = false) public int isDefault;

		Goods goods() {
			Goods g = new Goods();
			g.setId(id);
			g.setName(name);
			g.setPhone(phone);
			g.setAddress(address);
			g.setPostalCode(postalCode);
			g.setProvinceName(provinceName);
			g.setCityName(cityName);
			g.setIsDefault(isDefault);
			return g;
		}
	}

	/** An order line. */
	public static class OrderLine {
		@Attribute public String comId;
		@Attribute public String comName;
		@Attribute public String comPrice;
		@Attribute public String num;
	}

	/** A placed order, kept per member. */
	public static class Order {
		@Attribute public String member;
		@Attribute public String orderNo;
		/** 1 waiting for payment, 2 paid, 3 sent, 4 done, 5 cancelled. */
		@Attribute public String flag;
		@Attribute public String formDate;
		@Attribute public String price;
		@Attribute public String commoditiesPrice;
		@Attribute public String freight;
		@Attribute public String payType;
		@Attribute(required = false) public String payName;
		@Attribute public String sendType;
		@Attribute(required = false) public String orderMemo;
		@Attribute public String goodsId;
		@Attribute(required = false) public String deliveryCompany;
		@Attribute(required = false) public String memberName;
		@ElementList(entry = "line", inline = true, required = false)
		public List<OrderLine> lines = new ArrayList<OrderLine>();
		/** The address as it was when the order was placed. */
		@Element(required = false) public Addr addr;

		Orders bean() {
			Orders o = new Orders();
			o.setId(orderNo);
			o.setOrderNo(orderNo);
			o.setFlag(flag);
			o.setFormDate(formDate);
			o.setPrice(price);
			o.setCommoditiesPrice(commoditiesPrice);
			o.setFreight(freight);
			o.setPayType(payType);
			o.setPayName(payName);
			o.setSendType(sendType);
			o.setOrderMemo(orderMemo);
			o.setGoodsId(goodsId);
			o.setDeliveryCompany(deliveryCompany);
			o.setMemberName(memberName);
			List<FormCommodity> list = new ArrayList<FormCommodity>();
			for (OrderLine l : lines) {
				FormCommodity f = new FormCommodity();
				f.setComId(l.comId);
				f.setComName(l.comName);
				f.setComPrice(l.comPrice);
				f.setNum(l.num);
				list.add(f);
			}
			o.setFormCommodity(list);
			if (addr != null) {
				List<Goods> goods = new ArrayList<Goods>();
				goods.add(addr.goods());
				o.setGoods(goods);
			}
			return o;
		}
	}

	/** This part's state, the seed file's section. */
	@Root(strict = false)
	public static class Data {
		@ElementList(entry = "item", inline = true, required = false)
		public List<Item> items = new ArrayList<Item>();
		@ElementList(entry = "freight", inline = true, required = false)
		public List<Freight> freights = new ArrayList<Freight>();
		@ElementList(entry = "cart", inline = true, required = false)
		public List<CartLine> carts = new ArrayList<CartLine>();
		@ElementList(entry = "addr", inline = true, required = false)
		public List<Addr> addrs = new ArrayList<Addr>();
		@ElementList(entry = "order", inline = true, required = false)
		public List<Order> orders = new ArrayList<Order>();
		@Attribute(required = false)
		public int nextId = 100;

		Item item(String id) {
			for (Item i : items) {
				if (i.id.equals(id)) {
					return i;
				}
			}
			return null;
		}

		/** The template line for a province, or the template's "*" line, or null. */
		Freight freight(String template, String province) {
			Freight other = null;
			for (Freight f : freights) {
				if (f.template.equals(template)) {
					if (f.province.equals(province)) {
						return f;
					}
					if ("*".equals(f.province)) {
						other = f;
					}
				}
			}
			return other;
		}

		/** Freight of one line: the first piece at singlePrice, every further one at addPrice. */
		BigDecimal freight(String template, String province, int num) {
			Freight f = freight(template, province);
			if (f == null || num < 1) {
				return BigDecimal.ZERO;
			}
			return new BigDecimal(f.singlePrice).add(new BigDecimal(f.addPrice).multiply(new BigDecimal(num - 1)));
		}

		List<ShoppingCart> cart(String member) {
			List<ShoppingCart> list = new ArrayList<ShoppingCart>();
			for (CartLine l : carts) {
				Item item = item(l.commodityId);
				if (l.member.equals(member) && item != null) {
					ShoppingCart c = new ShoppingCart();
					c.setCommodityId(l.commodityId);
					c.setCommodityCount(l.count);
					c.setCommodity(item.product(false));
					list.add(c);
				}
			}
			return list;
		}

		CartLine line(String member, String commodityId) {
			for (CartLine l : carts) {
				if (l.member.equals(member) && l.commodityId.equals(commodityId)) {
					return l;
				}
			}
			return null;
		}

		Addr addr(String member, String id) {
			for (Addr a : addrs) {
				if (a.member.equals(member) && a.id.equals(id)) {
					return a;
				}
			}
			return null;
		}

		void makeDefault(Addr addr) {
			for (Addr a : addrs) {
				if (a.member.equals(addr.member)) {
					a.isDefault = a == addr ? 1 : 0;
				}
			}
		}
	}

	static Response answer(int code) {
		Response response = new Response();
		response.setCode(code);
		response.setResult(true);
		return response;
	}

	static Response answer(int code, String msg) {
		Response response = answer(code);
		response.setMsg(msg);
		return response;
	}

	static BigDecimal money(String text) {
		try {
			return new BigDecimal(text.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		} catch (Exception e) {
			return null;
		}
	}

	static int count(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return Integer.MIN_VALUE;
		}
	}

	static String member(Call call) {
		String member = call.param("memUserId");
		return member != null ? member : call.field("memUserId");
	}

	static void register(StubServer server) {
		final Data shop = server.data.shop;

		// 商品详情：商品、发货地、当前省份的运费模板
		server.on("content/v1003/commodityInfo.xml", call -> {
			Item item = shop.item(call.field("id"));
			if (item == null) {
				return answer(-1, "no such commodity");
			}
			Response response = answer(1);
			response.setProduct(item.product(true));
			ShippingAddr from = new ShippingAddr();
			from.setProviceName(item.shipFrom);
			response.setShippingAddr(from);
			Freight f = shop.freight(item.freightTemplateId, call.field("proviceName"));
			if (f != null) {
				FreightTemplate template = new FreightTemplate();
				template.setId(item.freightTemplateId);
				template.setSinglePrice(f.singlePrice);
				template.setAddPrice(f.addPrice);
				response.setFreightTemplate(template);
			}
			return response;
		});

		// 加入购物车：-2 余货不足，-3 已下架/不可销售；成功时带回整个购物车
		server.on("shpcrt/v1003/ishpcrt.xml", call -> {
			String member = call.field("memberUserId");
			Item item = shop.item(call.field("commodityId"));
			int n = count(call.field("commodityCount"));
			if (member == null || item == null || n < 1) {
				return answer(-1);
			}
			if (!item.sellable()) {
				return answer(-3);
			}
			CartLine line = shop.line(member, item.id);
			int total = (line == null ? 0 : line.count) + n;
			if (total > item.stock) {
				return answer(-2);
			}
			if (line == null) {
				line = new CartLine();
				line.member = member;
				line.commodityId = item.id;
				shop.carts.add(line);
			}
			line.count = total;
			Response response = answer(1);
			response.setShoppingCart(shop.cart(member));
			return response;
		});

		server.on("shpcrt/v1003/qshpcrtlst.xml", call -> {
			Response response = answer(1);
			response.setShoppingCart(shop.cart(member(call)));
			return response;
		});

		// 修改数量：-5 少于1，-6 超过99，-2 余货不足，-3 已下架，-1 不在购物车中
		server.on("shpcrt/v1003/ushpcrtcnt.xml", call -> {
			String member = member(call);
			CartLine line = shop.line(String.valueOf(member), String.valueOf(call.field("commodityId")));
			int n = count(call.field("commodityCount"));
			if (line == null) {
				return answer(-1);
			}
			if (n < 1) {
				return answer(-5);
			}
			if (n > 99) {
				return answer(-6);
			}
			Item item = shop.item(line.commodityId);
			if (!item.sellable()) {
				return answer(-3);
			}
			if (n > item.stock) {
				return answer(-2);
			}
			line.count = n;
			Response response = answer(1);
			response.setShoppingCart(shop.cart(member));
			return response;
		});

		server.on("shpcrt/v1001/dshpcrt.xml", call -> {
			CartLine line = shop.line(String.valueOf(member(call)), String.valueOf(call.field("commodityId")));
			if (line == null) {
				return answer(-1);
			}
			shop.carts.remove(line);
			return answer(1);
		});

		// 运费合计：每行按其模板与收货省份计，放在 msg 中
		server.on("frght/v1003/qfrght.xml", call -> {
			String province = call.field("proviceName");
			List<String> templates = call.fields("freightTemplateId");
			List<String> nums = call.fields("num");
			if (province == null || templates.size() != nums.size()) {
				return answer(-1);
			}
			BigDecimal total = BigDecimal.ZERO;
			for (int i = 0; i < templates.size(); i++) {
				total = total.add(shop.freight(templates.get(i), province, count(nums.get(i))));
			}
			return answer(1, total.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		});

		// 提交订单：按服务器自己的数据逐项核对
		server.on("order/v1003/iordfrm.xml", call -> {
			String member = call.field("memUserId");
			Addr addr = shop.addr(String.valueOf(member), String.valueOf(call.field("goodsId")));
			List<String> ids = call.fields("comId");
			List<String> nums = call.fields("num");
			List<String> prices = call.fields("comPrice");
			if (addr == null || ids.isEmpty() || ids.size() != nums.size() || ids.size() != prices.size()) {
				return answer(-1, "bad order");
			}
			String province = call.field("proviceName");
			BigDecimal goodsTotal = BigDecimal.ZERO;
			BigDecimal freight = BigDecimal.ZERO;
			for (int i = 0; i < ids.size(); i++) {
				Item item = shop.item(ids.get(i));
				int n = count(nums.get(i));
				if (n < 1) {
					return answer(-5, "-5,num," + ids.get(i));
				}
				if (n > 99) {
					return answer(-6, "-6,num," + ids.get(i));
				}
				if (item == null || !item.sellable()) {
					return answer(-3, "-3,forSale," + ids.get(i));
				}
				if (n > item.stock) {
					return answer(-2, "-2,stock," + item.id + ",n" + item.stock);
				}
				BigDecimal sent = money(prices.get(i));
				if (sent == null || sent.compareTo(money(item.price)) != 0) {
					return answer(-4, "-4,price," + item.id);
				}
				goodsTotal = goodsTotal.add(money(item.memberPrice).multiply(new BigDecimal(n)));
				freight = freight.add(shop.freight(item.freightTemplateId, province, n));
			}
			BigDecimal sentFreight = money(call.field("freight"));
			if (sentFreight == null || sentFreight.compareTo(freight) != 0 || !String.valueOf(province).equals(addr.provinceName)) {
				return answer(-7);
			}
			BigDecimal sentGoods = money(call.field("commoditiesPrice"));
			if (sentGoods == null || sentGoods.compareTo(goodsTotal) != 0) {
				return answer(-8);
			}
			BigDecimal sentPrice = money(call.field("price"));
			BigDecimal price = goodsTotal.add(freight).setScale(2, BigDecimal.ROUND_HALF_UP);
			if (sentPrice == null || sentPrice.compareTo(price) != 0) {
				return answer(-4);
			}
			Order order = new Order();
			order.member = member;
			LocalDateTime now = LocalDateTime.now();
			order.orderNo = "D" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + (shop.nextId++);
			order.flag = "1";
			order.formDate = now.withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
			order.price = price.toString();
			order.commoditiesPrice = goodsTotal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			order.freight = freight.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			order.payType = call.field("payType");
			order.payName = call.field("payName");
			order.sendType = call.field("sendType");
			order.orderMemo = call.field("orderMemo");
			order.goodsId = addr.id;
			order.memberName = call.field("memberName");
			order.addr = addr;
			for (int i = 0; i < ids.size(); i++) {
				Item item = shop.item(ids.get(i));
				int n = count(nums.get(i));
				item.stock -= n;
				OrderLine l = new OrderLine();
				l.comId = item.id;
				l.comName = item.title;
				l.comPrice = item.price;
				l.num = String.valueOf(n);
				order.lines.add(l);
				shop.carts.remove(shop.line(member, item.id));
			}
			shop.orders.add(0, order);
			Response response = answer(1);
			List<Orders> list = new ArrayList<Orders>();
			list.add(order.bean());
			response.setOrders(list);
			return response;
		});

		server.on("order/v1001/qordfrmlst.xml", call -> {
			String member = member(call);
			List<Orders> list = new ArrayList<Orders>();
			for (Order o : shop.orders) {
				if (o.member.equals(member)) {
					list.add(o.bean());
				}
			}
			Response response = answer(1);
			response.setOrders(list);
			return response;
		});

		server.on("order/v1003/qordfrm.xml", call -> {
			String member = member(call);
			for (Order o : shop.orders) {
				if (o.member.equals(member) && o.orderNo.equals(call.param("orderNo"))) {
					Response response = answer(1);
					List<Orders> list = new ArrayList<Orders>();
					list.add(o.bean());
					response.setOrders(list);
					return response;
				}
			}
			return answer(-1, "no such order");
		});

		server.on("gds/v1003/qgdslst.xml", call -> {
			String member = member(call);
			List<Goods> list = new ArrayList<Goods>();
			for (Addr a : shop.addrs) {
				if (a.member.equals(member)) {
					list.add(a.goods());
				}
			}
			Response response = answer(1);
			response.setGoods(list);
			return response;
		});

		// 新增地址：isDefault 1 时设为默认；会员的第一个地址也成为默认
		server.on("gds/v1003/igds.xml", call -> {
			String member = member(call);
			Addr a = new Addr();
			a.member = member;
			if (!fill(a, call)) {
				return answer(-1, "incomplete address");
			}
			a.id = String.valueOf(shop.nextId++);
			boolean first = true;
			for (Addr other : shop.addrs) {
				first &= !other.member.equals(member);
			}
			shop.addrs.add(a);
			if (first || "1".equals(call.field("isDefault"))) {
				shop.makeDefault(a);
			}
			return answer(1);
		});

		server.on("gds/v1003/ugds.xml", call -> {
			Addr a = shop.addr(String.valueOf(member(call)), String.valueOf(call.field("id")));
			if (a == null) {
				return answer(-1, "no such address");
			}
			Addr edited = new Addr();
			if (!fill(edited, call)) {
				return answer(-1, "incomplete address");
			}
			fill(a, call);
			return answer(1);
		});

		server.on("gds/v1001/ugds4def.xml", call -> {
			Addr a = shop.addr(String.valueOf(member(call)), String.valueOf(call.field("id")));
			if (a == null) {
				return answer(-1, "no such address");
			}
			shop.makeDefault(a);
			return answer(1);
		});

		// 删除地址：已被订单使用的返回 -1
		server.on("gds/v1001/dgds.xml", call -> {
			Addr a = shop.addr(String.valueOf(member(call)), String.valueOf(call.field("id")));
			if (a == null) {
				return answer(-2, "no such address");
			}
			for (Order o : shop.orders) {
				if (o.goodsId.equals(a.id)) {
					return answer(-1, "address in use");
				}
			}
			shop.addrs.remove(a);
			return answer(1);
		});
	}

	/** Copies the address fields of a call; false when name, phone or address is missing. */
	static boolean fill(Addr a, Call call) {
		String name = call.field("name");
		String phone = call.field("phone");
		String address = call.field("address");
		if (blank(name) || blank(phone) || blank(address)) {
			return false;
		}
		a.name = name.trim();
		a.phone = phone.trim();
		a.address = address.trim();
		a.postalCode = call.field("postalCode");
		a.provinceId = call.field("provinceId");
		a.cityId = call.field("cityId");
		a.provinceName = nullIfBlank(call.field("provinceName"));
		a.cityName = nullIfBlank(call.field("cityName"));
		return true;
	}

	static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}

	static String nullIfBlank(String s) {
		return blank(s) || "null".equals(s) ? null : s;
	}
}
