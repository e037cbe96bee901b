package cn.jalmetia.chargeclient.server;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import cn.jalmetia.chargeclient.bean.ClientInfo;
import cn.jalmetia.chargeclient.bean.CustomHelp;
import cn.jalmetia.chargeclient.bean.Response;

/** The stub server's paths for help pages and client info. */
public class HelpRoutes {

	/** This part's state, the seed file's section. */
	@Root(strict = false)
	public static class Data {
		@ElementList(entry = "customHelp", inline = true, required = false)
		public List<CustomHelp> helps = new ArrayList<CustomHelp>();
		/** One client's info a site, found by its siteId. */
		@ElementList(entry = "clientInfo", inline = true, required = false)
		public List<ClientInfo> clients = new ArrayList<ClientInfo>();
	}

	static void register(StubServer server) {
		final Data help = server.data.help;
		// HELP_LIST: every topic's id and title, without its content.
		server.on("help/v1002/qcstmhlplst.xml", call -> {
			List<CustomHelp> list = new ArrayList<CustomHelp>();
			for (CustomHelp h : help.helps) {
				CustomHelp item = new CustomHelp();
				item.setId(h.getId());
				item.setTitle(h.getTitle());
				list.add(item);
			}
			Response response = new Response();
			response.setCustomHelps(list);
			return response;
		});
		// HELP_DETAIL: the one topic of that id, or an empty answer with the reason.
		server.on("help/v1002/qcstmhlp.xml", call -> {
			String id = call.param("id");
			Response response = new Response();
			for (CustomHelp h : help.helps) {
				if (h.getId() != null && h.getId().equals(id)) {
					List<CustomHelp> one = new ArrayList<CustomHelp>();
					one.add(h);
					response.setCustomHelps(one);
					return response;
				}
			}
			response.setCode(1);
			response.setMsg("帮助不存在");
			return response;
		});
		// CLIENTINFO_1008: the info of the asking site.
		server.on("clientInfo/v1008/clientInfo.xml", call -> {
			String siteId = call.param("siteId");
			Response response = new Response();
			for (ClientInfo c : help.clients) {
				if (c.getSiteId() != null && c.getSiteId().trim().equals(siteId == null ? null : siteId.trim())) {
					response.setClientInfo(c);
					return response;
				}
			}
			response.setCode(1);
			response.setMsg("站点不存在");
			return response;
		});
	}
}
