package cn.jalmetia.chargeclient.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import cn.jalmetia.chargeclient.bean.CollectInfo;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.bean.Establishment;
import cn.jalmetia.chargeclient.bean.Exhibition;
import cn.jalmetia.chargeclient.bean.ImgTxt;
import cn.jalmetia.chargeclient.bean.JoinUs;
import cn.jalmetia.chargeclient.bean.News;
import cn.jalmetia.chargeclient.bean.Page;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.Supply;

/** The stub server's paths for column lists, navigation, detail screens and collections. */
public class ContentRoutes {

	/** This part's state, the seed file's section. */
	@Root(strict = false)
	public static class Data {
		/** Rows a page of a column list holds. */
		@Attribute(name = "pageSize", required = false)
		public int pageSize = 10;
		/** The navigation tab's column tree (columns with their sub-columns). */
		@ElementList(entry = "column", inline = true, required = false)
		public List<Column> navigation = new ArrayList<Column>();
		/** List rows, each keyed by the columnId of the (sub-)column it belongs to. */
		@ElementList(entry = "content", inline = true, required = false)
		public List<News> contents = new ArrayList<News>();
		@ElementList(entry = "textImage", inline = true, required = false)
		public List<ImgTxt> textImages = new ArrayList<ImgTxt>();
		@ElementList(entry = "recruitment", inline = true, required = false)
		public List<JoinUs> recruitments = new ArrayList<JoinUs>();
		@ElementList(entry = "exhibition", inline = true, required = false)
		public List<Exhibition> exhibitions = new ArrayList<Exhibition>();
		@ElementList(entry = "enterprise", inline = true, required = false)
		public List<Establishment> enterprises = new ArrayList<Establishment>();
		@ElementList(entry = "suppy", inline = true, required = false)
		public List<Supply> supplies = new ArrayList<Supply>();
		/** Collections made while the server runs (server-only: not in the seed). */
		public final List<Collected> collects = new ArrayList<Collected>();
		public int lastCollectId = 0;
	}

	/** One member's collection of one item. */
	public static class Collected {
		final String userId;
		final CollectInfo info;

		Collected(String userId, CollectInfo info) {
			this.userId = userId;
			this.info = info;
		}
	}

	static void register(StubServer server) {
		final Data content = server.data.content;
		final HomeRoutes.Data home = server.data.home;

		server.on("clientInfo/v1008/navigation.xml", call -> {
			Response response = new Response();
			response.setFirstColumns(content.navigation);
			return response;
		});

		server.on("content/v1005s1/contentList.xml", call -> {
			String columnId = call.param("columnId");
			int dataType = call.intParam("dataType", 0);
			int page = Math.max(1, call.intParam("page", 1));
			// A column's list holds its own rows and those of all its sub-columns.
			Set<String> ids = new HashSet<String>();
			ids.add(columnId);
			List<Column> roots = new ArrayList<Column>(content.navigation);
			roots.addAll(home.columns);
			collectIds(roots, columnId, false, ids);
			List<News> rows = new ArrayList<News>();
			for (News row : content.contents) {
				if (ids.contains(row.getColumnId()) && (dataType == 0 || row.getDataType() == dataType)) {
					rows.add(row);
				}
			}
			Response response = new Response();
			Page total = new Page();
			total.setTotal(rows.size());
			response.setPage(total);
			int from = (page - 1) * content.pageSize;
			if (from < rows.size()) {
				response.setNews(new ArrayList<News>(rows.subList(from, Math.min(rows.size(), from + content.pageSize))));
			}
			return response;
		});

		server.on("content/contentInfo.xml", call -> {
			String id = call.param("id");
			Response response = new Response();
			switch (call.intParam("dataType", 0)) {
			case 1:
				response.setImgtxt(find(content.textImages, id));
				break;
			case 3:
				response.setJoinus(find(content.recruitments, id));
				break;
			case 4:
				response.setExhibition(find(content.exhibitions, id));
				break;
			case 5:
				response.setEstablishment(find(content.enterprises, id));
				break;
			case 6:
				response.setSupply(find(content.supplies, id));
				break;
			}
			return response;
		});

		server.on("collects/addcollect.xml", call -> {
			String userId = call.field("userId");
			String infoType = trim(call.field("infoType"));
			String infoId = trim(call.field("infoId"));
			Response response = new Response();
			if (userId == null || userId.trim().isEmpty() || "0".equals(userId.trim()) || infoId.isEmpty()
					|| !exists(content, infoType, infoId)) {
				response.setCode(2);
				return response;
			}
			userId = userId.trim();
			for (Collected c : content.collects) {
				if (c.userId.equals(userId) && c.info.getInfoType().equals(infoType) && c.info.getInfoId().equals(infoId)) {
					response.setCode(3);
					return response;
				}
			}
			CollectInfo info = new CollectInfo();
			info.setId(String.valueOf(++content.lastCollectId));
			info.setInfoType(infoType);
			info.setInfoId(infoId);
			info.setInfoTitle(call.field("infoTitle"));
			info.setCollectTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			content.collects.add(new Collected(userId, info));
			response.setCode(1);
			return response;
		});

		server.on("collects/mycollects.xml", call -> {
			String userId = trim(call.param("memUserId"));
			List<CollectInfo> mine = new ArrayList<CollectInfo>();
			for (Collected c : content.collects) {
				if (c.userId.equals(userId)) {
					mine.add(c.info);
				}
			}
			Response response = new Response();
			response.setCode(1);
			if (!mine.isEmpty()) {
				response.setCollectList(mine);
			}
			return response;
		});

		server.on("collects/delcollect.xml", call -> {
			String userId = trim(call.param("memUserId"));
			String id = trim(call.param("id"));
			Response response = new Response();
			response.setCode(2);
			for (Collected c : content.collects) {
				// Only the owner can delete a collection.
				if (c.userId.equals(userId) && c.info.getId().equals(id)) {
					content.collects.remove(c);
					response.setCode(1);
					break;
				}
			}
			return response;
		});
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	/** Adds to ids the ids of the column named by columnId (by its columnId or id) and of all below it. */
	private static void collectIds(List<Column> columns, String columnId, boolean inside, Set<String> ids) {
		if (columns == null) {
			return;
		}
		for (Column c : columns) {
			boolean match = inside || columnId.equals(c.getColumnId()) || columnId.equals(c.getId());
			if (match) {
				if (c.getId() != null) {
					ids.add(c.getId());
				}
				if (c.getColumnId() != null && !inside) {
					ids.add(c.getColumnId());
				}
			}
			collectIds(c.getSecondColumns(), columnId, match, ids);
		}
	}

	private static <T> T find(List<T> items, String id) throws Exception {
		for (T item : items) {
			if (String.valueOf(item.getClass().getMethod("getId").invoke(item)).equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** Whether the item to collect exists: content types are checked here; commodities (2) and gifts (7) belong to other parts and need an id only. */
	private static boolean exists(Data content, String infoType, String infoId) throws Exception {
		switch (infoType) {
		case "1":
			return find(content.textImages, infoId) != null;
		case "3":
			return find(content.recruitments, infoId) != null;
		case "4":
			return find(content.exhibitions, infoId) != null;
		case "5":
			return find(content.enterprises, infoId) != null;
		case "6":
			return find(content.supplies, infoId) != null;
		case "2":
		case "7":
			return true;
		default:
			return false;
		}
	}
}
