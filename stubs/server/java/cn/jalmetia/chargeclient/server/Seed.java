package cn.jalmetia.chargeclient.server;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The stub server's whole state, read from stubs/server/seed.xml: one section a part of the shop. */
@Root(name = "seed")
public class Seed {
	@Element(name = "home", required = false)
	public HomeRoutes.Data home = new HomeRoutes.Data();
	@Element(name = "content", required = false)
	public ContentRoutes.Data content = new ContentRoutes.Data();
	@Element(name = "search", required = false)
	public SearchRoutes.Data search = new SearchRoutes.Data();
	@Element(name = "shop", required = false)
	public ShopRoutes.Data shop = new ShopRoutes.Data();
	@Element(name = "member", required = false)
	public MemberRoutes.Data member = new MemberRoutes.Data();
	@Element(name = "gift", required = false)
	public GiftRoutes.Data gift = new GiftRoutes.Data();
	@Element(name = "help", required = false)
	public HelpRoutes.Data help = new HelpRoutes.Data();
}
