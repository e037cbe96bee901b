package cn.jalmetia.chargeclient.server;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import cn.jalmetia.chargeclient.bean.Page;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.bean.SearchInfo;

/** The stub server's paths for site search. */
public class SearchRoutes {

	/** Results a page holds. */
	static final int PAGE_SIZE = 20;

	/** This part's state, the seed file's section. */
	@Root(strict = false)
	public static class Data {
		/** What the search looks through: elementId (prefix_id) and title of each item. */
		@ElementList(entry = "item", inline = true, required = false)
		public List<SearchInfo> items = new ArrayList<SearchInfo>();
	}

	static void register(StubServer server) {
		final Data search = server.data.search;
		// USER_SEARCH_URL, body <search><siteId/><title/><pageNo/></search>: the items whose title
		// holds the keyword, a page of PAGE_SIZE at a time; page holds the total of matches. A
		// blank keyword finds nothing; a page past the end carries no search elements.
		server.on("search/s.xml", call -> {
			String title = call.field("title");
			int pageNo = 1;
			try {
				pageNo = Math.max(1, Integer.parseInt(call.field("pageNo").trim()));
			} catch (Exception e) {
				// no or bad pageNo: the first page
			}
			List<SearchInfo> found = new ArrayList<SearchInfo>();
			if (title != null && title.trim().length() > 0) {
				String key = title.trim().toLowerCase();
				for (SearchInfo item : search.items) {
					if (item.getTitle() != null && item.getTitle().toLowerCase().contains(key)) {
						found.add(item);
					}
				}
			}
			Response response = new Response();
			Page page = new Page();
			page.setTotal(found.size());
			response.setPage(page);
			int from = (pageNo - 1) * PAGE_SIZE;
			if (from < found.size()) {
				response.setSearchList(new ArrayList<SearchInfo>(
						found.subList(from, Math.min(found.size(), from + PAGE_SIZE))));
			}
			return response;
		});
	}
}
