package cn.jalmetia.chargeclient.server;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import cn.jalmetia.chargeclient.bean.Adver;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.bean.RecommendBean;
import cn.jalmetia.chargeclient.bean.Response;

/** The stub server's paths for the home screen: adverts, home columns and recommendations. */
public class HomeRoutes {

	/** This part's state, the seed file's section. */
	@Root(strict = false)
	public static class Data {
		@ElementList(entry = "adver", inline = true, required = false)
		public List<Adver> advers = new ArrayList<Adver>();
		@ElementList(entry = "column", inline = true, required = false)
		public List<Column> columns = new ArrayList<Column>();
		@ElementList(entry = "recommendType", inline = true, required = false)
		public List<RecommendBean> recommends = new ArrayList<RecommendBean>();
	}

	static void register(StubServer server) {
		final Data home = server.data.home;
		server.on("adver/indexAdver.xml", call -> {
			Response response = new Response();
			response.setAdvers(home.advers);
			return response;
		});
		server.on("dscolumns/v1005s1/getDsColumnsList.xml", call -> {
			Response response = new Response();
			response.setFirstColumns(home.columns);
			return response;
		});
		server.on("recommend/v1005s1/getRecommendList.xml", call -> {
			Response response = new Response();
			response.setRecommendList(home.recommends);
			return response;
		});
	}
}
